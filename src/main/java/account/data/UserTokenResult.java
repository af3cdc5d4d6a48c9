/*
 * Fixes ApiResult's payload to UserTokenData as a concrete result class.
 */
package account.data;

import account.response.ApiResult;

public class UserTokenResult extends ApiResult<UserTokenData> {
}
