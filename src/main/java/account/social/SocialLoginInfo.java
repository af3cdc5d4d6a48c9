/*
 * Mutable result of a third-party login, filled by the platform handlers and passed to
 * SocialLoginListener.onSuccess. Fields are public and set directly.
 */
package account.social;

public class SocialLoginInfo {

    public String openId;
    public String accessToken;
    public String refreshToken;
    public String expiresIn;
    public int platformValue;//第三方登录平台
    public String avatar;    // 用户头像
    public String nick;  // 用户昵称
    /**
     * operator and bundle start as empty strings, while the other String fields start as null.
     */
    public String operator = "";
    public String bundle = "";

    // tokens are masked, this text is written to the log
    @Override
    public String toString() {
        return "Social login info -->"
                + "accessToken:" + (accessToken == null ? null : "***")
                + ",openID:" + openId
                + ",expiresIn:" + expiresIn
                + ",refreshToken:" + (refreshToken == null ? null : "***")
                + ",platformValue:" + platformValue
                + "nick: " + nick
                + "avatar: " + avatar
                + ",operator:" + operator
                + ",bundle:" + bundle;
    }
}
