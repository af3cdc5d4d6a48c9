/*
 * Builds and sends the legacy account-service calls: third-party binding, finance status,
 * anonymous login, club-auth token exchange, security info, and image-captcha fetch and verify.
 * The pass-service entry points resolve a base URL, wrap the caller's callback together with a
 * Runnable task, and pass both to a private request helper. That helper builds an AccountRequest,
 * JsonPostRequest or JsonPutRequest and executes it through HJRequestRegistry. Each task repeats
 * the same request against passBaseUrl(), so when it runs it uses the override-or-env host even if
 * the first attempt used resolveBaseUrl(). Hosts are read from ServerUrls.serverOverride() and
 * AccountConfig's env at call time and are never cached.
 */
package account.api

import account.response.ApiRequestHolder
import account.response.ApiResponse
import account.response.FinanceStatusResponse
import account.response.SecurityUserInfoResponse
import app.account.AccountManager
import app.account.AccountConfig
import app.core.SdkConfig
import app.di.component.ServerUrls
import app.env.Environment2
import app.http.legacy.HttpCallback
import com.quavivik.account.api.model.MaskCode
import com.quavivik.restvolley.webapi.RestVolleyCallback
import com.quavivik.restvolley.webapi.request.GetRequest
import net.jalvovia.request.AccountRequest
import net.jalvovia.request.CaptchaCallback
import net.jalvovia.request.HttpRequestManager
import net.jalvovia.request.JsonPostRequest
import net.jalvovia.request.JsonPutRequest
import net.jalvovia.request.result.HJRequestRegistry
import java.util.HashMap

/**
 * 接口调用入口
 */
@Deprecated("废弃使用，由AccountSDKAPI替换，ImageCodeAPI和ImageAvatarAPI组合补充")
internal class AccountApi {
    /**
     * The companion holds all of the shared state. Its only mutable member is useRunTimeHost, and
     * it applies to every call made in the process.
     */
    companion object AccountApiServiceLocator {

        @Deprecated(level = DeprecationLevel.WARNING, message = "已废弃，被ImageAvatarAPI替换", replaceWith = ReplaceWith("", ""))
        @JvmField
        var useRunTimeHost = false

        @Deprecated(level = DeprecationLevel.WARNING, message = "已废弃，被AccountSDKAPI替换", replaceWith = ReplaceWith("", ""))
        private const val QA_PASS_API = "https://qa-pass-api.example"
        @Deprecated(level = DeprecationLevel.WARNING, message = "已废弃，被AccountSDKAPI替换", replaceWith = ReplaceWith("", ""))
        private const val YZ_PASS_API = "https://yz-pass-api.example"
        @Deprecated(level = DeprecationLevel.WARNING, message = "已废弃，被AccountSDKAPI替换", replaceWith = ReplaceWith("", ""))
        private const val PASS_API = "https://pass-api.example"

        /**
         * The _BASE constants are aliases of the plain host constants, so editing a plain constant
         * changes its alias too.
         */
        @Deprecated(level = DeprecationLevel.WARNING, message = "已废弃，被AccountSDKAPI替换", replaceWith = ReplaceWith("", ""))
        private const val QA_PASS_API_BASE = QA_PASS_API
        @Deprecated(level = DeprecationLevel.WARNING, message = "已废弃，被AccountSDKAPI替换", replaceWith = ReplaceWith("", ""))
        private const val YZ_PASS_API_BASE = YZ_PASS_API
        @Deprecated(level = DeprecationLevel.WARNING, message = "已废弃，被AccountSDKAPI替换", replaceWith = ReplaceWith("", ""))
        private const val PASS_API_BASE = PASS_API

        @Deprecated(message = "已废弃，被ImageCodeAPI替换", replaceWith = ReplaceWith(""))
        private const val QA_CAPTCHA_API = "https://qa-captcha.example/api_v2"
        @Deprecated(message = "已废弃，被ImageCodeAPI替换", replaceWith = ReplaceWith(""))
        private const val CAPTCHA_API = "https://captcha.example/api_v2"
        @Deprecated(message = "已废弃，被ImageCodeAPI替换", replaceWith = ReplaceWith(""))
        private const val CAPTCHA_API_BASE = CAPTCHA_API

        @Deprecated(message = "已废弃，被ImageCodeAPI替换", replaceWith = ReplaceWith(""))
        private const val QA_CAPTCHA_VERIFY_URL = "https://qa-captcha.example/verify.php"
        @Deprecated(message = "已废弃，被ImageCodeAPI替换", replaceWith = ReplaceWith(""))
        private const val CAPTCHA_VERIFY_URL = "https://captcha.example/verify.php"
        @Deprecated(message = "已废弃，被ImageCodeAPI替换", replaceWith = ReplaceWith(""))
        private const val CAPTCHA_VERIFY_URL_BASE = CAPTCHA_VERIFY_URL
        private const val JSON_CONTENT_TYPE = "application/json"

        /**
         * DeprecationLevel.ERROR makes any Kotlin call site fail to compile. ThirdPartyBindTask
         * receives the same arguments, so a re-send differs from this call only in the host it
         * targets.
         */
        @Deprecated(level = DeprecationLevel.ERROR, message = "该方法已被替换", replaceWith = ReplaceWith(""))
        @JvmStatic
        fun bindThirdParty(
                thirdPlatform: Int,
                openId: String?, thirdAccessToken: String?,
                token: String?,
                callback: HttpCallback<LegacyResponse>
        ) {
            val baseUrl = resolveBaseUrl()
            val asyncCallback = ConditionalCallback(
                    callback,
                    ThirdPartyBindTask(thirdPlatform, openId, thirdAccessToken, token, callback)
            )
            requestThirdPartyBind(baseUrl, thirdPlatform, openId, thirdAccessToken, token, asyncCallback)
        }

        /**
         * This GET sends format=json and captchaVersion=2 to captchaBaseUrl() and parses the body
         * into MaskCode. No task wrapper is created here, so this call has no second attempt with
         * a different host.
         */
        @Deprecated(message = "已废弃，被ImageCodeAPI替换", replaceWith = ReplaceWith(""))
        @JvmStatic
        fun requestMaskCode(callback: RestVolleyCallback<MaskCode>) {
            GetRequest(SdkConfig.getInstance().context).apply {
                url(captchaBaseUrl())
                addParams("format", "json")
                addParams("captchaVersion", 2)
            }.execute(MaskCode::class.java, callback)
        }

        /**
         * The token is sent as access_token exactly as given; its type allows null.
         */
        @Deprecated(level = DeprecationLevel.ERROR, message = "该方法已被废除", replaceWith = ReplaceWith(""))
        @JvmStatic
        fun getFinanceStatus(
                token: String?,
                callback: HttpCallback<FinanceStatusResponse>
        ) {
            val baseUrl = resolveBaseUrl()
            val asyncCallback = ConditionalCallback(callback, FinanceStatusTask(token, callback))
            requestFinanceStatus(baseUrl, token, asyncCallback)
        }


        /**
         * No token is sent. The source parameter is read from AccountConfig's login tag when the
         * request is built, so a task re-run reads it again.
         */
        @Deprecated(level = DeprecationLevel.ERROR, message = "该方法已被废除", replaceWith = ReplaceWith(""))
        @JvmStatic
        fun loginAnonymous(callback: HttpCallback<ApiResponse>) {
            val baseUrl = resolveBaseUrl()
            val asyncCallback = ConditionalCallback(callback, AnonymousLoginTask(callback))
            requestAnonymous(baseUrl, asyncCallback)
        }


        /**
         * The callback here is an ApiRequestHolder, so it is wrapped by DelegatingCallback instead
         * of ConditionalCallback. requestClubAccessToken also stores the built request on it.
         */
        @Deprecated(level = DeprecationLevel.ERROR, message = "该方法已被废除", replaceWith = ReplaceWith(""))
        @JvmStatic
        fun exchangeClubAuth(
                authCookie: String?,
                callback: ApiRequestHolder<ApiResponse>
        ) {
            val baseUrl = resolveBaseUrl()
            val asyncCallback = DelegatingCallback(callback, ClubAuthTask(authCookie, callback))
            requestClubAccessToken(baseUrl, authCookie, asyncCallback)
        }


        /**
         * No token is passed in. requestSecurity reads the access token from AccountManager each
         * time it builds the request, so a re-run through SecurityTask sends whatever token is
         * current at that moment.
         */
        @Deprecated(level = DeprecationLevel.ERROR, message = "该方法已被废除", replaceWith = ReplaceWith(""))
        @JvmStatic
        fun fetchSecurity(callback: HttpCallback<SecurityUserInfoResponse>) {
            val baseUrl = resolveBaseUrl()
            val asyncCallback = ConditionalCallback(callback, SecurityTask(callback))
            requestSecurity(baseUrl, asyncCallback)
        }

        @Deprecated(message = "已废弃，被ImageCodeAPI替换", replaceWith = ReplaceWith(""))
        @JvmStatic
        fun verifyImageCode(
                code: String,
                token: String?,
                callback: CaptchaCallback
        ) {
            // This sends code, token and captchaVersion=2 to captchaVerifyUrl() through
            // HttpRequestManager rather than HJRequestRegistry. No response class is given, so the
            // CaptchaCallback receives the result as HttpRequestManager delivers it.
            HttpRequestManager.execute(
                    AccountRequestWrapper(
                            AccountRequest(captchaVerifyUrl(), "")
                                    .addParam("ip", "")
                                    .addParam("code", code)
                                    .addParam("token", token)
                                    .addParam("captchaVersion", 2)
                    ).wrappedRequest,
                    callback
            )
        }

        /**
         * With either value of useRunTimeHost, the host comes from AccountConfig's env at call
         * time. QA and YZ get their own hosts, and every other env gets the production host.
         */
        private fun resolveBaseUrl(): String = when {
            // In the false branch, a non-null serverOverride() S wins. For example, with env
            // ENV_BETA and S set, false yields S + "pass" while true yields YZ_PASS_API_BASE. With
            // no override set, both branches give the same host.
            !useRunTimeHost -> passBaseUrl()
            else -> when (AccountConfig.getInstance().env) {
                Environment2.ENV_ALPHA -> QA_PASS_API_BASE
                Environment2.ENV_BETA -> YZ_PASS_API_BASE
                else -> PASS_API_BASE
            }
        }

        /**
         * Re-issues the security request against passBaseUrl(), keeping the caller's callback.
         */
        private class SecurityTask(
                private val callback: HttpCallback<SecurityUserInfoResponse>
        ) : Runnable {
            override fun run() = requestSecurity(passBaseUrl(), callback)
        }

        /**
         * Unlike the other request helpers this one is not private. The access_token value comes
         * from AccountManager at build time, not from a parameter.
         */
        @Deprecated(message = "该方法已被废除", replaceWith = ReplaceWith(""))
        fun requestSecurity(
                url: String,
                callback: HttpCallback<SecurityUserInfoResponse>
        ) {
            val call = AccountRequest(url, "/user/security")
                    .addParam("access_token", AccountManager.getInstance().accessToken)
            HJRequestRegistry.execute(
                    AccountRequestWrapper(call).wrappedRequest,
                    SecurityUserInfoResponse::class.java,
                    callback
            )
        }

        @Deprecated(message = "已废弃，被ImageCodeAPI替换", replaceWith = ReplaceWith(""))
        private fun captchaVerifyUrl(): String = ServerUrls.serverOverride()?.let { it + "captcha/verify.php" } ?: when (AccountConfig.getInstance().env) {
            Environment2.ENV_ALPHA -> QA_CAPTCHA_VERIFY_URL
            else -> CAPTCHA_VERIFY_URL
        }

        @Deprecated(message = "已废弃，被ImageCodeAPI替换", replaceWith = ReplaceWith(""))
        private fun captchaBaseUrl(): String = ServerUrls.serverOverride()?.let { it + "captcha/api_v2" } ?: when (AccountConfig.getInstance().env) {
            Environment2.ENV_ALPHA -> QA_CAPTCHA_API
            else -> CAPTCHA_API_BASE
        }

        /**
         * "pass" is appended to the override directly with no separator inserted, so the
         * override's own trailing characters decide how the two join. ENV_ALPHA and ENV_BETA get
         * their own hosts, and any other env gets production.
         */
        private fun passBaseUrl(): String = ServerUrls.serverOverride()?.let { it + "pass" } ?: when (AccountConfig.getInstance().env) {
            Environment2.ENV_ALPHA -> QA_PASS_API_BASE
            Environment2.ENV_BETA -> YZ_PASS_API_BASE
            else -> PASS_API_BASE
        }

        /**
         * Captures every argument of the bind call, so running it sends the same bind again with
         * only the host replaced by passBaseUrl().
         */
        private class ThirdPartyBindTask(
                private val thirdPlatform: Int,
                private val openId: String?,
                private val thirdAccessToken: String?,
                private val token: String?,
                private val callback: HttpCallback<LegacyResponse>
        ) : Runnable {
            override fun run() {
                requestThirdPartyBind(
                        passBaseUrl(),
                        thirdPlatform,
                        openId,
                        thirdAccessToken,
                        token,
                        callback
                )
            }
        }

        private class FinanceStatusTask(
                private val token: String?,
                private val callback: HttpCallback<FinanceStatusResponse>
        ) : Runnable {
            override fun run() = requestFinanceStatus(passBaseUrl(), token, callback)
        }

        @Deprecated(message = "该方法已被替换", replaceWith = ReplaceWith(""))
        private fun requestThirdPartyBind(
                baseUrl: String,
                thirdPlatform: Int,
                openId: String?,
                thirdAccessToken: String?,
                token: String?,
                callback: HttpCallback<LegacyResponse>
        ) {
            // The bind is sent as a JSON PUT. third_party carries the integer platform code as
            // given, and the two tokens may be null.
            HJRequestRegistry.execute(
                    AccountRequestWrapper(
                            JsonPutRequest(baseUrl, "/thirdparty/bind")
                                    .addParam("access_token", token)
                                    .addParam("third_party", thirdPlatform)
                                    .addParam("open_id", openId)
                                    .addParam("third_party_access_token", thirdAccessToken)
                    ).wrappedRequest,
                    LegacyResponse::class.java,
                    callback
            )
        }

        /**
         * Repeats the anonymous login against passBaseUrl(), which reads the login tag afresh.
         */
        private class AnonymousLoginTask(
                private val callback: HttpCallback<ApiResponse>
        ) : Runnable {
            override fun run() = requestAnonymous(passBaseUrl(), callback)
        }

        /**
         * Keeps the same cookie and holder, so a re-run also overwrites the holder's apiRequest
         * with the new request.
         */
        private class ClubAuthTask(
                private val authCookie: String?,
                private val callback: ApiRequestHolder<ApiResponse>
        ) : Runnable {
            override fun run() = requestClubAccessToken(passBaseUrl(), authCookie, callback)
        }

        @Deprecated(message = "该方法已被废除", replaceWith = ReplaceWith(""))
        private fun requestAnonymous(
                baseUrl: String,
                callback: HttpCallback<ApiResponse>
        ) = HJRequestRegistry.execute(
                AccountRequestWrapper(
                        JsonPostRequest(baseUrl, "/Anonymous")
                                .addParam("source", AccountConfig.getInstance().getLoginTag())
                ).wrappedRequest,
                ApiResponse::class.java,
                callback
        )

        @Deprecated(message = "该方法已被废除", replaceWith = ReplaceWith(""))
        private fun requestClubAccessToken(
                baseUrl: String,
                authCookie: String?,
                callback: ApiRequestHolder<ApiResponse>
        ) {
            // The cookie is sent twice: in the body through this map, and as a header below.
            val fields = HashMap<String, Any?>()
            fields["club_auth_cookie"] = authCookie
            val request = JsonPostRequest(baseUrl, "/api/clubAuthToAccessToken")
                    .apply {
                        // ENV_ALPHA gets the ClubAuth_DEV header. ENV_RELEASE and every other env
                        // get ClubAuth, because those two branches are identical.
                        when (AccountConfig.getInstance().env) {
                            Environment2.ENV_ALPHA -> addHeader("ClubAuth_DEV", authCookie)
                            Environment2.ENV_RELEASE -> addHeader("ClubAuth", authCookie)
                            else -> addHeader("ClubAuth", authCookie)
                        }
                    }
            // This request is not built through AccountRequestWrapper's constructor; its
            // parameters are attached with the static attachParams instead. The unwrapped request
            // is then the one executed.
            AccountRequestWrapper.attachParams(request, fields)
            // The request is stored on the holder before execute, so it is already set by the time
            // any response reaches the callback.
            callback.apiRequest = request
            HJRequestRegistry.execute(request, ApiResponse::class.java, callback)
        }

        /**
         * The token is forwarded as access_token on an AccountRequest. The response is parsed into
         * FinanceStatusResponse.
         */
        @Deprecated(message = "该方法已被废除", replaceWith = ReplaceWith(""))
        private fun requestFinanceStatus(
                baseUrl: String,
                token: String?,
                callback: HttpCallback<FinanceStatusResponse>
        ) = HJRequestRegistry.execute(
                AccountRequestWrapper(
                        AccountRequest(baseUrl, "/user/finace/status")
                                .addParam("access_token", token)
                ).wrappedRequest,
                FinanceStatusResponse::class.java,
                callback
        )
    }
}
