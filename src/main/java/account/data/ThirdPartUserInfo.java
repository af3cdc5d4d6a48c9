package account.data;

import com.google.gson.annotations.SerializedName;

import account.response.ResponseData;

/**
 * 用户绑定的一个第三方帐号
 */
public class ThirdPartUserInfo implements ResponseData {
    @SerializedName("third_party")
    private int thirdParty;

    @SerializedName("nick_name")
    private String nickName;

    public int getThirdParty() {
        return thirdParty;
    }

    public String getNickName() {
        return nickName;
    }
}
