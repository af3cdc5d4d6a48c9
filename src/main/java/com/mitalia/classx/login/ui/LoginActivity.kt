/*
 * Landing screen that offers a login button and a public-class entry, and moves to MainActivity
 * once a login is reported. onCreate fills url from the launching intent, builds both buttons,
 * registers userListener with UserManager and hands url to DeepLinkRouter. onDestroy removes that
 * same listener, so the two calls stay paired.
 */
package com.mitalia.classx.login.ui

import android.content.Intent
import android.os.Bundle
import androidx.appcompat.widget.AppCompatButton
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.mitalia.classx.R
import com.mitalia.classx.framework.ui.ClassXBaseActivity
import com.mitalia.classx.main.MainActivity
import com.tencent.bugly.crashreport.CrashReport
import app.di.component.ServerUrls
import app.session.UserManager
import app.session.UserObserver
import app.deeplink.DeepLinkRouter
import app.constants.RouteNavigator
import account.response.UserInfo
import kotlin.jvm.JvmField

@Route(path = "/main/login")
class LoginActivity : ClassXBaseActivity() {
    @Autowired
    @JvmField
    var url: String? = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must run before url is read below: it replaces the empty default with the intent's url
        // extra, or with null when the extra is absent.
        ARouter.getInstance().inject(this)
        setContentView(R.layout.classx_app_activity_login)
        // Login
        findViewById<AppCompatButton>(R.id.btn_login).setOnClickListener {
            UserManager.openLogin(this)
        }
        // Join Public Class
        findViewById<AppCompatButton>(R.id.btn_join_public).setOnClickListener {
            val bundle = Bundle()
            // No separator is added, so the base URL's own ending decides how joinLiveClass is
            // joined to it.
            bundle.putString("url", "${ServerUrls.getBaseUrl()}joinLiveClass")
            RouteNavigator.navigate(this, bundle, "/common/web/browser")
        }
        // opens the main page once the user signs in
        UserManager.addObserver(userListener)
        DeepLinkRouter.openWebUrl(this, url)
    }

    override fun onDestroy() {
        // Removing the listener before super keeps UserManager from calling onLogin on a destroyed
        // activity.
        UserManager.removeObserver(userListener)
        super.onDestroy()
    }

    private val userListener = object : UserObserver {
        override fun onUserInfoChanged(user: UserInfo?) {}
        override fun onLogout() {}
        override fun onLogin(user: UserInfo?) {
            CrashReport.putUserData(application, "userName", user?.userName)
            // With a null user, the safe call yields null and toString() turns it into the text
            // null.
            CrashReport.putUserData(application, "userId", user?.userId.toString())
            startActivity(Intent(this@LoginActivity, MainActivity::class.java))
            // Finishing takes the login screen off the back stack once MainActivity has been
            // started.
            finish()
        }
    }

    override fun getPageName(): String {
        return "/main/login"
    }
}
