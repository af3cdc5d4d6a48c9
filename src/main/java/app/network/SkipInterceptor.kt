/*
 * Interceptor2 that returns false for every chain and does nothing else.
 */
package app.network

import network.call.Interceptor2

/**
 * app.network
 * <p>
 * 默认拦截器 暂时为空实现
 */
class SkipInterceptor : Interceptor2 {
    override fun intercept(chain: Interceptor2.Chain): Boolean {
        return false
    }
}
