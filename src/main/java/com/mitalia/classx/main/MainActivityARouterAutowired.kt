/*
 * Fills MainActivity.url from the launching intent's url string extra when ARouter injects the
 * activity; a missing extra sets url to null. Intents delivered to onNewIntent are not read.
 */
package com.mitalia.classx.main

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

class `MainActivity$$ARouter$$Autowired` : ISyringe {
    private var serializationService: SerializationService? = null
    override fun inject(target: Any) {
        serializationService =
            ARouter.getInstance().navigation(SerializationService::class.java)
        // Any target that is not a MainActivity makes this cast throw ClassCastException.
        val substitute = target as MainActivity
        substitute.url = substitute.intent.getStringExtra("url")
    }
}
