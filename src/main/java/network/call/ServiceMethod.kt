package network.call

import com.mitalia.classx.network.restful.ClassXRequest
import com.mitalia.classx.network.restful.annotation.Body
import com.mitalia.classx.network.restful.annotation.CacheLoadStrategy
import com.mitalia.classx.network.restful.annotation.CacheSaveStrategy
import com.mitalia.classx.network.restful.annotation.Filed
import com.mitalia.classx.network.restful.annotation.GET
import com.mitalia.classx.network.restful.annotation.Header
import com.mitalia.classx.network.restful.annotation.Interceptor
import com.mitalia.classx.network.restful.annotation.POST
import com.mitalia.classx.network.restful.annotation.Path
import java.lang.reflect.Method
import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type
import java.net.URLEncoder

/**
 * 接口方法的解析结果: 请求方式, 相对路径, 返回数据类型, 以及每个参数的注解
 */
class ServiceMethod private constructor(
    private val baseUrl: String,
    private val httpMethod: Int,
    private val relativeUrl: String,
    private val formPost: Boolean,
    private val needLogin: Boolean,
    private val returnType: Type,
    private val parameterAnnotations: Array<Annotation?>
) {

    fun toRequest(method: Method, args: Array<Any>?): ClassXRequest {
        val request = ClassXRequest()
        request.httpMethod = httpMethod
        request.formPost = formPost
        request.needLogin = needLogin
        request.returnType = returnType
        var path = relativeUrl
        for (i in parameterAnnotations.indices) {
            val value = args?.getOrNull(i)
            when (val annotation = parameterAnnotations[i]) {
                is Path -> path = path.replace(
                    "{${annotation.value}}", URLEncoder.encode(value.toString(), "UTF-8")
                )
                is Header -> if (value != null) request.addHeader(annotation.value, value.toString())
                is Filed -> if (value != null) {
                    val params = request.parameters ?: LinkedHashMap<String, String>().also { request.parameters = it }
                    params[annotation.value] = value.toString()
                }
                is Body -> request.bodyObject = value
                is CacheLoadStrategy -> request.cacheLoadStrategy = value as Int
                is CacheSaveStrategy -> request.cacheable = value as Boolean
                else -> throw IllegalArgumentException(
                    "parameter $i of ${method.declaringClass.simpleName}.${method.name} has no restful annotation"
                )
            }
        }
        request.url = baseUrl + path
        return request
    }

    companion object {
        fun parse(baseUrl: String, method: Method): ServiceMethod {
            val get = method.getAnnotation(GET::class.java)
            val post = method.getAnnotation(POST::class.java)
            val httpMethod: Int
            val relativeUrl: String
            var formPost = false
            when {
                get != null -> {
                    httpMethod = ClassXRequest.METHOD_GET
                    relativeUrl = get.value
                }
                post != null -> {
                    httpMethod = ClassXRequest.METHOD_POST
                    relativeUrl = post.value
                    formPost = post.formPost
                }
                else -> throw IllegalArgumentException(
                    "${method.declaringClass.simpleName}.${method.name} needs @GET or @POST"
                )
            }
            val needLogin = method.getAnnotation(Interceptor::class.java)?.needLogin ?: false
            val genericReturnType = method.genericReturnType
            if (genericReturnType !is ParameterizedType || genericReturnType.rawType != Call::class.java) {
                throw IllegalArgumentException(
                    "${method.declaringClass.simpleName}.${method.name} must return Call<T>"
                )
            }
            var dataType = genericReturnType.actualTypeArguments[0]
            if (dataType is java.lang.reflect.WildcardType) dataType = dataType.upperBounds[0]
            val annotations = method.parameterAnnotations.map { list ->
                list.firstOrNull {
                    it is Path || it is Header || it is Filed || it is Body ||
                        it is CacheLoadStrategy || it is CacheSaveStrategy
                }
            }.toTypedArray()
            return ServiceMethod(baseUrl, httpMethod, relativeUrl, formPost, needLogin, dataType, annotations)
        }
    }
}
