package account.data;

import app.sdk.account.api.model.response.ApiResult;

/**
 * Subclass fixes UserTokenData as the type argument for runtime lookup.
 */
public class UserTokenResult extends ApiResult<UserTokenData> {
}
