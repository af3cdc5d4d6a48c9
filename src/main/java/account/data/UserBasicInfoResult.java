/*
 * Fixes ApiResult's payload to UserBasicInfoData for the profile response.
 */
package account.data;

import account.response.ApiResult;

public class UserBasicInfoResult extends ApiResult<UserBasicInfoData> {
}
