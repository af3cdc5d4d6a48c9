/*
 * Before each request is sent, adds an access_token header and an hjuseragent header. Each falls
 * back to an empty string when the stored token or the configured user agent is null.
 */
package app.net.interceptor

import app.core.SdkConfig
import app.session.UserManager
import network.call.Interceptor2

class AccessHeaderInterceptor : Interceptor2 {
    override fun intercept(chain: Interceptor2.Chain): Boolean {
        val request = chain.request()
        chain.getResponse()

        if (chain.isBeforeResponse()) {
            val token = UserManager.AccessTokenStore.getAccessToken() ?: ""
            request.addHeader("access_token", token)
            
            val userAgent = SdkConfig.getInstance().userAgent ?: ""
            request.addHeader("hjuseragent", userAgent)
        }
        return false
    }
}
