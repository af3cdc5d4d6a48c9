/*
 * Carries the options for one login flow. A Builder collects settings through chained setters, and
 * build() copies them into final fields through the private constructor. Builder(LoginConfig)
 * turns an existing config back into a builder, so a variant can be changed and rebuilt. A config
 * can be written with Java serialization only if every value in extraData is serializable as well.
 * The extraData map is the one piece of mutable state: the same map reference passes from builder
 * to config and back again.
 */
package app.account;

import android.graphics.Color;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import account.cipher.PasswordCipher;

public final class LoginConfig implements Serializable
{
    /**
     * Each field is set exactly once, in the private constructor, so instances come only from
     * Builder.build().
     */
    private final boolean mIsRegisterSkipInterest;
    private final boolean mIsTrial;
    private final boolean mIsShowCloseButton;
    /**
     * Independent of mShowSavePwd: each flag has its own setter, and neither is derived from the
     * other.
     */
    private final boolean mIsSavePassword;
    private final boolean mIsMailRegisterDisabled;
    private final boolean mIsSupportFullScreen;
    private final String mContentAppName;
    private final String mContentAppLogoNameFromAsset;
    /**
     * 是否显示微信登陆
     */
    private final boolean mIsWeChatVisible;
    /**
     * 是否显示QQ登陆
     */
    private final boolean mIsQQVisible;
    /**
     * 是否显示微博登陆
     */
    private final boolean mIsWeiboVisible;
    /**
     * 是否显示华为登陆
     */
    private final boolean mIsHuaWeiVisible;

    /**
     * Defaults to true in the Builder, like the other entry visibility flags.
     */
    private final boolean mIsOnekeyVisible;
    /**
     * 统计业务流程来源
     */
    private final String mSource;
    /**
     * 是否是国际化版本
     */
    private final boolean mIsInternationalization;
    /**
     * 通过手机注册是否赠送优惠券
     */
    private final boolean mIsMobileRegisterGiveGifts;
    /**
     * 登录页面返回按钮是否不可返回
     */
    private final boolean mDisableLoginBackButton;
    private final String mUserDomain;
    private final String mBusinessDomain;
    /**
     * 显示保存密码checkbox
     */
    private final boolean mShowSavePwd;
    /**
     * The Builder's default for this field is 0xFFF6F6F6, while mNavigationBarColor defaults to 0.
     */
    private final int mStatusBarColor;
    private final boolean mIsSetStatusBarDarkMode;
    private final int mNavigationBarColor;
    private final boolean mIsSetNavigationBarDarkMode;
    private final boolean mIsX5Enable;

    /**
     * The builder's map itself becomes this field. Later putExtra calls on that builder, or on a
     * Builder made from this config, change what getExtraData returns here, unless setExtraData
     * has swapped in another map.
     */
    private final Map<String, Object> extraData;

    private final String mOrgCode;
    private final String mUserAgreementUrl;
    private final String mPrivacyPolicyUrl;
    private final String mChildProtectionUrl;

    private final String mLoginSuccessLogoUrl;
    private final String mLoginSuccessTextUrl;

    /**
     * Return true if register will skip interest selection.
     */
    @Deprecated public boolean isRegisterSkipInterest()
    {
        return mIsRegisterSkipInterest;
    }

    public boolean isTrial()
    {
        return mIsTrial;
    }

    /**
     * Return true if display close button.
     */
    @Deprecated public boolean isShowCloseButton()
    {
        return mIsShowCloseButton;
    }

    /**
     * Return true is mail register disabled
     */
    @Deprecated public boolean isMailRegisterDisabled()
    {
        return mIsMailRegisterDisabled;
    }

    /**
     * Return true if support full screen mode.
     */
    public boolean isSupportFullScreen()
    {
        return mIsSupportFullScreen;
    }

    /**
     * Like every String getter here except the two domain getters, this returns null unless the
     * builder set a value.
     */
    public String getContentAppName()
    {
        return mContentAppName;
    }

    public String getContentAppLogoNameFromAsset()
    {
        return mContentAppLogoNameFromAsset;
    }

    public boolean isSavePassword()
    {
        return mIsSavePassword;
    }

    /**
     * Return true if the wxapi need to be hidden.
     * 默认false
     */
    @Deprecated
    public boolean isHideWeChat()
    {
        // Reads the same flag as isWeChatVisible, inverted, so the two getters always return
        // opposite values.
        return !mIsWeChatVisible;
    }

    public boolean isWeChatVisible()
    {
        return mIsWeChatVisible;
    }

    public boolean isQQVisible()
    {
        return mIsQQVisible;
    }

    public boolean isWeiboVisible()
    {
        return mIsWeiboVisible;
    }

    public boolean isHuaWeiVisible() {
        return mIsHuaWeiVisible;
    }

    public boolean isOnekeyVisible() {
        return mIsOnekeyVisible;
    }

    public String getSource()
    {
        return mSource;
    }

    public boolean isInternationalization()
    {
        return mIsInternationalization;
    }

    public boolean isMobileRegisterGiveGifts()
    {
        return mIsMobileRegisterGiveGifts;
    }

    @Deprecated
    public boolean isDisableLoginBackButton()
    {
        return mDisableLoginBackButton;
    }

    public String getUserDomain()
    {
        return mUserDomain;
    }

    public String getBusinessDomain()
    {
        return mBusinessDomain;
    }

    public boolean isShowSavePwd()
    {
        return mShowSavePwd;
    }

    public int getStatusBarColor()
    {
        return mStatusBarColor;
    }

    public boolean isSetStatusBarDarkMode()
    {
        return mIsSetStatusBarDarkMode;
    }

    public int getNavigationBarColor()
    {
        return mNavigationBarColor;
    }

    public boolean isSetNavigationBarDarkMode()
    {
        return mIsSetNavigationBarDarkMode;
    }

    public boolean isX5Enable()
    {
        return mIsX5Enable;
    }

    /**
     * Returns the live map, not a copy. It is null only if null reached the builder through
     * setExtraData or the copy constructor and putExtra was not called afterwards.
     */
    public Map<String, Object> getExtraData() {
        return extraData;
    }

    public String getOrgCode()
    {
        return mOrgCode;
    }

    public String getUserAgreementUrl()
    {
        return mUserAgreementUrl;
    }

    public String getPrivacyPolicyUrl()
    {
        return mPrivacyPolicyUrl;
    }

    public String getChildProtectionUrl() {
        return mChildProtectionUrl;
    }

    public String getLoginSuccessLogoUrl()
    {
        return mLoginSuccessLogoUrl;
    }

    public String getLoginSuccessTextUrl()
    {
        return mLoginSuccessTextUrl;
    }

    /**
     * LoginConfig Builder class
     */
    public static class Builder
    {
        private boolean registerSkipInterest;
        private boolean trial;
        private boolean showCloseButton;
        private boolean savePassword;
        private boolean mailRegisterDisabled;
        private boolean supportFullScreen;
        private String contentAppName;
        private String contentAppLogoNameFromAsset;
        /**
         * The visibility flags start as true, and so do both dark-mode flags further down; every
         * other boolean starts as false.
         */
        private boolean weChatVisible = true;
        private boolean qqVisible = true;
        private boolean huaWeiVisible = true;
        private boolean onekeyVisible = true;
        private String source;
        private boolean weiboVisible = true;
        private boolean internationalization;
        private boolean mobileRegisterGiveGifts;
        private boolean disableLoginBackButton;
        /**
         * Both domains are fetched from PasswordCipher whenever a Builder is created. The copy
         * constructor then overwrites them with the source config's values.
         */
        private String userDomain = PasswordCipher.getDefaultUserDomain();
        private String businessDomain = PasswordCipher.getDefaultBusinessDomain();
        private boolean showSavePwd;
        /**
         * parseColor on a six-digit #RRGGBB string adds full alpha, so the default is 0xFFF6F6F6,
         * an opaque light grey. The field is public, so it can be set without the setter.
         */
        public int statusBarColor = Color.parseColor("#F6F6F6");
        private boolean statusBarDarkMode = true;
        /**
         * As an ARGB color, 0 has zero alpha, so it is fully transparent.
         */
        private int navigationBarColor = 0;
        private boolean navigationBarDarkMode = true;
        private boolean x5Enable = false;
        private String orgCode;
        private String userAgreementUrl;
        private String privacyPolicyUrl;
        private String childProtectionUrl;
        private String loginSuccessLogoUrl;
        private String loginSuccessTextUrl;

        /**
         * Non-null by default, with an initial capacity of 8. putExtra recreates it only when
         * setExtraData or the copy constructor has left it null.
         */
        private Map<String, Object> extraData = new HashMap<>(8);

        /**
         * Starts from the field defaults: every visibility flag and both dark-mode flags true, a
         * light grey status bar, navigation bar color 0, and an empty extraData map. Every string
         * is null except the two domains.
         */
        public Builder()
        {
        }

        /**
         * Copies all of config's fields, so build() with no changes yields the same values. config
         * must not be null, because its fields are read directly.
         */
        public Builder(LoginConfig config)
        {
            this.registerSkipInterest = config.mIsRegisterSkipInterest;
            this.trial = config.mIsTrial;
            this.showCloseButton = config.mIsShowCloseButton;
            this.savePassword = config.mIsSavePassword;
            this.mailRegisterDisabled = config.mIsMailRegisterDisabled;
            this.supportFullScreen = config.mIsSupportFullScreen;
            this.contentAppName = config.mContentAppName;
            // Reads through the getter while the other lines read fields directly; both give the
            // same value.
            this.contentAppLogoNameFromAsset = config.getContentAppLogoNameFromAsset();
            this.weChatVisible = config.mIsWeChatVisible;
            this.qqVisible = config.mIsQQVisible;
            this.source = config.mSource;
            this.weiboVisible = config.mIsWeiboVisible;
            this.huaWeiVisible = config.mIsHuaWeiVisible;
            this.onekeyVisible = config.mIsOnekeyVisible;

            this.internationalization = config.mIsInternationalization;
            this.mobileRegisterGiveGifts = config.mIsMobileRegisterGiveGifts;
            this.disableLoginBackButton = config.mDisableLoginBackButton;
            // Copies the domains as stored, which can be null if a setter was given null, even
            // though a fresh Builder's defaults come from PasswordCipher.
            this.userDomain = config.mUserDomain;
            this.businessDomain = config.mBusinessDomain;
            this.showSavePwd = config.mShowSavePwd;
            this.statusBarColor = config.mStatusBarColor;
            this.statusBarDarkMode = config.mIsSetStatusBarDarkMode;
            this.navigationBarColor = config.mNavigationBarColor;
            this.navigationBarDarkMode = config.mIsSetNavigationBarDarkMode;
            this.x5Enable = config.mIsX5Enable;

            // Shares the map rather than copying it. For example, if config A has {k=1}, then new
            // Builder(A).putExtra("k", 2).build() yields B, and A.getExtraData().get("k") is now 2
            // as well.
            this.extraData = config.extraData;
            this.orgCode = config.mOrgCode;
            this.userAgreementUrl = config.mUserAgreementUrl;
            this.privacyPolicyUrl = config.mPrivacyPolicyUrl;
            this.childProtectionUrl = config.mChildProtectionUrl;
            this.loginSuccessLogoUrl = config.mLoginSuccessLogoUrl;
            this.loginSuccessTextUrl = config.mLoginSuccessTextUrl;
        }

        public Builder setRegisterSkipInterest(boolean isRegisterSkipInterest)
        {
            this.registerSkipInterest = isRegisterSkipInterest;
            return this;
        }

        public Builder setTrial(boolean isTrial)
        {
            this.trial = isTrial;
            return this;
        }

        public Builder setShowCloseButton(boolean showCloseButton)
        {
            this.showCloseButton = showCloseButton;
            return this;
        }

        public Builder setSavePassword(boolean isSave)
        {
            this.savePassword = isSave;
            return this;
        }

        public Builder setMailRegisterDisabled(boolean mailRegisterDisabled)
        {
            this.mailRegisterDisabled = mailRegisterDisabled;
            return this;
        }

        public Builder setSupportFullScreen(boolean supportFullScreen) {
            this.supportFullScreen = supportFullScreen;
            return this;
        }

        public Builder setContentAppName(String name)
        {
            this.contentAppName = name;
            return this;
        }

        public Builder setContentAppLogoNameFromAsset(String logoNameFromAsset){
            this.contentAppLogoNameFromAsset = logoNameFromAsset;
            return this;
        }

        @Deprecated
        public Builder setHideWeChat(boolean isHide)
        {
            // Writes the same flag as setWeChatVisible, inverted, so whichever of the two is
            // called last decides visibility.
            this.weChatVisible = !isHide;
            return this;
        }

        public Builder setWeChatVisible(boolean visible)
        {
            this.weChatVisible = visible;
            return this;
        }

        public Builder setQqVisible(boolean visible)
        {
            this.qqVisible = visible;
            return this;
        }

        public Builder setSource(String source)
        {
            this.source = source;
            return this;
        }

        public Builder setWeiboVisible(boolean visible)
        {
            this.weiboVisible = visible;
            return this;
        }

        public Builder setHuaWeiVisible(boolean huaWeiVisible) {
            this.huaWeiVisible = huaWeiVisible;
            return this;
        }

        public Builder setOnekeyVisible(boolean onekeyVisible) {
            this.onekeyVisible = onekeyVisible;
            return this;
        }

        public Builder setInternationalization(boolean isInternationalization)
        {
            this.internationalization = isInternationalization;
            return this;
        }

        public Builder setMobileRegisterGiveGifts(boolean giveGifts)
        {
            this.mobileRegisterGiveGifts = giveGifts;
            return this;
        }

        public Builder setDisableLoginBackButton(boolean isDisableBackButton)
        {
            this.disableLoginBackButton = isDisableBackButton;
            return this;
        }

        /**
         * Replaces the PasswordCipher default outright; null or empty values are stored as given.
         */
        public Builder setUserDomain(String userDomain)
        {
            this.userDomain = userDomain;
            return this;
        }

        public Builder setBusinessDomain(String businessDomain)
        {
            this.businessDomain = businessDomain;
            return this;
        }

        public Builder setShowSavePwd(boolean showSavePwd)
        {
            this.showSavePwd = showSavePwd;
            return this;
        }

        public Builder setStatusBarColor(int statusBarColor)
        {
            this.statusBarColor = statusBarColor;
            return this;
        }

        public Builder setStatusBarDarkMode(boolean statusBarDarkMode)
        {
            this.statusBarDarkMode = statusBarDarkMode;
            return this;
        }

        public Builder setNavigationBarColor(int navigationBarColor)
        {
            this.navigationBarColor = navigationBarColor;
            return this;
        }

        public Builder setNavigationBarDarkMode(boolean navigationBarDarkMode)
        {
            this.navigationBarDarkMode = navigationBarDarkMode;
            return this;
        }

        public Builder setX5Enable(boolean enable)
        {
            this.x5Enable = enable;
            return this;
        }

        public Builder setExtraData(Map<String, Object> extraData) {
            // Keeps the caller's map as is, so later changes to it, by the caller or by putExtra,
            // show up in every config built from this builder. Null is accepted.
            this.extraData = extraData;
            return this;
        }

        public Builder putExtra(String key, Object value) {
            // Handles a null map left by setExtraData(null) or by copying a config that had none.
            // This fresh map starts with capacity 4 rather than 8.
            if (extraData == null) {
                extraData = new HashMap<>(4);
            }
            // HashMap rules apply: a repeated key replaces the earlier value, and null keys and
            // null values are accepted.
            extraData.put(key, value);
            return this;
        }

        public Builder setOrgCode(String orgCode) {
            this.orgCode = orgCode;
            return this;
        }

        public Builder setUserAgreementUrl(String userAgreementUrl) {
            this.userAgreementUrl = userAgreementUrl;
            return this;
        }

        public Builder setPrivacyPolicyUrl(String privacyPolicyUrl) {
            this.privacyPolicyUrl = privacyPolicyUrl;
            return this;
        }

        public Builder setChildProtectionUrl(String childProtectionUrl) {
            this.childProtectionUrl = childProtectionUrl;
            return this;
        }

        public Builder setLoginSuccessLogoUrl(String logoUrl)
        {
            this.loginSuccessLogoUrl = logoUrl;
            return this;
        }

        public Builder setLoginSuccessTextUrl(String textUrl)
        {
            this.loginSuccessTextUrl = textUrl;
            return this;
        }

        public LoginConfig build()
        {
            // Can be called more than once. Each result gets its own copy of the scalar settings,
            // but all of them share this builder's extraData map.
            return new LoginConfig(this);
        }
    }

    /**
     * private constructor for {@link Builder}
     *
     * @param builder {@link Builder}
     */
    private LoginConfig(Builder builder)
    {
        // Copies the builder field by field, so a setter called on the builder later does not
        // change a config already built, except through extraData.
        mIsRegisterSkipInterest = builder.registerSkipInterest;
        mIsTrial = builder.trial;
        mIsShowCloseButton = builder.showCloseButton;
        mIsSavePassword = builder.savePassword;
        mIsMailRegisterDisabled = builder.mailRegisterDisabled;
        mIsSupportFullScreen = builder.supportFullScreen;
        mContentAppName = builder.contentAppName;
        mContentAppLogoNameFromAsset = builder.contentAppLogoNameFromAsset;
        mIsWeChatVisible = builder.weChatVisible;
        mIsQQVisible = builder.qqVisible;
        mIsWeiboVisible = builder.weiboVisible;
        mIsHuaWeiVisible = builder.huaWeiVisible;
        mIsOnekeyVisible = builder.onekeyVisible;
        mSource = builder.source;
        mIsInternationalization = builder.internationalization;
        mIsMobileRegisterGiveGifts = builder.mobileRegisterGiveGifts;
        mDisableLoginBackButton = builder.disableLoginBackButton;
        mUserDomain = builder.userDomain;
        mBusinessDomain = builder.businessDomain;
        mShowSavePwd = builder.showSavePwd;
        mStatusBarColor = builder.statusBarColor;
        mIsSetStatusBarDarkMode = builder.statusBarDarkMode;
        mNavigationBarColor = builder.navigationBarColor;
        mIsSetNavigationBarDarkMode = builder.navigationBarDarkMode;
        mIsX5Enable = builder.x5Enable;
        extraData = builder.extraData;
        mOrgCode = builder.orgCode;
        mUserAgreementUrl = builder.userAgreementUrl;
        mPrivacyPolicyUrl = builder.privacyPolicyUrl;
        mChildProtectionUrl = builder.childProtectionUrl;
        mLoginSuccessLogoUrl = builder.loginSuccessLogoUrl;
        mLoginSuccessTextUrl = builder.loginSuccessTextUrl;
    }
}
