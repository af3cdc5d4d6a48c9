/*
 * Fixes ApiResult's payload to SocialBindData as a concrete result class.
 */
package account.data;

import account.response.ApiResult;

public class SocialBindResult extends ApiResult<SocialBindData> {
}
