/*
 * LoadSir state that shows the course-empty layout, which LoadSir inflates from the ID
 * onCreateView returns.
 */
package app.loadsir

import com.kingja.loadsir.callback.Callback
import com.mitalia.classx.framework.R

class CourseEmptyCallback : Callback() {

    override fun onCreateView(): Int {
        return R.layout.classx_framework_loadsir_layout_course_empty
    }
}
