// Stand-in for the Kotlin Android Extensions compiler plugin (synthetic view properties), which
// Kotlin 2.x no longer has: the views of layout classx_app_fragment_main_class_schedule by their ids.
package kotlinx.android.synthetic.main.classx_app_fragment_main_class_schedule

import android.widget.ImageView
import androidx.fragment.app.Fragment
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.tabs.TabLayout
import com.mitalia.classx.R

val Fragment.viewpager_schedule: ViewPager2 get() = requireView().findViewById(R.id.viewpager_schedule)
val Fragment.tabLayout_schedule: TabLayout get() = requireView().findViewById(R.id.tabLayout_schedule)
val Fragment.iv_tab: ImageView get() = requireView().findViewById(R.id.iv_tab)
