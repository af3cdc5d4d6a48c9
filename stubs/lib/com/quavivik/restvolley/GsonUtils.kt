// Stand-in for com.quavivik.restvolley.GsonUtils (company library, not served): Gson helpers;
// the opt* variants return null instead of throwing.
package com.quavivik.restvolley

import com.google.gson.Gson
import java.lang.reflect.Type

object GsonUtils {
    private val gson = Gson()

    @JvmStatic
    fun getGson(): Gson = gson

    @JvmStatic
    fun toJsonString(obj: Any?): String = gson.toJson(obj)

    @JvmStatic
    fun optToJsonString(obj: Any?): String? = try {
        gson.toJson(obj)
    } catch (e: Exception) {
        null
    }

    @JvmStatic
    fun <T> fromJsonStringThrowEx(json: String?, type: Type): T = gson.fromJson(json, type)

    @JvmStatic
    fun <T> fromJsonStringThrowEx(json: String?, type: Class<T>): T = gson.fromJson(json, type)

    @JvmStatic
    fun <T> optFromJsonString(json: String?, type: Class<T>): T? = try {
        gson.fromJson(json, type)
    } catch (e: Exception) {
        null
    }

    @JvmStatic
    fun <T> optFromJsonString(json: String?, type: Type): T? = try {
        gson.fromJson<T>(json, type)
    } catch (e: Exception) {
        null
    }
}
