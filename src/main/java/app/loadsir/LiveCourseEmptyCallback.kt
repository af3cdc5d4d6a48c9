/*
 * LoadSir state that inflates the live-course-empty layout and keeps default tap behaviour.
 */
package app.loadsir

import com.kingja.loadsir.callback.Callback
import com.mitalia.classx.framework.R

/**
 * 历史直播课程为空
 */
class LiveCourseEmptyCallback : Callback() {

    override fun onCreateView(): Int {
        return R.layout.classx_framework_loadsir_layout_live_course_empty
    }
}
