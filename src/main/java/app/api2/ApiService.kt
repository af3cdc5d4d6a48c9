/*
 * Retrofit endpoint declarations. RetrofitClient.createService builds the implementation, each
 * method sends its argument as a JSON POST body, and each returns an unexecuted Call.
 */
package app.api2

import app.model.ApiResponse
import app.model.GetWidgetRequestBean
import app.model.GetWidgetResponseBean
import app.model.JoinGroupResponseBean
import app.model.MqttRequest
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST

interface ApiService {
    @POST("widget/entry_page")
    fun fetchEntryPage(@Body body: GetWidgetRequestBean): Call<ApiResponse<GetWidgetResponseBean>>

    @POST("group/join")
    fun joinGroup(@Body body: MqttRequest): Call<ApiResponse<JoinGroupResponseBean>>
}
