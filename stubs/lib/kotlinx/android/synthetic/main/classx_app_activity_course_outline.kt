// Stand-in for the Kotlin Android Extensions compiler plugin (synthetic view properties), which
// Kotlin 2.x no longer has: the views of layout classx_app_activity_course_outline by their ids.
package kotlinx.android.synthetic.main.classx_app_activity_course_outline

import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.viewpager2.widget.ViewPager2
import com.mitalia.classx.R
import com.mitalia.classx.course.view.CourseOutlineUnitTabIndicator
import com.scwang.smart.refresh.layout.SmartRefreshLayout

val Fragment.fl_title: FrameLayout get() = requireView().findViewById(R.id.fl_title)
val Fragment.iv_back: ImageView get() = requireView().findViewById(R.id.iv_back)
val Fragment.ll_unit: LinearLayout get() = requireView().findViewById(R.id.ll_unit)
val Fragment.indicator_unit: CourseOutlineUnitTabIndicator get() = requireView().findViewById(R.id.indicator_unit)
val Fragment.tv_change_unit: TextView get() = requireView().findViewById(R.id.tv_change_unit)
val Fragment.refresh: SmartRefreshLayout get() = requireView().findViewById(R.id.refresh)
val Fragment.viewpager: ViewPager2 get() = requireView().findViewById(R.id.viewpager)
