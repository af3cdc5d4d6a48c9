/*
 * LoadSir state backed only by its layout resource, adding no click or attach handling of its own.
 */
package app.loadsir

import com.kingja.loadsir.callback.Callback
import com.mitalia.classx.framework.R

/**
 * 课程中心，无颜色空页面（没有课时，灰色）
 */
class CourseNoColorEmptyCallback : Callback() {

    override fun onCreateView(): Int {
        return R.layout.classx_framework_loadsir_layout_course_no_color_empty
    }
}
