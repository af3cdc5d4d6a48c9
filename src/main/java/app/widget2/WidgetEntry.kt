/*
 * Joins a group over HTTP, then connects or subscribes over MQTT with the credentials the server
 * returns. enter drops any open connection and posts a join request built from a ChatUser and the
 * device ID. On a valid reply it stores the topic, first widget key and hxUser credentials in this
 * object's fields before calling MqttManager. Request failures show a short Toast. setEnvironment
 * and setListener forward to the shared MqttManager and belong before enter, so the environment
 * and listener are in place when the join runs.
 */
package app.widget2

import android.content.Context
import android.widget.Toast

import app.api2.ApiService
import app.api2.RetrofitClient
import app.model.ApiResponse
import app.model.ChatUser
import app.model.JoinGroupResponseBean
import app.model.MqttRequest

import com.quavivik.common.util.DeviceUtils

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

object WidgetEntry {
    /**
     * Set from the first widget in the join reply; keeps its previous value when the reply lists
     * no widgets.
     */
    var widgetKey: String? = null
    var appKey = ""
    var userName = ""
    var password = ""
    var clientId = ""
    var topic = ""
    /**
     * Overwritten on every enter call, before the request is sent.
     */
    var groupId = ""

    fun enter(context: Context, groupId: String, userId: String, nickname: String = "", avatar: String = "", isTeacher: Boolean = false, ext: String = "") {
        // Any open connection is dropped first, so the reply normally takes the connect branch,
        // which builds a fresh client.
        if (MqttManager.getInstance().isConnected()) {
            MqttManager.getInstance().disconnect()
        }

        this.groupId = groupId

        val chatUser = ChatUser(avatar, ext, isTeacher, nickname, userId)

        val mqttRequest = MqttRequest(
            groupId,
            DeviceUtils.getDeviceID(context),
            chatUser,
            null
        )

        RetrofitClient.createService(ApiService::class.java).joinGroup(mqttRequest).enqueue(object : Callback<ApiResponse<JoinGroupResponseBean>> {
            override fun onResponse(call: Call<ApiResponse<JoinGroupResponseBean>>, widgetResponse: Response<ApiResponse<JoinGroupResponseBean>>) {
                val widget = widgetResponse.body()

                // Requires both isValid and a non-null body; otherwise the Toast shows
                // lastModified, or "null" when there was no reply body.
                if (widget?.isValid == true && widget.body != null) {
                    val body = widget.body!!
                    topic = body.mqtt.topic

                    if (body.widgets.isNotEmpty()) {
                        widgetKey = body.widgets[0].widgetKey
                    }

                    val hxUser = body.mqtt.hxUser

                    // Without hxUser, nothing connects and no message is shown; userName, password
                    // and clientId are set only on this path.
                    if (hxUser != null) {
                        userName = hxUser.hxUserId
                        password = hxUser.token
                        clientId = hxUser.clientId

                        if (MqttManager.getInstance().isConnected()) {
                            MqttManager.getInstance().subscribeDefault(topic, widgetKey)
                        } else {
                            MqttManager.getInstance().connect(context, hxUser.hxUserId, hxUser.token, hxUser.clientId, topic, widgetKey, body.mqtt.connectionHost)
                        }
                    }
                } else {
                    Toast.makeText(context, "进入失败:" + widget?.lastModified, Toast.LENGTH_SHORT).show()
                }
            }

            override fun onFailure(call: Call<ApiResponse<JoinGroupResponseBean>>, throwable: Throwable) {
                Toast.makeText(context, "进入失败" + throwable.message, Toast.LENGTH_SHORT).show()
            }
        })
    }

    /**
     * Only disconnects; the stored topic, key and credentials keep their values.
     */
    fun exit() {
        MqttManager.getInstance().disconnect()
    }

    fun setEnvironment(env: MqttManager.Environment) {
        MqttManager.getInstance().switchEnvironment(env)
    }

    fun setListener(listener: MqttManager.MqttListener) {
        MqttManager.getInstance().registerListener(listener)
    }
}
