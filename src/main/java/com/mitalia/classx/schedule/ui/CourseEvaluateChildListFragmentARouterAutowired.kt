/*
 * Implements ARouter's ISyringe injector for CourseEvaluateChildListFragment. inject copies
 * scheduleTimeType and courseId from the fragment's arguments bundle into its fields.
 */
package com.mitalia.classx.schedule.ui

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

class `CourseEvaluateChildListFragment$$ARouter$$Autowired` : ISyringe {
    private var serializationService: SerializationService? = null
    override fun inject(target: Any) {
        serializationService = ARouter
            .getInstance()
            .navigation(SerializationService::class.java)
        val substitute = target as CourseEvaluateChildListFragment
        // Arguments must be present, or the non-null assertion throws; Bundle.getInt yields 0 when
        // the key is missing.
        substitute.scheduleTimeType = substitute.getArguments()!!.getInt("scheduleTimeType")
        substitute.courseId = substitute.getArguments()!!.getString("courseId")
    }
}
