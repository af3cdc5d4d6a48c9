/*
 * Copies the "courseId" integer from the fragment's arguments Bundle into
 * CourseSummaryFragment.courseId. The target must be that fragment and must have arguments, or the
 * cast or !! throws. A missing key yields 0.
 */
package com.mitalia.classx.course.ui

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

open class `CourseSummaryFragment$$ARouter$$Autowired` : ISyringe {
    private var serializationService: SerializationService? = null;
    override fun inject(target: Any?) {
        serializationService =
            ARouter
                .getInstance().navigation(SerializationService::class.java)
        val substitute = target as CourseSummaryFragment
        substitute.courseId = substitute.arguments!!.getInt("courseId");
    }
}
