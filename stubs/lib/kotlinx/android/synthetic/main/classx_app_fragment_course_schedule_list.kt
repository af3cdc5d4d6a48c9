// Stand-in for the Kotlin Android Extensions compiler plugin (synthetic view properties), which
// Kotlin 2.x no longer has: the views of layout classx_app_fragment_course_schedule_list by their ids.
package kotlinx.android.synthetic.main.classx_app_fragment_course_schedule_list

import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import com.flyco.tablayout.SegmentTabLayout
import com.mitalia.classx.R

val Fragment.fl_visible: FrameLayout get() = requireView().findViewById(R.id.fl_visible)
val Fragment.iv_back: ImageView get() = requireView().findViewById(R.id.iv_back)
val Fragment.tab_title: SegmentTabLayout get() = requireView().findViewById(R.id.tab_title)
val Fragment.vp: ViewPager get() = requireView().findViewById(R.id.vp)
val Fragment.tv_reserve: TextView get() = requireView().findViewById(R.id.tv_reserve)
