package account.data;

import app.sdk.account.api.model.response.ApiResult;

/**
 * Subclass fixes LoginResultData as the type argument for runtime lookup.
 */
public class LoginResult extends ApiResult<LoginResultData> {
}
