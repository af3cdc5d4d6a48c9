package account.data;

import com.google.gson.annotations.SerializedName;

/**
 * 第三方登录的结果: 登录凭证, 以及是否为新注册的用户
 */
public class LoginResultData extends UserTokenData {
    @SerializedName("is_new")
    private boolean isNew;

    public boolean isNew() {
        return isNew;
    }
}
