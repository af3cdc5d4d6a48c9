/*
 * Adds an optional HTTP body and a content type to an ApiRequest; setHttpEntity replaces the body
 * later and returns the request for chaining.
 */
package net.jalvovia.request

import org.apache.http.HttpEntity

/**
 * push一个请求到服务器
 */
open class EntityRequest(
    url: String,
    path: String?,
    entity: HttpEntity? = null,
    var contentType: String = DEFAULT_CONTENT_TYPE,
) : ApiRequest(url, path) {

    var entity: HttpEntity? = entity
        private set

    /**
     * 设置请求体,返回当前请求以便链式调用
     */
    fun setHttpEntity(httpEntity: HttpEntity?): EntityRequest {
        entity = httpEntity
        return this
    }

    companion object {
        /**
         * Because it is a var, changing it affects only requests constructed afterwards.
         */
        @JvmField
        var DEFAULT_CONTENT_TYPE = "application/json"

        @JvmField
        val MULTIPART_FORM_DATA = "multipart/form-data"
    }
}
