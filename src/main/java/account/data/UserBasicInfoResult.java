package account.data;

import app.sdk.account.api.model.response.ApiResult;

/**
 * A concrete subclass keeps UserBasicInfoData in its generic superclass, so it survives erasure.
 */
public class UserBasicInfoResult extends ApiResult<UserBasicInfoData> {
}
