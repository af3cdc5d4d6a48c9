/*
 * LoadSir state defined solely by its layout, with reload taps passed on as usual.
 */
package app.loadsir

import com.kingja.loadsir.callback.Callback
import com.mitalia.classx.framework.R

/**
 * 教学单元空页面
 */
class CourseUnitEmptyCallback : Callback() {

    override fun onCreateView(): Int {
        return R.layout.classx_framework_loadsir_layout_course_unit_empty
    }
}
