/*
 * Fixes ApiResult's payload to String as one more concrete result class.
 */
package account.data;

import account.response.ApiResult;

public class StringResultC extends ApiResult<String> {
}
