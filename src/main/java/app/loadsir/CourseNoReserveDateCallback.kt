/*
 * Plain LoadSir state: LoadSir inflates the returned layout and keeps its default tap handling.
 */
package app.loadsir

import com.kingja.loadsir.callback.Callback
import com.mitalia.classx.framework.R

/**
 * 当前日期没有课时时的空页面提示
 **/
class CourseNoReserveDateCallback : Callback() {
    override fun onCreateView(): Int {
        return R.layout.classx_framework_loadsir_layout_course_no_reserve_date
    }
}
