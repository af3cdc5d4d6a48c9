package account.data;

import app.sdk.account.api.model.response.ApiResult;

/**
 * Subclass fixes SocialBindData as the type argument for runtime lookup.
 */
public class SocialBindResult extends ApiResult<SocialBindData> {
}
