/*
 * Declares the request for a channel's room password. It sends the access token as a header and
 * the channel id as the room_id path segment, and returns the body as a string.
 */
package app.live.login

import com.mitalia.classx.network.restful.annotation.GET
import com.mitalia.classx.network.restful.annotation.Header
import com.mitalia.classx.network.restful.annotation.Path
import network.call.Call

interface PasswordApi {
    @GET("reservation/api/v1/front_end/teacher/pwd/room_id/{room_id}")
    fun fetchRoomPassword(
      @Header("access_token") accessToken: String,
      @Path("room_id") channelId: String
    ): Call<String>
}
