/*
 * Turns a key/value map or any object into JSON and wraps its UTF-8 bytes in an Apache HttpEntity
 * for use as a request body. RequestBodyBuilder collects params until build(), and jsonEntity
 * serializes an object directly; both end in stringEntity, which gives null instead of an entity
 * for empty text or when encoding throws.
 */
package account.api

import android.text.TextUtils
import app.util.JsonUtils
import org.apache.http.HttpEntity
import org.apache.http.entity.ByteArrayEntity

@Deprecated("该类已被废除", ReplaceWith(""))
object RequestBodies {

    class RequestBodyBuilder {

        private val params = HashMap<String, Any?>()

        fun put(key: String, value: Any?): RequestBodyBuilder {
            params.put(key, value)
            return this
        }

        fun build(): HttpEntity? {
            val json = JsonUtils.optToJsonString(params)
            return stringEntity(json)
        }
    }

    /**
     * 构建 json 请求实体
     */
    fun jsonEntity(any: Any): HttpEntity? {
        val json = JsonUtils.optToJsonString(any)
        return stringEntity(json)
    }

    fun stringEntity(body: String): HttpEntity? {
        // Empty or null-equivalent text yields a null entity rather than an empty body, so callers
        // must handle null.
        if (TextUtils.isEmpty(body)) {
            return null
        }
        try {
            val bytesBody = body.toByteArray(Charsets.UTF_8)
            return ByteArrayEntity(bytesBody)
        } catch (e: Exception) {
            return null
        }
    }

}
