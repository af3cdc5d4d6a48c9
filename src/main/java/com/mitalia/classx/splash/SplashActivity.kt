/*
 * Runs the launch screen: it shows the privacy agreement first and runs app start-up only when the
 * user agrees. It then picks the next screen after a delay. On agree, AppInitializer.initialize
 * runs, a token refresh is started for a logged-in user, and after 3000 ms MainActivity or
 * LoginActivity opens. Disagreeing just finishes the activity. The main-looper handler carries the
 * delayed navigation, and onDestroy clears it.
 */
package com.mitalia.classx.splash

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import app.di.component.AppInitializer
import app.privacy.AgreementLauncher
import app.privacy.AgreementListener
import app.thread.MainThreadPoster
import app.session.UserManager
import app.account.AccountManager
import account.data.UserTokenResult
import privacy.policy2.PolicyScene
import app.core.SdkConfig
import com.mitalia.classx.framework.ClassXBaseApplication
import com.mitalia.classx.framework.ui.ClassXBaseActivity
import com.mitalia.classx.login.ui.LoginActivity
import com.mitalia.classx.main.MainActivity

class SplashActivity : ClassXBaseActivity() {

    private val splashHandler = Handler(Looper.getMainLooper())

    override fun onDestroy() {
        // Passing null removes every pending runnable on this handler, so the 3000 ms navigation
        // cannot start a screen after this activity is destroyed.
        splashHandler.removeCallbacksAndMessages(null)
        super.onDestroy()
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        // This must be set before super.onCreate so the base class already sees false; start-up
        // instead runs in onAgree.
        ClassXBaseApplication.initPending = false
        super.onCreate(savedInstanceState)

        AgreementLauncher.show(this, PolicyScene.CALL_LOGIN, object : AgreementListener {
            override fun onDisagree() {
                finish()
            }

            override fun onAgree() {
                val application = SdkConfig.getInstance().application
                AppInitializer.initialize(application)
                openNextScreen()
            }
        })
    }

    private fun openNextScreen() {
        // Navigation does not wait for this refresh; at the end of the delay only
        // UserManager.isLogin() picks the screen.
        SessionChecker().refreshAccountInfo()
        // After a short delay, open the main screen when logged in, else the login screen
        splashHandler.postDelayed(Runnable {
            // This covers an activity that is finishing but not yet destroyed, where the runnable
            // may still be queued.
            if (isFinishing) return@Runnable
            if (UserManager.isLogin()) {
                startActivity(Intent(this@SplashActivity, MainActivity::class.java))
            } else {
                startActivity(Intent(this@SplashActivity, LoginActivity::class.java))
            }
            // The splash leaves the back stack, so Back from the next screen does not return here.
            finish()
        }, 3000L)
    }

    class SessionChecker {
        /**
         * A refresh is requested only for a logged-in user who holds a refresh token; otherwise
         * nothing happens.
         */
        fun refreshAccountInfo() {
            if (!UserManager.isLogin()) return
            val accountManager: AccountManager = AccountManager.getInstance()
            if (accountManager != null && accountManager.getRefreshToken() != null) {
                accountManager.requestRefreshToken(
                    accountManager.getRefreshToken(),
                    SessionCallback()
                )
            }
        }

        class SessionCallback : AccountManager.RefreshCallback {
            override fun onRefreshSuccess() {
                val accountManager: AccountManager = AccountManager.getInstance()
                val accessToken = accountManager.accessToken
                // An empty token is never copied, so SdkConfig keeps its old token.
                if (!TextUtils.isEmpty(accessToken)) {
                    SdkConfig.getInstance().setAccessToken(accessToken)
                }
            }

            /**
             * Failures and errors are ignored, so the token already held stays in use.
             */
            override fun onRefreshFailed() {}
            override fun onRefreshError(
                errorType: Int,
                responseWrapperNew: UserTokenResult?
            ) {
            }
        }
    }
}
