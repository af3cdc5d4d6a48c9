/*
 * Defines string constants that name BI events for the account flows: one-key login, email and
 * mobile signup, account security, password recovery, avatar change, login clicks and results, and
 * third-party first-login results. A group of short parameter keys and values follows the event
 * ids. The class holds only static final String fields initialised with literals and has no logic.
 * Each is therefore a compile-time constant that Java inlines into the classes using it, so a
 * changed value reaches a caller only after that caller is recompiled.
 */
package account.bi;

public class BiConstants {
    //登录click_id
    public static final String INITIAL_TRIAL="initial_trial";
    /**
     * One-key failures are split by stage. Init, pre-login and login each have their own id, kept
     * apart from the availability id and the two button-click ids.
     */
    public static final String ONEKEY_LOGIN_FAIL="onekey_login_fail";
    public static final String ONEKEY_INIT_FAIL="onekey_init_fail";
    public static final String ONEKEY_CAN_LOGIN="onekey_can_login";
    public static final String ONEKEY_PRE_LOGIN_FAIL="onekey_pre_login_fail";
    public static final String ONEKEY_LOGIN_BTN_CLICK="onekey_login_btn_click";
    public static final String ONEKEY_OTHER_LOGIN_BTN_CLICK="onekey_other_login_btn_click";

    //邮箱click_id
    public static final String MAIL_SIGNUP = "mail_signup";         //邮箱注册
    /**
     * The email signup ids follow the steps of that form: password, code entry and its result,
     * then activation now or later, then the login result. TOMOBILE marks leaving for the mobile
     * form.
     */
    public static final String SIGNUP_EMAIL_PASSWORD = "signup_email_password";     //邮箱输入密码
    public static final String SIGNUP_EMAIL_CONFIRM = "signup_email_confirm";       //邮箱输入验证码
    public static final String SIGNUP_EMAIL_CONFIRM_RESULT = "signup_email_confirm_result";     //邮箱输入验证码是否正确
    public static final String SIGNUP_EMAIL_TOMOBILE = "signup_email_tomobile";     //邮箱注册到手机界面
    public static final String SIGNUP_EMAIL_ACTIVATION = "signup_email_activation";     //输入激活账号
    public static final String SIGNUP_EMAIL_ACTIVATION_LATER = "signup_email_activation_later";     //激活账号稍后激活
    public static final String SIGNUP_EMAIL_LOGIN = "signup_email_login";       //邮箱注册登录结果
    //手机click_id
    public static final String MOBILE_SIGNUP = "mobile_signup";         //手机注册
    /**
     * SIGNUP_MOBILE_PIN and SIGNUP_MOBILE_CONFIRM carry the same trailing description but have
     * different values. They therefore stay two separate events, as do their two _RESULT ids.
     */
    public static final String SIGNUP_MOBILE_PIN = "signup_mobile_pin";     //手机输入验证码
    public static final String SIGNUP_MOBILE_PASSWORD = "signup_mobile_password";     //手机输入密码
    public static final String SIGNUP_MOBILE_CONFIRM = "signup_mobile_confirm";             //手机输入验证码
    public static final String SIGNUP_MOBILE_CONFIRM_RESULT = "signup_mobile_confirm_result";     //手机注册输入验证码是否正确
    public static final String SIGNUP_MOBILE_PIN_RESULT = "signup_mobile_pin_result";     //手机输入验证码是否正确
    public static final String SIGNUP_MOBILE_TOMAIL = "signup_mobile_tomail";     //手机注册到邮箱界面
    /**
     * Unlike SIGNUP_EMAIL_LOGIN, this value has no email or mobile part, so it does not say which
     * signup form produced the login.
     */
    public static final String SIGNUP_LOGIN = "signup_login";       //登录结果
    //账号安全
    public static final String ACCOUNT_MODIFY_USERNAME="account_modify_username";
    /**
     * Each account security value is the constant name in lower case. Logout has three ids: the
     * action, its cancel and its confirm.
     */
    public static final String ACCOUNT_VISIABLE = "account_visiable";
    public static final String ACCOUNT_MOBILE_BIND = "account_mobile_bind";
    public static final String ACCOUNT_PASSWORD = "account_password";
    public static final String ACCOUNT_PASSWORD_MODIFY = "account_password_modify";
    public static final String ACCOUNT_THIRDPARTY_BIND = "account_thirdparty_bind";
    public static final String ACCOUNT_LOGOUT = "account_logout";
    public static final String ACCOUNT_LOGOUT_CANCEL = "account_logout_cancel";
    public static final String ACCOUNT_LOGOUT_CONFIRM = "account_logout_confirm";
    //找回密码
    public static final String LOGIN_FIND_PASSWORD = "login_find_password";             //找回密码
    /**
     * In password recovery, each switch to email or mobile from the PIN page has a paired _RESULT
     * id. The mobile PIN confirm button repeats that pairing, while the email PIN button splits
     * into login and later.
     */
    public static final String FIND_PASSWORD_NEXTSTEP = "find_password_nextstep";           //手机/邮箱下一步
    public static final String FIND_PASSWORD_PINTOEMAIL = "find_password_pintoemail";         //页面PIN码更换邮箱
    public static final String FIND_PASSWORD_PINTOEMAIL_RESULT = "find_password_pintoemail_result";         //页面PIN码更换邮箱结果
    public static final String FIND_PASSWORD_PINTOMOBILE = "find_password_pintomobile";         //页面PIN码更换手机号
    public static final String FIND_PASSWORD_PINTOMOBILE_RESULT = "find_password_pintomobile_result";         //页面PIN码更换手机号结果
    public static final String FIND_PASSWORD_PINTOEMAIL_LOGIN="find_password_pintoemail_login";// PIN码独立按钮确认邮箱登录
    public static final String FIND_PASSWORD_PINTOEMAIL_LATER="find_password_pintoemail_later";// PIN码独立按钮确认邮箱稍后激活
    public static final String FIND_PASSWORD_PINTOMOBILE_CONFIRM="find_password_pintomobile_confirm";// PIN码独立按钮确认
    public static final String FIND_PASSWORD_PINTOMOBILE_CONFIRM_RESULT="find_password_pintomobile_confirm_result";// PIN码独立按钮确认结果
    public static final String FIND_PASSWORD_SETTING_INPUT="find_password_setting_input";        //设置新密码界面输入密码
    //头像修改
    public static final String ACCOUNT_IMG = "account_img";             //头像修改结果
    //初始化埋点
    public static final String INITIAL_LOGIN = "initial_login";         //新平台打开页面
    /**
     * This uses the same _RESULT suffix pattern as the login click ids and their result ids below.
     */
    public static final String INITIAL_LOGIN_RESULT = "initial_login_result";
    //点击登录click_id
    public static final String LOGIN_LOGIN="login_login";                //登录页面登录
    public static final String LOGIN_QQ="login_qq";                      //登录页面QQ登录
    public static final String LOGIN_WECHAT = "login_wechat";           //登录页面微信登录
    public static final String LOGIN_WEIBO = "login_weibo";             //登录页面微博登录
    public static final String LOGIN_RETURN = "login_return";           //返回键
    public static final String LOGIN_SIGNUP = "login_signup";           //新用户注册
    public static final String LOGIN_IDLIST = "login_idlist";           //显示id下拉列表
    public static final String LOGIN_IDLIST_CLOSE="login_idlist_close";//关闭id下拉列表
    public static final String LOGIN_CONFIRM= "login_confirm";  //页面点击登录
    //登录页面点击登录结果
    public static final String LOGIN_LOGIN_RESULT="login_login_result";                //登录页面登录结果
    public static final String LOGIN_QQ_RESULT="login_qq_result";                      //登录页面QQ登录结果
    public static final String LOGIN_WECHAT_RESULT = "login_wechat_result";           //登录页面微信登录结果
    public static final String LOGIN_WEIBO_RESULT = "login_weibo_result";             //登录页面微博登录结果
    public static final String LOGIN_CONFIRM_RESULT = "login_confirm_result";  //PIN码界面点击登录结果
    //初始化四大页面
    public static final String INITIAL_LOGIN_PASSPORT = "initial_login_quavivik";         //新平台打开通行证登录界面
    public static final String INITIAL_LOGIN_WECHAT =  "initial_login_wechat";         //新平台打开微信登录界面
    public static final String INITIAL_LOGIN_QQ = "initial_login_qq";                   //新平台打开QQ登录界面
    public static final String INITIAL_LOGIN_WEIBO = "initial_login_weibo";             //新平台打开微博登录界面
    //用户第一次微信打开是否登录的结果
    public static final String INITIAL_WECHAT_LOGIN="initial_wechat_login";//用户第一次微信打开登录结果（登录/注册）
    public static final String INITIAL_QQ_LOGIN="initial_qq_login";//用户第一次QQ打开登录结果（登录/注册）
    public static final String INITIAL_WEIBO_LOGIN="initial_weibo_login";//用户第一次微博打开登录结果（登录/注册）

    //微信返回此微信用户是否是第一次登录
    public static final String INITIAL_WECHAT_IS_FIRST_LOGIN="initial_wechat_is_first_login";// 1: 是	 0 ：否
    public static final String INITIAL_QQ_IS_FIRST_LOGIN="initial_qq_is_first_login";//QQ 1: 是	 0 ：否
    public static final String INITIAL_WEIBO_IS_FIRST_LOGIN="initial_weibo_is_first_login";//微博 1: 是	 0 ：否
    /**
     * The trailing notes on these ids name parameter keys and values. Several of them, such as
     * source and status, also exist as constants in the common keys group.
     */
    public static final String SECURITY_SETTING_CLICK="security_setting_click";//账户安全页面点击 source change cellphone char
    public static final String PAYPW_CLICK="paypw_click";//支付密码界面点击 none submit
    public static final String CERTIFICATION_CLICK="certification_click";
    public static final String MOBILE_BIND_SHOW="mobile_bind_show";//输入手机号show status fail success
    public static final String MOBILE_BIND_VERTIFY="mobile_bind_vertify";//验证码 status fail success
    public static final String MOBILE_BIND_SIGN_CODE="mobile_bind_sign_code";//验证码 status fail success
    public static final String MOBILE_BIND_RETURN = "mobile_bind_return";           //返回键

    //常用key
    public static final String ACCOUNT = "account";
    public static final String RETURN_CODE = "return_code";
    public static final String FAIL = "fail";
    public static final String CHANNEL ="channel" ;
    public static final String TYPE = "type";
    public static final String SUCCESS = "success";
    public static final String STATUS = "status";
    public static final String QQ = "qq";
    public static final String WEIBO = "weibo";
    public static final String WEXIN = "wexin";
    public static final String VISIBLE = "visible";
    public static final String INVISIBLE = "invisible";
    public static final String SOURCE = "source";
    public static final String CAMERA = "camera";
    public static final String ALBUM = "album";
    public static final String MORE = "more";
    public static final String ONEKEY = "onekey";
    public static final String NONE = "none";
    public static final String RESULT = "result";
    public static final String LOGINTYPE = "logintype";
    public static final String THROWABLE_INFO ="throwable_info" ;
    public static final String IS_THIRDPATY_FIRST_LOGIN="is_thirdpaty_first_login";
    public static final String HUAWEI="huawei";
    public static final String USER_AGREEMENT="user_agreement";
    public static final String MAIN_LOGIN="main_login";

}
