/*
 * Declares the mall endpoint: a GET to api/getMallUrl, marked needLogin, returning a deferred Call
 * of MainTabBean.
 */
package app.api

import com.mitalia.classx.main.bean.MainTabBean
import com.mitalia.classx.network.restful.annotation.GET
import com.mitalia.classx.network.restful.annotation.Interceptor
import network.call.Call

/**
 * app.api
 * <p>
 * 商城相关接口
 */
interface MallApi {

    @GET("api/getMallUrl")
    @Interceptor(needLogin = true)
    fun fetchMallUrl(): Call<MainTabBean>
}
