/*
 * Holds one shared Retrofit instance with a Gson converter and AppIdInterceptor. createService
 * builds API clients from it, and rebuild replaces it with one that uses the current
 * ApiUrls.baseUrl.
 */
package app.api2

import app.widget2.ApiUrls
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

object RetrofitClient {

    private var baseUrl: String = ApiUrls.baseUrl

    private var retrofit: Retrofit = Retrofit.Builder()
        .baseUrl(baseUrl)
        .addConverterFactory(GsonConverterFactory.create())
        .client(
            OkHttpClient().newBuilder()
                .addInterceptor(AppIdInterceptor())
                .build()
        ).build()

    /**
     * Services created before rebuild keep the old instance and base URL, so call createService
     * again after rebuilding.
     */
    fun <T> createService(serviceClass: Class<T>): T {
        return retrofit.create(serviceClass)
    }

    /** 按当前 ApiUrls.baseUrl 重建 Retrofit */
    fun rebuild() {
        baseUrl = ApiUrls.baseUrl
        retrofit = Retrofit.Builder()
            .baseUrl(baseUrl)
            .addConverterFactory(GsonConverterFactory.create())
            .client(
                OkHttpClient().newBuilder().addInterceptor(AppIdInterceptor()).build()
            ).build()
    }
}
