package app.widget2

import android.content.Context

import app.api2.RetrofitClient

import e0.b.a.b.a.c
import e0.b.a.b.a.f_2
import e0.b.a.b.a.h_2
import e0.b.a.b.a.l_2
import e0.b.a.b.a.p_2
import e0.b.a.b.a.r_2
import e0.b.a.b.a.s_2

import org.eclipse.paho.android.service.MqttAndroidClient

class MqttManager {
    var environment = Environment.ENV_RELEASE

    private var client: MqttAndroidClient? = null
    var listener: MqttListener? = null
    var pendingToken: h_2? = null

    var host = "your-app-id.cn1.mqtt.chat"
    var port = "1883"


    fun connect(context: Context, userName: String, password: String, clientId: String, topic: String, widgetKey: String?, connectionHost: String) {
        if (client == null) {
            client = MqttAndroidClient(context, String.format("tcp://%s:%s", connectionHost, port), clientId)
            client?.i(object : l_2 {
                override fun connectionLost(cause: Throwable?) {
                    listener?.connectionLost(cause)
                }

                override fun a(topic: String, message: s_2) {
                    listener?.messageArrived(topic, message.toString())
                }

                override fun b(token: f_2) {

                }
            })
        }

        if (client?.isConnected != true) {
            val options = p_2()
            options.o(true)
            options.p(true)
            options.q(60)
            options.r(45)
            options.y(userName) //用户名
            options.u(password.toCharArray()) //密码
            options.t(4)

            try {
                pendingToken = client?.j(options)
                pendingToken?.n(object : c {
                    override fun b(asyncActionToken: h_2?) {
                        listener?.connectSuccess()
                        subscribeDefault(topic, widgetKey)
                    }

                    override fun a(asyncActionToken: h_2?, exception: Throwable?) {
                        listener?.connectFail(exception)
                    }
                })
            } catch (e: r_2) {
                e.printStackTrace()
            }
        }
    }


    fun disconnect() {
        try {
            if (client == null) {
                return
            }
            if (client?.isConnected == true) {
                client?.disconnect()
            }
            pendingToken?.n(null)
            pendingToken = null
            client = null
        } catch (e: r_2) {
            e.printStackTrace()
        }

    }

    fun isConnected(): Boolean {
        return client?.isConnected == true
    }

    fun switchEnvironment(env: Environment) {
        environment = env
        RetrofitClient.rebuild()
    }

    fun registerListener(listener: MqttListener) {
        this.listener = listener
    }

    fun subscribe(topic: String, qos: Int, widgetKey: String?) {
        try {
            client?.A(topic, qos, null, object : c {
                override fun b(asyncActionToken: h_2) {
                    listener?.subscribeSuccess(widgetKey)
                }

                override fun a(asyncActionToken: h_2, exception: Throwable) {
                    listener?.subscribeFail(exception)
                }
            })
        } catch (e: r_2) {
            e.printStackTrace()
        }

    }

    fun subscribeDefault(topic: String, widgetKey: String?) {
        subscribe(topic, 2, widgetKey)
    }

    fun unsubscribe(topic: String) {
        try {
            client?.k(topic)
        } catch (e: r_2) {
            e.printStackTrace()
        }

    }

    enum class Environment {
        ENV_RELEASE,
        ENV_BETA,
        ENV_ALPHA
    }

    interface MqttListener {
        fun connectSuccess()

        fun connectFail(message: Throwable?)

        fun connectionLost(cause: Throwable?)

        fun messageArrived(topic: String, message: String)

        fun subscribeSuccess(widgetKey: String?)

        fun subscribeFail(exception: Throwable)
    }

    companion object {
        private val sInstance: MqttManager by lazy(LazyThreadSafetyMode.NONE) { MqttManager() }

        fun getInstance(): MqttManager {
            return sInstance
        }
    }
}
