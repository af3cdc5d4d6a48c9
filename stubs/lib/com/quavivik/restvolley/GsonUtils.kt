// Stand-in for com.quavivik.restvolley.GsonUtils (company library, not served): Gson helpers;
// the opt* variants return null instead of throwing. Bitmap fields (a decoded image kept beside
// the data) are never read from or written to JSON.
package com.quavivik.restvolley

import com.google.gson.ExclusionStrategy
import com.google.gson.FieldAttributes
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import java.lang.reflect.Type

object GsonUtils {
    private val gson: Gson = GsonBuilder().setExclusionStrategies(object : ExclusionStrategy {
        override fun shouldSkipField(f: FieldAttributes): Boolean = f.declaredClass == android.graphics.Bitmap::class.java

        override fun shouldSkipClass(clazz: Class<*>): Boolean = false
    }).create()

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
