package account.data;

import account.response.ApiResult;

/**
 * 修改用户基本信息 (昵称等) 的结果
 */
public class NestedResponse extends ApiResult<UpdateUserInfoData> {
}
