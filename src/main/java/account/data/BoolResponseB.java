package account.data;

import app.sdk.account.api.model.response.ApiResult;

/**
 * Subclass fixes Boolean as the type argument so it is visible at runtime.
 */
public class BoolResponseB extends ApiResult<Boolean> {
}
