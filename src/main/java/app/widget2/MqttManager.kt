/*
 * Wraps one Paho MqttAndroidClient shared through getInstance. connect builds the client once,
 * routes its callbacks to the registered listener, connects, and on success subscribes at QoS 2;
 * disconnect tears the client down so the next connect starts fresh. The client, the pending
 * connect token and the listener are shared state across these calls. registerListener should run
 * before connect, because events that arrive while the listener is null are dropped. The
 * environment field is also read by ApiUrls to choose the HTTP base URL.
 */
package app.widget2

import android.content.Context

import app.api2.RetrofitClient

import org.eclipse.paho.client.mqttv3.IMqttActionListener
import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken
import org.eclipse.paho.client.mqttv3.IMqttToken
import org.eclipse.paho.client.mqttv3.MqttCallback
import org.eclipse.paho.client.mqttv3.MqttConnectOptions
import org.eclipse.paho.client.mqttv3.MqttException
import org.eclipse.paho.client.mqttv3.MqttMessage

import org.eclipse.paho.android.service.MqttAndroidClient

class MqttManager {
    var environment = Environment.ENV_RELEASE

    /**
     * Created by connect and cleared by disconnect; while null, isConnected returns false and
     * subscribe and unsubscribe do nothing.
     */
    private var client: MqttAndroidClient? = null
    var listener: MqttListener? = null
    /**
     * Token of the last connect attempt; disconnect clears its callback so a late result no longer
     * reaches connectSuccess or connectFail.
     */
    var pendingToken: IMqttToken? = null

    var host = "your-app-id.cn1.mqtt.chat"
    var port = "1883"


    /**
     * The client is built only when none exists, so later calls reuse the first URI and clientId
     * even if connectionHost or clientId differ; a connect is issued only when not already
     * connected.
     */
    fun connect(context: Context, userName: String, password: String, clientId: String, topic: String, widgetKey: String?, connectionHost: String) {
        if (client == null) {
            client = MqttAndroidClient(context, String.format("tcp://%s:%s", connectionHost, port), clientId)
            client?.setCallback(object : MqttCallback {
                override fun connectionLost(cause: Throwable?) {
                    listener?.connectionLost(cause)
                }

                override fun messageArrived(topic: String, message: MqttMessage) {
                    listener?.messageArrived(topic, message.toString())
                }

                override fun deliveryComplete(token: IMqttDeliveryToken) {

                }
            })
        }

        if (client?.isConnected != true) {
            val options = MqttConnectOptions()
            // Clean session with automatic reconnect; keep-alive is 60 seconds and the connect
            // timeout is 45 seconds.
            options.isCleanSession = true
            options.isAutomaticReconnect = true
            options.keepAliveInterval = 60
            options.connectionTimeout = 45
            options.userName = userName //用户名
            options.password = password.toCharArray() //密码
            options.mqttVersion = MqttConnectOptions.MQTT_VERSION_3_1_1

            try {
                pendingToken = client?.connect(options)
                pendingToken?.actionCallback = object : IMqttActionListener {
                    override fun onSuccess(asyncActionToken: IMqttToken?) {
                        listener?.connectSuccess()
                        // The subscription is made only after the broker accepts the connection.
                        subscribeDefault(topic, widgetKey)
                    }

                    override fun onFailure(asyncActionToken: IMqttToken?, exception: Throwable?) {
                        listener?.connectFail(exception)
                    }
                }
            } catch (e: MqttException) {
                e.printStackTrace()
                listener?.connectFail(e)
            }
        }
    }


    /**
     * Returns at once with no client. Otherwise it disconnects if connected, detaches the pending
     * callback and unregisters service resources. It then drops the client so the next connect
     * builds a new one.
     */
    fun disconnect() {
        try {
            if (client == null) {
                return
            }
            if (client?.isConnected == true) {
                client?.disconnect()
            }
            pendingToken?.actionCallback = null
            pendingToken = null
            client?.unregisterResources()
            client = null
        } catch (e: MqttException) {
            e.printStackTrace()
        }

    }

    fun isConnected(): Boolean {
        return client?.isConnected == true
    }

    /**
     * Changes which base URL ApiUrls returns and rebuilds the Retrofit client; an open MQTT
     * connection is left as it is.
     */
    fun switchEnvironment(env: Environment) {
        environment = env
        RetrofitClient.rebuild()
    }

    fun registerListener(listener: MqttListener) {
        this.listener = listener
    }

    /**
     * Success echoes widgetKey back to subscribeSuccess; an MqttException thrown here is only
     * printed and does not reach subscribeFail.
     */
    fun subscribe(topic: String, qos: Int, widgetKey: String?) {
        try {
            client?.subscribe(topic, qos, null, object : IMqttActionListener {
                override fun onSuccess(asyncActionToken: IMqttToken) {
                    listener?.subscribeSuccess(widgetKey)
                }

                override fun onFailure(asyncActionToken: IMqttToken, exception: Throwable) {
                    listener?.subscribeFail(exception)
                }
            })
        } catch (e: MqttException) {
            e.printStackTrace()
        }

    }

    /**
     * Fixes QoS at 2, exactly-once delivery.
     */
    fun subscribeDefault(topic: String, widgetKey: String?) {
        subscribe(topic, 2, widgetKey)
    }

    fun unsubscribe(topic: String) {
        try {
            client?.unsubscribe(topic)
        } catch (e: MqttException) {
            e.printStackTrace()
        }

    }

    /**
     * Selects the base URL in ApiUrls; ENV_RELEASE is the default.
     */
    enum class Environment {
        ENV_RELEASE,
        ENV_BETA,
        ENV_ALPHA
    }

    /**
     * Every callback is optional in practice, since the manager calls the listener through a
     * null-safe reference.
     */
    interface MqttListener {
        fun connectSuccess()

        fun connectFail(message: Throwable?)

        fun connectionLost(cause: Throwable?)

        fun messageArrived(topic: String, message: String)

        fun subscribeSuccess(widgetKey: String?)

        fun subscribeFail(exception: Throwable)
    }

    companion object {
        /**
         * Created on the first getInstance call without locking, so that first call must not race
         * across threads.
         */
        private val sInstance: MqttManager by lazy(LazyThreadSafetyMode.NONE) { MqttManager() }

        fun getInstance(): MqttManager {
            return sInstance
        }
    }
}
