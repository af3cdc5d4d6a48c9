package app.cache2

import app.util.Logger
import net.jalvovia.request.ApiRequest
import net.jalvovia.request.result.LifeProcessor
import app.core.SdkConfig
import com.quavivik.common.util.DeviceUtils

class RequestHeaderInjector : LifeProcessor {

    private val pragmaUuidHeader = "pragma-uuid"
    private val accessTokenHeader = "access_token"

    /**
     * User agent, device id and access token are read on every call, so a changed token applies to
     * the next request.
     */
    override fun notifyLifecycle(apiRequest: ApiRequest) {
        // 添加 HTTP 请求头
        val userAgent = SdkConfig.getInstance().userAgent
        Logger.debug("userAgent = $userAgent")
        apiRequest.userAgent = userAgent
        apiRequest.addHeader(pragmaUuidHeader, DeviceUtils.getDeviceID(SdkConfig.getInstance().context))
        apiRequest.addHeader(accessTokenHeader, SdkConfig.getInstance().accessToken)
    }
}
