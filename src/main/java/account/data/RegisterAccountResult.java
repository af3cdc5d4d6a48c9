package account.data;

import app.sdk.account.api.model.response.ApiResult;

/**
 * Subclass fixes RegisterAccountData as the type argument for runtime lookup.
 */
public class RegisterAccountResult extends ApiResult<RegisterAccountData> {
}
