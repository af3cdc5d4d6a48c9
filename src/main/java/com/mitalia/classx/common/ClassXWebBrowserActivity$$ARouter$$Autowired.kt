/*
 * Injector for ClassXWebBrowserActivity's routed fields. inject copies the "url" intent extra into
 * the activity's url and stores an empty string when the extra is absent. A target of any other
 * type fails the cast with ClassCastException.
 */
package com.mitalia.classx.common

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

open class `ClassXWebBrowserActivity$$ARouter$$Autowired` : ISyringe {
    private var serializationService: SerializationService? = null

    override fun inject(target: Any?) {
        serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
        val substitute = target as ClassXWebBrowserActivity

        // A missing extra becomes "", which the activity's onCreate treats as blank and finishes
        // on.
        substitute.url = substitute.intent.getStringExtra("url") ?: ""
    }
}
