package account.data;

import app.sdk.account.api.model.response.ApiResult;

/**
 * Subclass fixes ModifyAccountData as the type argument for runtime lookup.
 */
public class ModifyAccountResult extends ApiResult<ModifyAccountData> {
}
