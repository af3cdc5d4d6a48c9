package net.jalvovia.request.result

import java.io.Serializable

/**
 * api响应数据
 */
abstract class ResponseData : Serializable {
    /**
     * 响应码
     */
    abstract var code: Int

    /**
     * 消息
     */
    abstract var message: String
}
