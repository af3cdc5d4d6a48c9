/*
 * LoadSir state that supplies only a layout ID, leaving taps to LoadSir's default handling.
 */
package app.loadsir

import com.kingja.loadsir.callback.Callback
import com.mitalia.classx.framework.R

/**
 * 课程预约为空
 **/
class CourseReserveEmptyCallback : Callback() {
    override fun onCreateView(): Int {
        return R.layout.classx_framework_loadsir_layout_course_reserve_empty
    }
}
