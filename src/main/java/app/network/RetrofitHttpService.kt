/*
 * Adapts ClassXRequest objects to Retrofit. A single generic RetrofitApi interface sends GET,
 * POST, PUT or DELETE to any URL with the caller's headers. Each RetrofitCall builds a Retrofit
 * call from the request's method and body settings, sends it synchronously or asynchronously, and
 * passes the raw response text to GsonResponseParser, typed by the request's returnType.
 */
package app.network

import com.google.gson.Gson
import com.mitalia.classx.network.restful.ClassXRequest
import java.io.IOException
import network.call.Call
import network.call.Callback2
import network.call.Converter
import network.call.Response2
import okhttp3.FormBody
import okhttp3.MediaType
import okhttp3.RequestBody
import okhttp3.ResponseBody
import org.json.JSONObject
import retrofit2.Callback
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.HeaderMap
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.QueryMap
import retrofit2.http.Url

/**
 * app.network
 * <p>
 * Retrofit 实现
 */
class RetrofitHttpService constructor(baseUrl: String) : Call.CallFactory {

    /**
     * No converter factory is added, so every method yields a raw ResponseBody. Retrofit rejects a
     * base URL it cannot parse or one that does not end in '/'.
     */
    private var retrofitApi: RetrofitApi = Retrofit.Builder()
            .baseUrl(baseUrl)
            .build()
            .create(RetrofitApi::class.java)
    private var responseParser: Converter = GsonResponseParser()

    interface RetrofitApi {
        // @Url resolves each path against the base URL. Query values are sent as given, without
        // further percent-encoding.
        @GET
        fun getCall(@HeaderMap headerMap: Map<String, String>?, @Url path: String, @QueryMap(encoded = true) params: Map<String, String>?): retrofit2.Call<ResponseBody>

        @POST
        fun postCall(@HeaderMap headerMap: Map<String, String>?, @Url path: String, @Body body: RequestBody?): retrofit2.Call<ResponseBody>

        @PUT
        fun putCall(@HeaderMap headerMap: Map<String, String>?, @Url path: String, @Body body: RequestBody?): retrofit2.Call<ResponseBody>

        @DELETE
        fun deleteCall(@HeaderMap headerMap: Map<String, String>?, @Url path: String): retrofit2.Call<ResponseBody>
    }

    /**
     * Only captures the request; nothing is sent until execute or enqueue.
     */
    override fun create(request: ClassXRequest): Call<Any> {
        return RetrofitCall(request)
    }

    /**
     * An inner class, so it uses the outer retrofitApi and responseParser.
     */
    inner class RetrofitCall<T>(val request: ClassXRequest) : Call<T> {
        /**
         * Each enqueue builds a fresh Retrofit call, so the same RetrofitCall can be sent more
         * than once.
         */
        override fun enqueue(callback: Callback2<T>) {
            buildCall(request).enqueue(object : Callback<ResponseBody> {
                override fun onFailure(call: retrofit2.Call<ResponseBody>, t: Throwable) {
                    callback.onFailed(t)
                }

                // Non-2xx responses also arrive here and reach onSuccess, parsed from the error
                // body.
                override fun onResponse(call: retrofit2.Call<ResponseBody>, response: Response<ResponseBody>) {
                    val r = try {
                        parseResponse(response)
                    } catch (e: NullPointerException) {
                        callback.onFailed(e)
                        return
                    }
                    callback.onSuccess(r)
                }
            })
        }

        /**
         * Blocks the calling thread. Network errors surface as IOException, and a missing body or
         * returnType as NullPointerException.
         */
        @Throws(IOException::class)
        override fun execute(): Response2<T> {
            return parseResponse(buildCall(request).execute())
        }

        /**
         * Example: parameters {a=1}. With formPost set, the body is form a=1. Without it and with
         * no bodyObject, the body is JSON {"a":"1"}. With a bodyObject and no formPost, the
         * object's JSON is sent and the parameters are dropped.
         */
        private fun buildBody(request: ClassXRequest): RequestBody {
            val body: RequestBody
            val paramsMap = request.parameters
            val paramsObj = request.bodyObject

            val kvBuilder = FormBody.Builder()
            val jsonObject = JSONObject()

            if (paramsMap != null) {
                //设置请求参数 form 格式和其它请求类型不一样
                for (entry in paramsMap.entries) {
                    val k = entry.key
                    val v = entry.value
                    if (request.formPost) {
                        kvBuilder.add(k, v)
                    } else {
                        jsonObject.put(k, v)
                    }
                }
            }

            // Uses a default Gson, not the parser's instance with its registered adapters.
            val paramsObjJson = paramsObj?.let { Gson().toJson(paramsObj) }

            //设置请求参数值
            if (request.formPost) {
                // In form mode the bodyObject is ignored.
                body = kvBuilder.build()
            } else if (paramsObjJson != null) {
                body = RequestBody.create(MediaType.parse("application/json;charset=utf-8"), paramsObjJson)
            } else {
                // With no parameters this sends "{}".
                body = RequestBody.create(MediaType.parse("application/json;charset=utf-8"), jsonObject.toString())

            }
            return body
        }


        private fun buildCall(request: ClassXRequest): retrofit2.Call<ResponseBody> {
            return when (request.httpMethod) {
                // GET sends the parameters as the query and never builds a body.
                ClassXRequest.METHOD_GET -> retrofitApi.getCall(request.headers, request.url, request.parameters)

                ClassXRequest.METHOD_POST -> {
                    //设置请求参数值
                    val body = buildBody(request)
                    retrofitApi.postCall(request.headers, request.url, body)
                }

                ClassXRequest.METHOD_PUT -> {
                    //设置请求参数值
                    val body = buildBody(request)
                    retrofitApi.putCall(request.headers, request.url, body)
                }
                // DELETE sends neither parameters nor a body. Any other method value throws
                // IllegalStateException from execute or enqueue before anything is sent.
                ClassXRequest.METHOD_DELETE -> retrofitApi.deleteCall(request.headers, request.url)
                else -> throw IllegalStateException("hirestful only support GET POST for now ,url=" + request.url)
            }
        }

        /**
         * The body is read once with string(). A null body or a null returnType fails at the !!
         * checks with NullPointerException.
         */
        private fun parseResponse(response: Response<ResponseBody>): Response2<T> {
            val rawData = if (response.isSuccessful) {
                response.body()?.string()
            } else {
                response.errorBody()?.string()
            }
            return responseParser.convert(rawData!!, request.returnType!!)
        }
    }
}
