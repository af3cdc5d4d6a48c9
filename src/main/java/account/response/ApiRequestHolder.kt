package account.response

import net.jalvovia.request.ApiRequest
import net.jalvovia.request.result.ResponseData
import app.http.legacy.HttpCallback

/**
 * http访问回调
 */
abstract class ApiRequestHolder<D : ResponseData> : HttpCallback<D>() {

    /**
     * 正在执行的Api Request请求
     */
    open var apiRequest: ApiRequest? = null
}
