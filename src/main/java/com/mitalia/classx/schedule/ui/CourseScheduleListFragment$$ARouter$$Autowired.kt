/*
 * Copies routed arguments into a CourseScheduleListFragment by reading the fragment's argument
 * Bundle and assigning its "isShowTitle" flag and "courseId" string to the matching fields.
 */
package com.mitalia.classx.schedule.ui

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

/**
 * Injects the routed arguments into [CourseScheduleListFragment].
 */
class `CourseScheduleListFragment$$ARouter$$Autowired` : ISyringe {

    private var serializationService: SerializationService? = null

    override fun inject(target: Any) {
        serializationService =
            ARouter.getInstance().navigation(SerializationService::class.java)
        val substitute = target as CourseScheduleListFragment
        // A missing key gives false for the flag and null for the id; a fragment with no arguments
        // Bundle makes the !! throw.
        substitute.showTitle = substitute.arguments!!.getBoolean("isShowTitle")
        substitute.courseId = substitute.arguments!!.getString("courseId")
    }
}
