// Stand-in for the Kotlin Android Extensions compiler plugin (synthetic view properties), which
// Kotlin 2.x no longer has: the views of layout classx_app_activity_course_detail by their ids.
package kotlinx.android.synthetic.main.classx_app_activity_course_detail

import android.app.Activity
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.tabs.TabLayout
import com.mitalia.classx.R

val Activity.vp_course: ViewPager2 get() = findViewById(R.id.vp_course)
val Activity.tab_course: TabLayout get() = findViewById(R.id.tab_course)
