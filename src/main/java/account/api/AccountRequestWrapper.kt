package account.api

import app.core.SdkConfig
import net.jalvovia.request.ApiRequest

/**
 * Readies a legacy pass API request before it is executed: the SDK's user agent, as
 * RestVolleyExecutor.prepare gives the newer calls.
 */
internal class AccountRequestWrapper(request: ApiRequest) {

    val wrappedRequest: ApiRequest = request.also {
        if (it.userAgent == null) {
            it.userAgent = SdkConfig.getInstance().userAgent
        }
    }

    companion object {
        /**
         * Puts each field on the request as a param (null values too) and readies it, keeping the
         * same request object.
         */
        @JvmStatic
        fun attachParams(request: ApiRequest, fields: Map<String, Any?>): ApiRequest {
            for ((name, value) in fields) {
                request.addParam(name, value)
            }
            return AccountRequestWrapper(request).wrappedRequest
        }
    }
}
