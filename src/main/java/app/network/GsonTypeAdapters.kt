package app.network

import com.google.gson.Gson
import com.google.gson.TypeAdapter
import com.google.gson.TypeAdapterFactory
import com.google.gson.reflect.TypeToken
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonToken
import com.google.gson.stream.JsonWriter

/**
 * 接口数据的容错解析: 数字字段收到空字符串时按 null 处理 (基本类型字段保持默认值)
 */
object GsonTypeAdapters {
    private val numberTypes = setOf<Class<*>>(
        Int::class.javaPrimitiveType!!, Int::class.javaObjectType,
        Long::class.javaPrimitiveType!!, Long::class.javaObjectType,
        Double::class.javaPrimitiveType!!, Double::class.javaObjectType,
        Float::class.javaPrimitiveType!!, Float::class.javaObjectType
    )

    @JvmStatic
    fun factory(): TypeAdapterFactory = object : TypeAdapterFactory {
        override fun <T> create(gson: Gson, type: TypeToken<T>): TypeAdapter<T>? {
            if (type.rawType !in numberTypes) return null
            val delegate = gson.getDelegateAdapter(this, type)
            return object : TypeAdapter<T>() {
                override fun write(out: JsonWriter, value: T?) = delegate.write(out, value)

                override fun read(reader: JsonReader): T? {
                    if (reader.peek() == JsonToken.STRING) {
                        val text = reader.nextString()
                        if (text.isEmpty()) return null
                        return delegate.fromJsonTree(com.google.gson.JsonPrimitive(text))
                    }
                    return delegate.read(reader)
                }
            }
        }
    }
}
