/*
 * Once a response has arrived, checks whether its code is 50000. For requests that ask for a token
 * check, that code shows the token-invalid dialog. Requests and responses pass through unchanged.
 */
package app.net.interceptor

import app.dialog.TokenInvalidateHelper
import network.call.Interceptor2

class TokenExpiredInterceptor : Interceptor2 {
    override fun intercept(chain: Interceptor2.Chain): Boolean {
        val response = chain.getResponse()
        val request = chain.request()
        
        if (!chain.isBeforeResponse() && response != null && response.code == 50000) {
            if (request.needCheckToken()) {
                TokenInvalidateHelper.showTokenInvalidateDialog()
            }
        }
        return false
    }
}
