/*
 * Fixes ApiResult's payload to LoginResultData so the login result has a concrete type.
 */
package account.data;

import account.response.ApiResult;

public class LoginResult extends ApiResult<LoginResultData> {
}
