package network.call

import java.lang.reflect.Type

/**
 * 类描述：Converter接口，实现这个接口可以对网络请求的结果进行转换
 *
 */
interface Converter {
    /**
     * 将String转化为Response<T>
     */
    fun <T> convert(rawData: String, dataType: Type): Response2<T>
}
