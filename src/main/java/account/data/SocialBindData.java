package account.data;

import com.google.gson.annotations.SerializedName;

import account.response.ResponseData;

/**
 * 绑定第三方帐号的结果
 */
public class SocialBindData implements ResponseData {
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
