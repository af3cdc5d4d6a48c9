package net.jalvovia.request

/**
 * HEAD 请求, 没有请求体
 */
open class JsonHeadRequest(url: String, path: String?) : ApiRequest(url, path)
