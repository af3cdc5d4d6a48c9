/*
 * Starts live sessions through the Polyv SDK. Viewers join a cloud-class channel. Streamers first
 * fetch a room password from the backend and then log in as broadcaster. Call init before either
 * login entry point. Both entry points call onStart at once, then hand the asynchronous work a
 * listener or callback object that holds every argument needed later. That object launches the
 * matching activity, and it reports the outcome through onSuccess or onFailure.
 */
package app.live.login

import android.app.Activity
import android.app.Application
import androidx.annotation.UiThread
import com.easefun.polyv.livecloudclass.scenes.PLVLCCloudClassActivity
import com.easefun.polyv.livecommon.module.config.PLVLiveChannelConfigFiller
import com.easefun.polyv.livecommon.module.config.PLVLiveSDKConfig
import com.easefun.polyv.livecommon.module.config.PLVLiveScene
import com.easefun.polyv.livecommon.module.utils.PLVToast
import com.easefun.polyv.livescenes.config.PolyvLiveSDKClient
import com.easefun.polyv.livestreamer.scenes.PLVLSLiveStreamerActivity
import com.plv.livescenes.feature.login.IPLVSceneLoginManager
import com.plv.livescenes.feature.login.PLVLiveLoginResult
import com.plv.livescenes.feature.login.PLVSceneLoginManager
import com.plv.livescenes.feature.login.model.PLVLoginVO
import app.common.util.ToastUtils
import com.mitalia.classx.framework.provider.AccessTokenService
import com.alibaba.android.arouter.launcher.ARouter
import com.mitalia.classx.live.R
import network.call.Callback2
import network.call.Response2

object LiveLauncher {
    /**
     * A fresh manager is assigned before each streamer login. Viewer logins reuse whichever
     * instance is current at the time.
     */
    private var loginManager: PLVSceneLoginManager = PLVSceneLoginManager()
    /**
     * The viewer login listener switches on this fixed scene to decide what to launch.
     */
    private val scene = PLVLiveScene.CLOUDCLASS

    /**
     * Turns on SDK debug logging and HTTP DNS, then registers the account credentials with the
     * live SDK client.
     */
    fun init(application: Application, userId: String, appId: String, appSecret: String) {
        PLVLiveSDKConfig.init(PLVLiveSDKConfig.Parameter(application)
            .isOpenDebugLog(true)
            .isEnableHttpDns(true))
        PolyvLiveSDKClient.getInstance().setAppIdSecret(userId, appId, appSecret)
    }

    @UiThread
    fun loginLive(
        appId: String, 
        appSecret: String, 
        userId: String, 
        channelId: String, 
        viewerId: String, 
        viewerName: String, 
        activity: Activity, 
        avatar: String, 
        callback: LiveCallback?
    ) {
        // onStart fires before the asynchronous login, so the caller can show progress before any
        // result arrives.
        callback?.onStart()
        loginManager.loginLiveNew(appId, appSecret, userId, channelId, LiveLoginListener(
            userId, appId, appSecret, activity, channelId, viewerId, viewerName, avatar, callback))
    }

    @UiThread
    fun loginStreamer(channelId: String, channelPassword: String, nickname: String, activity: Activity, callback: LiveCallback?) {
        callback?.onStart()
        // Gets the access token from the router-provided service and requests the channel's room
        // password. StreamerLoginCallback continues the login with the answer.
        val service = ARouter.getInstance().navigation(AccessTokenService::class.java)
        ApiClient.createService(PasswordApi::class.java).fetchRoomPassword(service.getAccessToken(), channelId).enqueue(
            StreamerLoginCallback(channelId, callback, activity, nickname))
    }

    interface LiveCallback {
        fun onStart()
        fun onSuccess()
        fun onFailure(message: String?)
    }

    /**
     * Handles the viewer login result. It records the account with the channel config filler, then
     * launches the cloud-class player only when the returned channel type is supported by the
     * scene.
     */
    class LiveLoginListener(
        private val userId: String, 
        private val appId: String, 
        private val appSecret: String, 
        private val activity: Activity, 
        private val channelId: String, 
        private val viewerId: String, 
        private val viewerName: String, 
        private val avatar: String, 
        private val callback: LiveCallback?
    ) : IPLVSceneLoginManager.OnLoginListener<PLVLiveLoginResult?> {
        override fun onLoginSuccess(polyvLiveLoginResult: PLVLiveLoginResult?) {
            // A null result is routed through onLoginFailed, so the caller still receives
            // onFailure with a message.
            if (polyvLiveLoginResult == null) {
                val message = "login live success, but callback's result is null"
                onLoginFailed(message, NullPointerException(message))
                return
            }
            PLVLiveChannelConfigFiller.setupAccount(userId, appId, appSecret)
            val channelTypeNew = polyvLiveLoginResult.channelTypeNew
            when (scene) {
                PLVLiveScene.CLOUDCLASS -> {
                    // An unsupported channel type fails with a localized message, which is also
                    // shown as a toast.
                    if (PLVLiveScene.isCloudClassSceneSupportType(channelTypeNew)) {
                        val result = PLVLCCloudClassActivity.launchLive(activity, channelId, channelTypeNew, viewerId, viewerName, avatar)
                        // A failed launch is reported both to the callback and as a short toast.
                        if (!result.isSuccess) {
                            callback?.onFailure(result.errorMessage)
                            ToastUtils.showShort(result.errorMessage)
                        } else {
                            callback?.onSuccess()
                        }
                    } else {
                        callback?.onFailure(activity.getString(R.string.plv_scene_login_toast_cloudclass_no_support_type))
                        ToastUtils.showShort(R.string.plv_scene_login_toast_cloudclass_no_support_type)
                    }
                }
                else -> callback?.onFailure("unsupported scene")
            }
        }

        override fun onLoginFailed(msg: String?, throwable: Throwable?) {
            callback?.onFailure(msg)
        }
    }

    /**
     * Handles the room password response. On success it logs in as streamer with that password,
     * then launches the streamer activity from the returned login data.
     */
    class StreamerLoginCallback(
        private val channelId: String?,
        private val callback: LiveCallback?,
        private val activity: Activity?,
        private val nickname: String?
    ) : Callback2<String> {
        override fun onSuccess(response: Response2<String>) {
            if (response.isSuccessful) {
                // A successful response with a null body logs in with an empty password string.
                val retrievedPassword = response.body ?: ""
                // A new manager is created for each attempt, and it also replaces the shared
                // instance that later viewer logins use.
                loginManager = PLVSceneLoginManager()
                loginManager.loginStreamerNew(channelId, retrievedPassword, object : IPLVSceneLoginManager.OnStringCodeLoginListener<PLVLoginVO?> {
                    override fun onLoginSuccess(loginVO: PLVLoginVO?) {
                        // A missing channel id, account id, avatar or actor counts as failure
                        // before any launch. Role and mic type are passed on unchecked.
                        if (loginVO == null
                            || loginVO.channelId.isNullOrEmpty()
                            || loginVO.accountId.isNullOrEmpty()
                            || loginVO.teacherAvatar.isNullOrEmpty()
                            || loginVO.teacherActor.isNullOrEmpty()
                        ) {
                            callback?.onFailure("login streamer success, but return value is invalid")
                            return
                        }

                        val result = PLVLSLiveStreamerActivity.launchStreamer(
                            activity,
                            loginVO.channelId,
                            loginVO.accountId,
                            nickname,
                            loginVO.teacherAvatar,
                            loginVO.teacherActor,
                            loginVO.role,
                            loginVO.colinMicType,
                            true, true, true
                        )
                        // As with viewer login, a failed launch goes to the callback and is also
                        // shown as a toast.
                        if (!result.isSuccess) {
                            callback?.onFailure(result.errorMessage)
                            ToastUtils.showShort(result.errorMessage)
                        } else {
                            callback?.onSuccess()
                        }
                    }

                    // Forwards with an empty code, so this path always ends in the unknown error
                    // branch below.
                    override fun onLoginFailed(msg: String?, throwable: Throwable?) {
                        onLoginFailed(msg, "", throwable)
                    }

                    // Shows the SDK message as a toast first, then turns the code into the
                    // callback message. Any code other than the two strings checked, including
                    // empty or null, produces "unknown error".
                    override fun onLoginFailed(msg: String?, code: String?, throwable: Throwable?) {
                        throwable?.printStackTrace()
                        PLVToast.Builder.context(activity).setText(msg).build().show()
                        if ("password is wrong" == code) {
                            callback?.onFailure("invalid password, errorCode=$code")
                        } else if ("channel not exist" == code) {
                            callback?.onFailure("invalid password, errorCode=$code")
                        } else {
                            callback?.onFailure("unknown error, errorCode=$code")
                        }
                    }
                })
            } else {
                // An unsuccessful HTTP response fails with its message, or with "error" when the
                // message is null.
                callback?.onFailure(response.message ?: "error")
            }
        }

        /**
         * Reports the throwable's message, or an empty string when it has none, after the default
         * handling.
         */
        override fun onFailed(throwable: Throwable) {
            super.onFailed(throwable)
            callback?.onFailure(throwable.message ?: "")
        }
    }
}
