package account.data;

import java.util.List;

import account.response.ApiResult;

/**
 * 用户绑定的第三方帐号列表
 */
public class ThirdPartUserListResponse extends ApiResult<List<ThirdPartUserInfo>> {
}
