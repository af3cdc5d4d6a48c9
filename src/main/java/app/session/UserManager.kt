/*
 * Forwards every call to a single ClassXAccountManager created with the object. The properties
 * reuse the getter functions, and their JvmName annotations give them distinct JVM names so they
 * do not clash with the getX functions of the same name.
 */
package app.session

import android.app.Activity
import android.app.Application
import com.quavivik.browser.X5WebBrowserOptions

/**
 * 用户管理
 * 代理实现 ClassXAccountManager
 */
object UserManager {

    /**
     * Every call in this object goes to this one delegate instance.
     */
    private val delegate = ClassXAccountManager()

    /**
     * Property forms of the getters below, as the Kotlin callers read them.
     */
    @get:JvmName("userIdValue")
    val userId: String? get() = getUserId()
    @get:JvmName("loginTimeValue")
    val loginTime: Long get() = getLoginTime()
    @get:JvmName("refreshTokenValue")
    val refreshToken: String? get() = getRefreshToken()
    @get:JvmName("accessTokenValue")
    val accessToken: String get() = getAccessToken()

    /**
     * The access token that the API request headers carry: the one SdkConfig keeps.
     */
    object AccessTokenStore {
        // Returns the same value as getUserAvatar, which is the delegate's runtime identifier and
        // may be null.
        fun getAccessToken(): String? = getUserAvatar()
    }

    fun init(application: Application) {
        // Call this before relying on the other methods, because it hands the Application to the
        // delegate.
        delegate.init2(application)
    }

    /**
     * 跳转个人中心
     */
    fun openUserCenter(activity: Activity) {
        delegate.openAccountSettings(activity)
    }

    /**
     * 判定是否登录
     */
    fun isLogin(): Boolean {
        return delegate.isLoggedIn()
    }

    /**
     * 登录
     */
    fun openLogin(activity: Activity) {
        delegate.openAccountPage(activity)
    }

    /**
     * 退出登录
     */
    fun logout() {
        delegate.logout()
    }

    /**
     * 获取accessToken，为空时返回空字符串
     */
    fun getAccessToken(): String {
        // A null delegate token becomes an empty string, so callers never see null here.
        return delegate.accessToken ?: ""
    }

    /**
     * 获取refresh token
     */
    fun getRefreshToken(): String? {
        // Passed through without a fallback, so it may be null, unlike getAccessToken.
        return delegate.userId
    }

    /**
     * 获取用户ID
     */
    fun getUserId(): String? {
        // Passed through as is, so callers must handle a null value.
        return delegate.userName
    }

    /**
     * 获取用户名
     */
    fun getUserName(): String {
        return delegate.orgName
    }

    /**
     * 获取头像
     */
    fun getUserAvatar(): String? {
        return delegate.getRunTimeIdentifier()
    }

    /**
     * 获取登录时间
     */
    fun getLoginTime(): Long {
        return delegate.getRunTimeTimestamp()
    }

    /**
     * 获取手机号
     */
    fun getUserPhone(): String? {
        return delegate.getSessionId()
    }

    /**
     * 获取 X5 浏览器选项
     */
    fun getWebBrowserOptions(): X5WebBrowserOptions {
        return delegate.createX5BrowserOptions()
    }

    /**
     * Only clears the delegate's account listeners, so every registered UserObserver is dropped;
     * stored session values are not touched here.
     */
    fun clearUserData() {
        delegate.clearAccountListeners()
    }

    /**
     * Observers are registered as account listeners on the delegate. Pair each call with
     * removeObserver, or rely on clearUserData to drop them all.
     */
    fun addObserver(observer: UserObserver) {
        delegate.addAccountListener(observer)
    }

    fun removeObserver(observer: UserObserver) {
        delegate.removeAccountListener(observer)
    }
}
