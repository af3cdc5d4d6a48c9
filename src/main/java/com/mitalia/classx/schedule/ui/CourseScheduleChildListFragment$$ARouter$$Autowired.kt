/*
 * Copies route arguments into CourseScheduleChildListFragment. inject casts its target to that
 * fragment and reads "scheduleTimeType" and "courseId" from the fragment's arguments Bundle.
 */
package com.mitalia.classx.schedule.ui

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

class `CourseScheduleChildListFragment$$ARouter$$Autowired` : ISyringe {

    // SerializationService Support
    private var serializationService: SerializationService? = null

    override fun inject(target: Any) {
        serializationService = ARouter.getInstance().navigation(
            SerializationService::class.java
        )
        val substitute: CourseScheduleChildListFragment = target as CourseScheduleChildListFragment

        // The !! throws when the fragment has no arguments Bundle. A missing "scheduleTimeType"
        // key gives 0.
        substitute.scheduleTimeType = substitute.arguments!!.getInt("scheduleTimeType")
        substitute.courseId = substitute.arguments!!.getString("courseId")
    }
}
