package com.mitalia.classx.scheme

import android.os.Bundle
import app.deeplink.DeepLinkRouter
import com.mitalia.classx.framework.ui.ClassXBaseActivity

class SchemeActivity : ClassXBaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // All routing is left to DeepLinkRouter, which is given this activity.
        DeepLinkRouter.handleIntent(this)
    }

}
