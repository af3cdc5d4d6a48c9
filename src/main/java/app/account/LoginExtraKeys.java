package app.account;

/**
 * 登录模块使用到的extra添加在此类中
 */
public class LoginExtraKeys
{
    // 绑定相关 key

    /**
     * 是否绑定第三方账号
     */
    public static final String IS_BIND_THIRD_PART_ACCOUNT = "is_bind_third_part_account";
    /**
     * 第三方用户名
     */
    public static final String THIRD_PART_USER_NAME = "third_part_user_name";
    /**
     * 第三方ID
     */
    public static final String THIRD_PART_OPEN_ID = "third_part_open_id";
    /**
     * 第三方ACCESS TOKEN
     */
    public static final String THIRD_PART_ACCESS_TOKEN = "third_part_access_token";

    /**
     * 第三方过期时间
     */
    public static final String THIRD_PART_EXPIRE_IN = "third_part_expirse_in";
    /**
     * 第三方的名称
     */
    public static final String THIRD_PART_WHICH_PARTY = "third_part_which_party";
    /**
     * 第三方的刷新token
     */
    public static final String THIRD_PART_REFRESH_TOKEN = "third_part_refresh_token";
    /**
     * 第三方登录取得的用户信息
     */
    public static final String THIRD_PART_LOGIN_USERINFO = "third_part_login_userinfo";
    // Login Keys
    /**
     * 是否带试听
     */
    public static final String WITH_TRIAL = "with_trial";
    /**
     * 是否跳过注册选课
     */
    public static final String IS_REGISTER_SKIP_INTEREST = "is_register_skip_interest";
    /**
     * 是否显示关闭按钮
     */
    public static final String IS_SHOW_CLOSE_BUTTON = "is_show_close_button";
    /**
     * 是否保存密码
     */
    public static final String IS_SAVE_PASSWORD = "is_save_password";
    /**
     * 返回键是否可返回
     */
    public static final String BACK_CANCELABLE = "back_cancelable";
    /**
     * 绑定手机的提示文字
     */
    public static final String BIND_PHONE_TIP_TEXT = "bind_phone_tip_text";

    /**
     * 已请求的短信验证码
     */
    public static final String REQUESTED_SMS_CODE = "requested_sms_code";
    /**
     * 是否来自手机 from_phone
     */
    public static final String FROM_PHONE = "from_phone";

    /**
     * access token
     */
    public static final String ACCESS_TOKEN = "access_token";

    /**
     * 有效的token
     */
    public static final String VALID_TOKEN = "valid_token";

    /**
     * 手机号
     */
    public static final String PHONE_NUMBER = "phone_number";
    /**
     * 邮箱
     */
    public static final String EMAIL = "email";

    /**
     * 邮箱或者手机号账号
     */
    public static final String ACCOUNT = "account";

    /**
     * user_name
     */
    public static final String USER_NAME = "user_name";

    /**
     * USER_INFO
     */
    public static final String USER_INFO = "user_info";

    /**
     * 是否启动第三方登录
     */
    public static final String THIRD_PARTY_ENABLE = "is_third_party_enable";
    /**
     * dynamicCode
     */
    public static final String DYNAMIC_CODE = "dynamicCode";

    /**
     * 设置游客的登录模式
     */
    public static final String GUEST_LOGIN_MUST_BE = "is_guest_login_must_be";
}
