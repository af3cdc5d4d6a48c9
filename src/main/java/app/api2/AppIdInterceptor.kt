/*
 * Sets an X-APP-ID header on each outgoing request from WidgetEntry.appKey as it is sent,
 * replacing any X-APP-ID already there, then passes the request down the chain.
 */
package app.api2

import app.widget2.WidgetEntry
import java.io.IOException
import okhttp3.Interceptor
import okhttp3.Request
import okhttp3.Response

class AppIdInterceptor : Interceptor{
    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        var request =chain.request()
        val newRequest :Request = request.newBuilder()
            .header("X-APP-ID", WidgetEntry.appKey)
            .build()

        return chain.proceed(newRequest)
    }
}
