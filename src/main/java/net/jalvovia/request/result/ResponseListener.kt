package net.jalvovia.request.result

/**
 * 接收分发的结果, 返回 true 表示已处理
 */
interface ResponseListener<Data> {
    fun onResult(data: Data, httpStatus: Int): Boolean
}
