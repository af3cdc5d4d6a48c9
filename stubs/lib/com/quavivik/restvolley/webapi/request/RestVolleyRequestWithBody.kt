// Stand-in for com.quavivik.restvolley.webapi.request.RestVolleyRequestWithBody (company library,
// not served): a request with a body: the entity or bytes set, else its params as a form, or as
// multipart when a file or stream is among them or paramsToMultipartEntity was called.
package com.quavivik.restvolley.webapi.request

import android.content.Context
import com.squareup.okhttp.FormEncodingBuilder
import com.squareup.okhttp.MediaType
import com.squareup.okhttp.MultipartBuilder
import com.squareup.okhttp.RequestBody
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.InputStream
import org.apache.http.HttpEntity

@Suppress("UNCHECKED_CAST")
abstract class RestVolleyRequestWithBody<T : RestVolleyRequestWithBody<T>>(context: Context?, method: String) :
    RestVolleyRequest<T>(context, method) {
    private var bodyBytes: ByteArray? = null
    private var bodyType: String? = null
    private var multipart = false

    fun setBody(entity: HttpEntity?): T {
        if (entity != null) {
            val out = ByteArrayOutputStream()
            entity.writeTo(out)
            bodyBytes = out.toByteArray()
            bodyType = entity.contentType?.value
        }
        return this as T
    }

    fun setBody(bytes: ByteArray?): T {
        bodyBytes = bytes
        bodyType = null
        return this as T
    }

    /** A text body, sent as the content type set (plain text when none). */
    fun setBody(text: String?): T {
        bodyBytes = text?.toByteArray(charset(charset))
        bodyType = contentType ?: "text/plain; charset=$charset"
        return this as T
    }

    fun addParams(name: String, file: File): T = addParams(name, file as Any?)

    fun addParams(name: String, stream: InputStream): T = addParams(name, stream as Any?)

    fun paramsToMultipartEntity(): T {
        multipart = true
        return this as T
    }

    override fun buildBody(): RequestBody? {
        bodyBytes?.let {
            val type = bodyType ?: contentType ?: "application/octet-stream"
            return RequestBody.create(MediaType.parse(type), it)
        }
        if (multipart || params.values.any { it is File || it is InputStream }) {
            val builder = MultipartBuilder().type(MultipartBuilder.FORM)
            for ((k, v) in params) {
                when (v) {
                    null -> {}
                    is File -> builder.addFormDataPart(k, v.name, RequestBody.create(MediaType.parse("application/octet-stream"), v))
                    is InputStream -> builder.addFormDataPart(k, k, RequestBody.create(MediaType.parse("application/octet-stream"), v.readBytes()))
                    else -> builder.addFormDataPart(k, v.toString())
                }
            }
            if (params.isEmpty()) builder.addFormDataPart("", "")
            return builder.build()
        }
        val form = FormEncodingBuilder()
        for ((k, v) in params) if (v != null) form.add(k, v.toString())
        return if (params.isEmpty()) RequestBody.create(MediaType.parse(contentType ?: "application/x-www-form-urlencoded"), ByteArray(0)) else form.build()
    }
}
