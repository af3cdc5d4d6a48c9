/*
 * Wraps the account SDK for the ClassX module: one init2 call sets up request, login, analytics,
 * cookie and browser components, and afterwards the getters and page openers read or act on the
 * shared AccountManager and SdkConfig singletons. Account events flow from AccountManager into a
 * private listener, through static helpers in the companion object, and into notify methods. Those
 * methods fan out to registered UserObserver instances and, for login and logout, to the web
 * browser account helper. The nested AccountHandlerImpl is installed into the browser layer so web
 * pages can refresh tokens, exchange the access token for club-auth cookies and query login state.
 * The getters and the two page openers throw until init2 has completed; logout, the listener list
 * methods and the browser setup methods have no such check.
 */
package app.session

import android.app.Activity
import android.app.Application
import android.content.Context
import android.graphics.Color
import android.webkit.CookieManager
import android.webkit.CookieSyncManager
import app.image.util.ApplicationHolder
import app.account.AccountConfig
import app.account.AccountManager
import app.account.AccountSdk
import app.account.LoginConfig
import app.account.LoginOptions
import account.api.AccountApi2
import account.api.AccountCallback
import account.response.UserInfo
import account.data.CookieTransferResponse
import account.data.UserTokenResult
import account.request.AccessTokenTransferRequest
import hybrid.browser.BrowserLauncher
import doraemon.DoraemonApp
import net.jalvovia.request.HttpRequestManager
import net.jalvovia.request.result.HJRequestRegistry
import app.util.Logger
import app.cache2.HttpRequestImpl
import app.cache2.RequestHeaderInjector
import app.cache2.ResourceUrlProvider
import app.request.ChainedRequester
import app.sdk.core.analytics.Analytics
import app.lib.sdk.analytics.EventTracker
import app.core.SdkConfig
import bi.api.BiManager
import tracking.facade.AnalyticsFacade
import app.ui2.getColorValue
import com.quavivik.browser.ActionBarOptions
import com.quavivik.browser.HJWebBrowserSDK
import com.quavivik.browser.WebBrowserAccountHelper
import com.quavivik.browser.WebBrowserOptions
import com.quavivik.browser.X5HJWebBrowserSDK
import com.quavivik.browser.X5WebBrowserOptions
import com.quavivik.browser.account.AccountHandler
import com.quavivik.browser.account.AccountIntruder
import com.quavivik.doraemon.DoraemonSDK
import com.quavivik.doraemon.model.HJKitResource
import com.mitalia.classx.account.R
import java.util.concurrent.CopyOnWriteArrayList
import org.json.JSONObject

/**
 * Its own state is only the initialized flag and the observer list; all account data is read live
 * from the SDK singletons on each call, so nothing here is cached across login or logout.
 */
class ClassXAccountManager {

    /**
     * Set only at the very end of init2, so a failure partway through leaves it false; a later
     * init2 call then reruns every step, and the guarded members keep throwing until one run
     * finishes.
     */
    private var initialized = false
    /**
     * Each notify loop iterates a snapshot taken when the loop starts, so an observer may add or
     * remove itself from inside a callback. Duplicates are kept: a listener added twice gets each
     * event twice.
     */
    private val observers = CopyOnWriteArrayList<UserObserver>()
    /**
     * onUserLogin reaches observers as onLogin, and onUserUpdated reaches them as
     * onUserInfoChanged.
     */
    private val accountCallback = object : AccountManager.AccountListener {
        override fun onUserUpdated(newInfo: UserInfo?) {
            dispatchUserInfoUpdated(this@ClassXAccountManager, newInfo)
        }

        // Logout reaches observers as onLogout and also tells the browser account helper; see
        // notifyLogout.
        override fun onLogout() {
            dispatchLogout(this@ClassXAccountManager)
        }

        override fun onUserLogin(newInfo: UserInfo?) {
            dispatchUserInfoChanged(this@ClassXAccountManager, newInfo)
        }

    }


    /**
     * Steps run in a fixed sequence: module registration, request and login setup, cookies,
     * analytics, account handler, browsers, and the account listener last, so account events are
     * delivered only once everything else is set up. After the first success the early return
     * keeps accountCallback from being registered twice.
     */
    fun init2(application: Application) {
        if (initialized) {
            return
        }

        SdkConfig.getInstance().registerModule(AccountConfig::class.java, AccountConfig.getInstance())
        //注册各种模块
        initSdkModules(application)
        //Cookie以及web注册
        initDoraemonAndCookies(application)
        //各种跟踪以及统计
        initStatisticsAndEvents(application)

        registerAccountHandler()
        //ClassX-H5容器
        initBrowserSdks(application)
        //监听账户变化
        AccountManager.getInstance().addAccountListener(accountCallback)

        // Logging is switched on regardless of build type; the Doraemon state messages set up
        // earlier are written through this Logger.
        Logger.setEnabled(true)

        initialized = true
    }


    private fun registerAccountHandler() {
        // A fresh AccountHandlerImpl goes to the browser layer's AccountIntruder; it holds no
        // state and reads tokens from the singletons on each call.
        AccountIntruder.getInstance().setAccountHandler(AccountHandlerImpl())
    }

    /**
     * Registers the BI component and installs an EventTracker into Analytics. Only the track* and
     * report* overrides forward to AnalyticsFacade; the on* overrides have empty bodies, so those
     * events are dropped here.
     */
    private fun initStatisticsAndEvents(application: Application) {
        //Class-X注册数据统计
        BiManager.register(DoraemonApp(application, DoraemonSDK.getInstance()))
        //Class-X注册需要使用的一些事件
        Analytics.getInstance().setEventTracker(object : EventTracker {
            override fun onErrorEvent(context: Context, param: String?) {
            }

            override fun onExtraEvent(context: Context, param: HashMap<String, String>) {

            }

            override fun onEventPair(param1: String?, param2: String?) {
            }

            override fun onResumed(context: Context) {
            }

            override fun onSceneStart(context: Context, sceneId: String?) {
            }

            override fun onLinkEvent(context: Context, param1: String?, param2: String?) {
            }

            override fun onLinkEventWithKV(
                context: Context,
                param1: String?,
                param2: String?,
                param3: HashMap<String, String>,
            ) {
            }

            override fun onNamedPair(param1: String?, param2: String?) {
            }

            override fun onPaused(context: Context) {
            }

            override fun onEventNamed(param1: String?, param2: String?) {
            }

            override fun onPageEnded(param: String?) {
            }

            override fun onEventWithMap(param1: String?, param2: String?, param3: HashMap<String, String>) {
            }

            override fun onSimpleEvent(param: String?) {
            }

            override fun onSceneEnd(context: Context, sceneId: String?) {
            }

            override fun onPageEvent(param1: String?, param2: HashMap<String, String>) {
            }

            override fun onUploadEvent(param1: String?, param2: String?, param3: String?, param4: HashMap<String, String>) {
            }

            override fun onShare(context: Context, param: String?) {
            }

            override fun onSceneEvent(context: Context, param1: String?, param2: HashMap<String, String>) {
            }

            override fun onContextEvent(context: Context) {
            }

            override fun onSessionChanged(param: String?) {
            }

            override fun onStringEvent(param: String?) {
            }

            override fun onPlatformLink(param1: String?, param2: String?, param3: String?) {
            }

            // Context-taking variants pass context.javaClass.name as the first argument, so a call
            // made from an Activity subclass is recorded under that class's fully qualified name.
            override fun trackTimedEventWithContext(context: Context, eventId: String?) {
                AnalyticsFacade.trackTimedEvent(context.javaClass.name, eventId)
            }

            override fun trackTimedEvent(eventId: String?, extData: String?) {
                AnalyticsFacade.trackTimedEvent(eventId, extData)
            }

            override fun trackMapEvent(eventId: String?, extData: String?, labels: HashMap<String, String>) {
                AnalyticsFacade.trackMapEvent(eventId, extData, labels)
            }

            override fun trackMapEventWithContext(context: Context, eventId: String?, labels: HashMap<String, String>) {
                AnalyticsFacade.trackMapEvent(context.javaClass.name, eventId, labels)
            }

            override fun trackJsonEvent(eventId: String?, extData: String?, ecJson: JSONObject) {
                AnalyticsFacade.trackJsonEvent(eventId, extData, ecJson)
            }

            override fun trackJsonEventWithContext(context: Context, eventId: String?, ecJson: JSONObject) {
                AnalyticsFacade.trackJsonEvent(context.javaClass.name, eventId, ecJson)
            }

            override fun trackRangeEvent(eventId: String?, extData: String?, value: Long, totalValue: Long) {
                AnalyticsFacade.trackRangeEvent(eventId, extData, value, totalValue)
            }

            override fun trackRangeEventWithContext(context: Context, eventId: String?, value: Long, totalValue: Long) {
                AnalyticsFacade.trackRangeEvent(context.javaClass.name, eventId, value, totalValue)
            }

            override fun trackRangeEventWithLabels(
                context: Context,
                eventId: String?,
                duration: Long,
                value: Long,
                labs: HashMap<String, String>,
            ) {
                AnalyticsFacade.trackRangeEventWithParams(context.javaClass.name, eventId, duration, value, labs)
            }

            // This overload receives that first argument as a String and forwards it unchanged,
            // whereas the overload above derives it from the Context's class.
            override fun trackRangeEventWithLabels(
                context: String?,
                eventId: String?,
                duration: Long,
                value: Long,
                labs: HashMap<String, String>,
            ) {
                AnalyticsFacade.trackRangeEventWithParams(context, eventId, duration, value, labs)
            }

            override fun trackDurationEvent(eventId: String?, extData: String?, duration: Long) {
                AnalyticsFacade.trackDurationEvent(eventId, extData, duration)
            }

            override fun trackDurationEventWithContext(context: Context, eventId: String?, duration: Long) {
                AnalyticsFacade.trackDurationEvent(context.javaClass.name, eventId, duration)
            }

            override fun reportThrowableWithCode(activityTag: String?, type: Int, ex: Throwable, props: HashMap<String, String>) {
                AnalyticsFacade.reportThrowableWithCode(activityTag, type, ex, props)
            }

            override fun reportErrorWithCode(activityTag: String?, type: Int, error: String?, props: HashMap<String, String>) {
                AnalyticsFacade.reportErrorWithCode(activityTag, type, error, props)
            }

            // Only eventId, pageName and props are forwarded, to trackRangeEventWithParams with
            // duration 0 and a null value; extData, label, key and value are not passed on.
            override fun trackLabeledEvent(
                eventId: String?,
                extData: String?,
                pageName: String?,
                label: String?,
                key: String?,
                value: String?,
                props: HashMap<String, String>,
            ) {
                AnalyticsFacade.trackRangeEventWithParams(
                    eventId,
                    pageName,
                    0L,
                    null,
                    props
                )
            }

        })
    }

    /**
     * Doraemon 资源状态日志，以及 WebView 的 Cookie 设置
     */
    private fun initDoraemonAndCookies(application: Application) {
        // The listener set on the DoraemonSDK singleton only logs: a banner with the resource's
        // original name, then a label for the state code.
        DoraemonSDK.getInstance().apply {
            onDoraemonStateListener = object : DoraemonSDK.OnDoraemonStateListener {
                override fun onStateChanged(resource: HJKitResource, state: Int) {
                    Logger.log(
                        "---------" + resource
                            .originalName + "--------"
                    )
                    // Codes 1001 through 1008 each map to one label; any other code logs only the
                    // banner. For example, state 1003 writes the banner and then DOWNLOAD_FAILED.
                    when (state) {
                        1001 -> {
                            Logger.log("DOWNLOADING")
                        }
                        1002 -> {
                            Logger.log("DOWNLOADED")
                        }
                        1003 -> {
                            Logger.log("DOWNLOAD_FAILED")
                        }
                        1004 -> {
                            Logger.log("UNZIPPED")
                        }
                        1005 -> {
                            Logger.log("UNZIP_FAILED")
                        }
                        1006 -> {
                            Logger.log("VERIFIED")
                        }
                        1007 -> {
                            Logger.log("VERIFY_FAILED")
                        }
                        1008 -> {
                            Logger.log("FORCE_UPDATE_NEEDED")
                        }
                    }
                }

                override fun forceUpdateOnlineUrl(pURL: String?) {

                }
            }
        }
        //Cookie相关
        CookieSyncManager.createInstance(application)
        // CookieSyncManager is created before the CookieManager is used; setAcceptCookie(true)
        // then lets WebViews in this process store and send cookies.
        val cookieManager = CookieManager.getInstance()
        cookieManager.setAcceptCookie(true)
    }

    /**
     * 注册各个模块
     */
    private fun initSdkModules(application: Application) {
        // Installs the request pipeline pieces into the request registry; the fourth slot is
        // passed null.
        HJRequestRegistry.init(
            ChainedRequester(),
            HttpRequestImpl(),
            RequestHeaderInjector(),
            null,
            ResourceUrlProvider()
        )
        // This LoginConfig is the one AccountSdk is started with; openAccountPage builds its own
        // smaller config instead of reusing it.
        val loginConfig = LoginConfig.Builder().apply {
            setTrial(false)
            setMailRegisterDisabled(true)    // 隐藏邮箱注册入口
            setWeChatVisible(true)           // 显示微信
            setQqVisible(true)              // 显示QQ
            setWeiboVisible(true)        //显示微博
            setRegisterSkipInterest(true)   // 注册跳过兴趣
            setSavePassword(false)           // 是否保存密码
            setShowCloseButton(true)
            setSupportFullScreen(false)
            setBusinessDomain("yyy_class")
            setUserDomain("hj")
            setShowSavePwd(true)


            setInternationalization(true)       // 是否支持国际化

            setX5Enable(true)
            putExtra("gift_text", "")
        }.build()

        // AccountSdk starts only after the request registry above is set up, using the login
        // config just built.
        AccountSdk.getInstance().init(application, loginConfig)
    }

    /**
     * Returns AccountManager's nickname under this name (the live rooms' viewer name). The getters
     * below also map to differently named AccountManager and SdkConfig fields and should be read by
     * their bodies.
     */
    val userId: String?
        get() {
            // Each guarded member throws IllegalArgumentException, not IllegalStateException, when
            // init2 has not completed, so callers catching only the latter will not intercept it.
            if (!initialized) {
                throw IllegalArgumentException("ClassXAccountManager must init ")
            }
            // Read live on every access; nothing is cached, so the value follows the current
            // login.
            return AccountManager.getInstance().nickName
        }

    val userName: String?
        get() {
            if (!initialized) {
                throw IllegalArgumentException("ClassXAccountManager must init ")
            }
            return AccountManager.getInstance().orgCode
        }
    /**
     * Unlike the other getters this never returns null: the safe-call chain yields an empty string
     * when the instance, userInfo or profile is missing or orgName itself is null.
     */
    val orgName: String
        get() {
            if (!initialized) {
                throw IllegalArgumentException("ClassXAccountManager must init ")
            }
            return AccountManager.getInstance()?.userInfo?.profile?.orgName ?: ""
        }



    val accessToken: String?
        get() {
            if (!initialized) {
                throw IllegalArgumentException("ClassXAccountManager must init ")
            }
            return AccountManager.getInstance().avatar
        }

    /**
     * The session id, runtime timestamp and runtime identifier use the same guard; the last two
     * are read from SdkConfig rather than AccountManager.
     */
    fun getSessionId(): String? {
        if (!initialized) {
            throw IllegalArgumentException("ClassXAccountManager must init ")
        }
        return AccountManager.getInstance().userName
    }

    fun getRunTimeTimestamp(): Long {
        if (!initialized) {
            throw IllegalArgumentException("ClassXAccountManager must init ")
        }
        return SdkConfig.getInstance().userId
    }

    fun getRunTimeIdentifier(): String? {
        if (!initialized) {
            throw IllegalArgumentException("ClassXAccountManager must init ")
        }
        return SdkConfig.getInstance().accessToken
    }

    fun isLoggedIn(): Boolean {
        if (!initialized) {
            throw IllegalArgumentException("ClassXAccountManager must init ")
        }
        // Returns AccountManager's flag alone, while AccountHandlerImpl.isLogin also requires
        // userInfo.isGuest to be false, so the two can differ for a guest session.
        return AccountManager.getInstance().isLoggedIn
    }

    /**
     * Has no initialized check. The logout event comes back to observers only through
     * accountCallback, which exists only if init2 registered it.
     */
    fun logout() {
        AccountManager.getInstance().logout(null)
    }

    /**
     * 云端账号接口
     * 打开云端设置页面
     */
    fun openAccountPage(activity: Activity) {
        if (!initialized) {
            throw IllegalArgumentException("ClassXAccountManager must init ")
        }
        // Only X5 and the save-password toggle are set here; the other choices made in
        // initSdkModules are not carried into this settings page config.
        val loginConfig = LoginConfig.Builder().apply {
            setX5Enable(true)
            setShowSavePwd(true)
        }.build()
        return AccountSdk.showSettings(activity, loginConfig)
    }

    fun openAccountSettings(activity: Activity) {
        if (!initialized) {
            throw IllegalArgumentException("ClassXAccountManager must init ")
        }
        // All five login options are switched on for the my-account page.
        return AccountSdk.openMyAccountWith(activity, LoginOptions.Builder()
            .setPasswordEnabled(true)
            .setThirdPartyEnabled(true)
            .setRegisterEnabled(true)
            .setSocialEnabled(true)
            .setQrEnabled(true)
            .build())
    }

    /**
     * 添加账号监听
     * @param listener
     */
    fun addAccountListener(listener: UserObserver) {
        // No duplicate check: adding the same observer twice gives two calls per event, and
        // removeAccountListener then removes only the first occurrence, leaving one.
        observers += listener
    }

    /**
     * 移除账号监听
     */
    fun removeAccountListener(listener: UserObserver) {
        observers.remove(listener)
    }

    /**
     * 移除所有监听
     */
    fun clearAccountListeners() {
        // Removes every observer, including those added by other callers; the browser helper
        // notifications in notifyLogin and notifyLogout still go out afterwards.
        observers.clear()
    }

    /**
     * Builds options for the non-X5 browser. The share, WebView and back-press callbacks are taken
     * from the given SDK instance, so it must be the one later initialised with these options, as
     * initBrowserSdks does. The debuggable flag compares distinct literals and so is false, and
     * the load-failure texts are literal strings, whereas the X5 variant reads them from string
     * resources.
     */
    fun createWebBrowserOptions(browserSDK: HJWebBrowserSDK): WebBrowserOptions? {
        val optionsBuilder = WebBrowserOptions.WebBrowserOptionsBuilder()
            .setSupportLongPress(true)
            .setAutoPlayMedia(true)
            .setWebBrowserTitle("")
            .setIsPassBack(false)
            .setIsShareDefaultMenu(true)
            .setIsShowActionBar(true)
            .setIsShowLoadingProgressBar(true)
            .setIsBackButtonBeCloseStatus(false)
            .setActionBarOptions(createActionBarOptions())
            .setShareCallback(browserSDK.shareCallback)
            .setWebViewCallback(browserSDK.webViewCallback)
            .setBackPressedCallback(browserSDK.backPressedCallback)
            .setOpenActivityAnimType(1)
            .setCloseActivityAnimType(1)
            // 编译期已内联的 flavor / buildType 与 "release" 的比较
            .setIsEnableWebViewDebugable("mis" == "release" || "debug" == "release")
            .setSkipSslError(false)
            .setLoadFailRetryButtonText("setLoadFailRetryButtonText")
            .setLoadFailText("setLoadFailText")

        return optionsBuilder.build()
    }

    /**
     * Needs ApplicationHolder to hold an application: the string lookups tolerate null, but both
     * color lookups use !! and throw NullPointerException without one. The action bar is hidden
     * here, yet its options are still supplied.
     */
    fun createX5BrowserOptions(): X5WebBrowserOptions {
        val optionsBuilder = X5WebBrowserOptions.X5WebBrowserOptionsBuilder()
            .setSupportLongPress(true)
            .setAutoPlayMedia(true)
            .setWebBrowserTitle("")
            .setIsPassBack(false)
            .setIsShareDefaultMenu(true)
            .setIsShowActionBar(false)
            .setIsShowLoadingProgressBar(true)
            .setIsShowLoadingPage(false)
            .setIsBackButtonBeCloseStatus(false)
            .setSkipSslError(false)
            // 编译期已内联的 flavor / buildType 与 "release" 的比较
            .setIsEnableWebViewDebugable("mis" == "release" || "debug" == "release")
            .setActionBarOptions(createActionBarOptions())
            .setOpenActivityAnimType(1)
            .setCloseActivityAnimType(1)
            .setLoadFailRetryButtonText(ApplicationHolder.getApplication()?.getString(R.string.classx_account_refresh))
            .setLoadFailText(ApplicationHolder.getApplication()?.getString(R.string.classx_account_load_fail))
            .setLoadFailImageResourceID(R.drawable.classx_account_fail)
            .setLoadFailRetryButtonImageResourceID(R.drawable.classx_account_reload)
            .setLoadFailRetryButtonTextColor(ApplicationHolder.getApplication()?.getColorValue(R.color.classx_account_color_B4B9BF)!!)
            .setLoadFailTextColor(ApplicationHolder.getApplication()?.getColorValue(R.color.classx_account_color_B4B9BF)!!)
            .setLoadingImageResourceID(R.drawable.classx_account_loading)

        return optionsBuilder.build()
    }


    /**
     * Used by both option builders; each call builds a new ActionBarOptions, so the two browsers
     * get separate instances with equal values.
     */
    fun createActionBarOptions(): ActionBarOptions? {
        return ActionBarOptions.ActionBarOptionsBuilder()
            .setHeight(48)
            .setBackgroundColor(Color.WHITE)
            .setIconColor(-0xb647b7)
            .setTitleColor(Color.BLACK)
            .build()
    }

    /**
     * 初始化X5和WebView组件
     */
    fun initBrowserSdks(application: Application) {
        // The two run blocks keep each browser's locals apart. The standard browser is set up
        // first and Sonic is switched off on it after init; the X5 browser follows.
        run {
            // The instance is fetched before init because createWebBrowserOptions copies its
            // callbacks into the options.
            val browserSDK = HJWebBrowserSDK.getInstance()
            val webOptions = createWebBrowserOptions(browserSDK)
            HJWebBrowserSDK.getInstance().init(application, webOptions)
            HJWebBrowserSDK.getInstance().isEnableSonic = false
        }
        run {
            // This runs during init2, so ApplicationHolder must already hold the application by
            // then for the color lookups to succeed.
            val webOptions = createX5BrowserOptions()
            X5HJWebBrowserSDK.getInstance().init(application, webOptions)
        }
    }

    /**
     * Observers are told first, in registration order, and only then the browser account helper,
     * so an observer that throws stops the helper from being notified.
     */
    private fun notifyLogin(userInfo: UserInfo?) {
        observers.forEach {
            it.onLogin(userInfo)
        }
        WebBrowserAccountHelper.instance().notifyLogin()
    }

    private fun notifyLogout() {
        observers.forEach {
            it.onLogout()
        }
        WebBrowserAccountHelper.instance().notifyLogout()
    }

    /**
     * Profile updates go to observers only; unlike login and logout, the browser account helper is
     * not told.
     */
    private fun notifyUserInfo(userInfo: UserInfo?) {
        observers.forEach {
            it.onUserInfoChanged(userInfo)
        }
    }

    /**
     * A static nested class: it keeps no reference to the manager and reaches account state only
     * through the AccountManager and SdkConfig singletons.
     */
    class AccountHandlerImpl : AccountHandler {

        /**
         * The adapter turns AccountManager's three refresh outcomes into the browser's success or
         * failure callback.
         */
        override fun refreshToken(callback: AccountHandler.Callback) {
            // The refresh uses the stored refreshToken at call time.
            AccountManager.getInstance().requestRefreshToken(AccountManager.getInstance().refreshToken, RefreshTokenCallbackAdapter(callback))
        }

        override fun closeTrial() {
            AccountManager.getInstance().disableTrial()
        }

        /**
         * 请求用户鉴权
         */
        override fun requestClubAuth(callback: AccountHandler.RequestClubAuthCallback) {
            // The club-auth exchange sends SdkConfig's access token, whereas getUserToken reports
            // AccountManager's; both are read at call time.
            val authRequest = AccessTokenTransferRequest.AccessTokenTransferRequestBuilder(SdkConfig.getInstance().accessToken).build()
            AccountApi2.getInstance().accessTokenToClubAuth(SdkConfig.getInstance().context, authRequest, ClubAuthCallbackAdapter(callback))
        }

        /**
         * Nullable-callback variant whose adapter also passes on expireAt; with a null callback
         * the exchange still runs, but neither a callback nor the cookie store is updated.
         */
        override fun requestClubAuth(callback: AccountHandler.RequestClubAuthCookieCallback?) {
            val authRequest = AccessTokenTransferRequest.AccessTokenTransferRequestBuilder(SdkConfig.getInstance().accessToken).build()
            AccountApi2.getInstance().accessTokenToClubAuth(SdkConfig.getInstance().context, authRequest, ClubAuthCookieCallbackAdapter(callback))
        }

        override fun getInvalidAccessTokenCode(): Int {
            return 50000
        }

        /**
         * True only when the logged-in flag is set and the current user is not a guest.
         */
        override fun isLogin(): Boolean {
            return AccountManager.getInstance().isLoggedIn && !AccountManager.getInstance().userInfo.isGuest
        }

        override fun getRefreshToken(): String? {
            return AccountManager.getInstance().refreshToken
        }

        override fun getUserToken(): String? {
            return AccountManager.getInstance().accessToken
        }

        /**
         * 根据各自业务情况，决定是否是跳转登录页。
         */
        override fun startLoginActivity(context: Context) {
            BrowserLauncher.resetAndOpen(context)
        }

        /**
         * Only onRefreshSuccess maps to success; failure and error both map to onFailure, and an
         * error's HTTP code and token result are dropped.
         */
        class RefreshTokenCallbackAdapter internal constructor(private val internalCallback: AccountHandler.Callback) :
            AccountManager.RefreshCallback {
            override fun onRefreshSuccess() {
                internalCallback.onSuccess()
            }

            override fun onRefreshFailed() {
                internalCallback.onFailure()
            }

            override fun onRefreshError(httpCode: Int, data: UserTokenResult?) {
                internalCallback.onFailure()
            }
        }

        class ClubAuthCallbackAdapter internal constructor(private val callback: AccountHandler.RequestClubAuthCallback) :
            AccountCallback<CookieTransferResponse>() {
            /**
             * Reports the response body's code, not the HTTP status, to the callback and returns
             * false; the cookie variant below instead reports the HTTP code and defers to the base
             * class.
             */
            override fun shouldShowError(statusCode: Int, data: CookieTransferResponse): Boolean {
                callback.onFailure(data.code)
                return false
            }

            /**
             * The callback runs before the cookie store is touched. Then each stored cookie whose
             * name equals the returned name gets the new value, so if the store holds that name
             * for two domains, both are overwritten. Cookies are only updated, never added: if
             * none matches, the store is unchanged.
             */
            override fun onSuccessResult(data: CookieTransferResponse) {
                val jalnovanName = data.data.jalnovanName
                val jalnovanValue = data.data.jalnovanValue
                val cookieDomains = data.data.cookieDomains
                callback.onSuccess(jalnovanName, jalnovanValue, cookieDomains)
                try {
                    val cookies = HttpRequestManager.getCookieManager()?.cookieStore?.cookies
                    if (cookies != null)
                        for (cookie in cookies) {
                            if (cookie.name == jalnovanName) {
                                cookie.value = jalnovanValue
                            }
                        }
                } catch (e: Exception) {
                    // Any exception from the cookie scan is printed and swallowed; the callback
                    // has already received success by then.
                    e.printStackTrace()
                }
            }
        }

        class ClubAuthCookieCallbackAdapter internal constructor(private val callback: AccountHandler.RequestClubAuthCookieCallback?) :
            AccountCallback<CookieTransferResponse>() {
            override fun shouldShowError(httpCode: Int, response: CookieTransferResponse): Boolean {
                callback?.onFailure(httpCode)
                return super.shouldShowError(httpCode, response)
            }

            /**
             * Does nothing when the response, its data or the callback is null; otherwise it runs
             * the same callback-then-cookie update as ClubAuthCallbackAdapter, also passing
             * expireAt.
             */
            override fun onSuccessResult(response: CookieTransferResponse?) {
                response?.data?.let {
                    if (callback != null) {
                        callback.onSuccess(it.jalnovanName, it.jalnovanValue, it.cookieDomains, it.expireAt)
                        try {
                            val cookies = HttpRequestManager.getCookieManager()?.cookieStore?.cookies
                            if (cookies != null)
                                for (cookie in cookies) {
                                    if (cookie.name == it.jalnovanName) {
                                        cookie.value = it.jalnovanValue
                                    }
                                }
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }
                }
            }
        }
    }

    /**
     * Static helpers that take the manager explicitly; the anonymous accountCallback calls them
     * with this@ClassXAccountManager, and each forwards to exactly one private notify method.
     */
    companion object {
        private fun dispatchUserInfoChanged(accountManager: ClassXAccountManager, user: UserInfo?) {
            accountManager.notifyLogin(user)
        }

        private fun dispatchLogout(accountManager: ClassXAccountManager) {
            accountManager.notifyLogout()
        }

        private fun dispatchUserInfoUpdated(accountManager: ClassXAccountManager, user: UserInfo?) {
            accountManager.notifyUserInfo(user)
        }
    }
}
