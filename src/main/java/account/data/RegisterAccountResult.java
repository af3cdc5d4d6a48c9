/*
 * Fixes ApiResult's payload to RegisterAccountData for the registration response.
 */
package account.data;

import account.response.ApiResult;

public class RegisterAccountResult extends ApiResult<RegisterAccountData> {
}
