/*
 * Parses a JSON envelope into Response2. status, message and time go to code, message and source.
 * data becomes the body when status is 0, or a string map in headers when it is not. Any parse
 * error sets code to -1 with the exception message instead of throwing.
 */
package app.network

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.reflect.TypeToken
import network.call.Converter
import network.call.Response2
import java.lang.reflect.Type
import org.json.JSONArray
import org.json.JSONObject

/**
 * app.network
 * <p>
 * Gson 解析
 */
class GsonResponseParser : Converter {
    private var gson: Gson = GsonBuilder().registerTypeAdapterFactory(GsonTypeAdapters.factory()).create()
    override fun <T> convert(rawData: String, dataType: Type): Response2<T> {
        val response: Response2<T> =  Response2<T>()
        try {
            val json = JSONObject(rawData)
            // A missing status reads as 0 and so is treated as success below.
            response.code = json.optInt("status")
            response.message = json.optString("message")
            response.source = json.optString("time")
            // opt gives null only for a missing key; a JSON null is JSONObject.NULL, which matches
            // no dataType and ends with a null body.
            val opt = json.opt("data")

            if (opt == null) {
                response.body = null
            } else if (opt is JSONObject || opt is JSONArray) {
                // 抽取数据正确/错误数据
                if (response.code == 0) {
                    response.body = gson.fromJson<T>(opt.toString(), dataType)
                } else {
                    val stringMapTypeToken = object : TypeToken<Map<String, String>>() {}.type
                    // For a failure payload that is an array, the map parse throws and the catch
                    // sets code to -1.
                    response.headers = gson.fromJson<Any>(opt.toString(), stringMapTypeToken) as Map<String, String>
                }
            } else if (opt.javaClass == dataType) {
                response.body = opt as T
            } else {
                response.body = null
            }
        } catch (e: Exception) {
            e.printStackTrace()
            response.code = -1
            response.message = e.message
        }
        // Set on success and failure alike, to the whole raw text.
        response.cacheKey = rawData
        return response
    }
}
