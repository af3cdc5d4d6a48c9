/*
 * Fixes ApiResult's payload to ModifyAccountData for the account-change response.
 */
package account.data;

import account.response.ApiResult;

public class ModifyAccountResult extends ApiResult<ModifyAccountData> {
}
