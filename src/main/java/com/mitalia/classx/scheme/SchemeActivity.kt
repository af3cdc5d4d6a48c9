package com.mitalia.classx.scheme

import android.os.Bundle
import com.mitalia.classx.framework.ClassXBaseApplication
import app.deeplink.DeepLinkRouter
import com.mitalia.classx.framework.ui.ClassXBaseActivity

class SchemeActivity : ClassXBaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        // As on the splash: the start-up waits for the agreement the link asks for (DeepLinkRouter's
        // onAgree runs it), so the base class does not run it first.
        ClassXBaseApplication.initPending = false
        super.onCreate(savedInstanceState)
        // All routing is left to DeepLinkRouter, which is given this activity.
        DeepLinkRouter.handleIntent(this)
    }

}
