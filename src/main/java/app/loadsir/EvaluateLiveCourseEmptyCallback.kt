/*
 * LoadSir state for the empty course side of the evaluation feedback view, defined only by its
 * layout.
 */
package app.loadsir

import com.kingja.loadsir.callback.Callback
import com.mitalia.classx.framework.R

/**
 * 测评报告评价反馈左侧课程为空
 */
class EvaluateLiveCourseEmptyCallback : Callback() {

    override fun onCreateView(): Int {
        return R.layout.classx_framework_loadsir_layout_evaluate_live_course_empty
    }
}
