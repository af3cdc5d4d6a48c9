package app.di.component

import android.app.Application
import android.util.Log
import app.calendar.ActivityTracker
import app.init.ModuleInitializer
import app.live.login.LiveLauncher
import app.loadsir.CourseEmptyCallback
import app.loadsir.ErrorCallback
import app.loadsir.EvaluateLiveCourseEmptyCallback
import app.loadsir.LiveCourseEmptyCenterCallback
import app.loadsir.LoadingCallback
import app.oaid.OaidHelper
import app.session.UserManager
import app.core.SdkConfig
import com.mitalia.player.ClassXOCSPlayerInitializer
import sdk.player.PlayerManager
import com.alibaba.android.arouter.launcher.ARouter
import com.kingja.loadsir.core.LoadSir
import com.mitalia.classx.LiveConstant
import com.sunchen.netbus.NetStatusBus
import privacy.policy.PolicyAgent

/**
 * The deferred start-up: runs once, after the user agreed to the privacy policy (SplashActivity,
 * DeepLinkRouter) or when the first other ClassXBaseActivity opens, and wires the modules nothing else
 * starts.
 */
object AppInitializer : ModuleInitializer {
    private const val TAG = "AppInitializer"

    @Volatile
    var initialized = false
        private set

    @Synchronized
    override fun initialize(application: Application) {
        if (initialized) {
            return
        }
        // Routes first: the account, login and web screens are reached through ARouter.
        ARouter.init(application)
        ActivityTracker.instance.registerLifecycle(application)
        // The account SDK, the browser SDKs and BI: the session API (UserManager) starts here.
        UserManager.init(application)
        // The courseware player SDK: the app context, the environment's hosts and the user signs.
        PlayerManager.getInstance().initSdk(application, SdkConfig.getInstance().env, ClassXOCSPlayerInitializer())
        // Status pages of the base fragments and their network-state subscriptions.
        LoadSir.beginBuilder()
            .addCallback(LoadingCallback())
            .addCallback(ErrorCallback())
            .addCallback(CourseEmptyCallback())
            .addCallback(LiveCourseEmptyCenterCallback())
            .addCallback(EvaluateLiveCourseEmptyCallback())
            .setDefaultCallback(LoadingCallback::class.java)
            .commit()
        NetStatusBus.getInstance().init(application)
        initLive(application)
        PolicyAgent.updatePolicy()
        OaidHelper.getInstance().requestDeviceIds(application)
        initialized = true
    }

    /**
     * The live SDK's account keys come from the app's native library; where it cannot load, live
     * classes stay unavailable and the rest of the app starts.
     */
    private fun initLive(application: Application) {
        try {
            LiveLauncher.init(application, LiveConstant.userId, LiveConstant.appId, LiveConstant.appSecret)
        } catch (e: LinkageError) {
            Log.w(TAG, "live SDK keys unavailable: $e")
        }
    }
}
