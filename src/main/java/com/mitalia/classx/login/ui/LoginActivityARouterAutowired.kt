/*
 * Fills LoginActivity.url from the launching intent's url string extra when ARouter injects the
 * activity; an absent extra sets url to null, replacing its empty default.
 */
package com.mitalia.classx.login.ui

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

class `LoginActivity$$ARouter$$Autowired` : ISyringe {
    private var serializationService: SerializationService? = null
    override fun inject(target: Any) {
        serializationService =
            ARouter.getInstance().navigation(SerializationService::class.java)
        // Any target that is not a LoginActivity makes this cast throw ClassCastException.
        val substitute = target as LoginActivity
        substitute.url = substitute.intent.getStringExtra("url")
    }
}
