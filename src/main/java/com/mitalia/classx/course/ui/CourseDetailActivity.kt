/*
 * Shows one course's details as three tab pages: summary, courseware outline and live lessons.
 * ARouter fills the course fields from the launching route. A ViewPager2 then hosts the pages, and
 * a TabLayoutMediator binds each tab to a page with a custom icon-and-text view. The pager adapter
 * reads the injected fields when it builds each page. Swiping is turned off, so tapping a tab is
 * the only way to change pages.
 */
package com.mitalia.classx.course.ui

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import app.constants.RouteNavigator
import com.google.android.material.tabs.TabLayoutMediator
import com.mitalia.classx.R
import dagger.hilt.android.AndroidEntryPoint
import kotlinx.android.synthetic.main.classx_app_activity_course_detail.*

@Route(path = "/main/course_detail")
@AndroidEntryPoint
class CourseDetailActivity: Hilt_CourseDetailActivity() {

	@Autowired
	@JvmField
	var courseId: Int = 0

	@Autowired
	@JvmField
	var courseTitle: String = ""

	@Autowired
	@JvmField
	var courseSubtitle: String = ""

	@Autowired
	@JvmField
	var courseImgUrl: String = ""

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		// Injection runs before the adapter is set, so pages built later see the routed course
		// values rather than the field defaults.
		ARouter.getInstance().inject(this)
		setContentView(R.layout.classx_app_activity_course_detail)

		with(vp_course) {
			// Keeps one page on each side alive, so while the middle page shows, all three pages
			// stay created.
			offscreenPageLimit = 1
			isUserInputEnabled = false
			adapter = CoursePagerAdapter(this@CourseDetailActivity)
		}

		//GONE掉tablayout自带的指示器
		tab_course.setSelectedTabIndicator(null)
		// The true argument rebuilds the tabs when the adapter's data changes; false makes a tab
		// click jump to its page without a scroll animation.
		TabLayoutMediator(
			tab_course,
			vp_course,
			true,
			false
		) { tab, position ->
			tab.customView =
				View.inflate(
					this@CourseDetailActivity,
					R.layout.classx_app_layout_main_tab,
					null
				)
			val textView = tab.customView?.findViewById<TextView>(R.id.tv_main_tag)
			val imageView = tab.customView?.findViewById<ImageView>(R.id.iv_main_tag)
			// This color state list lets the label change color with the tab's selected state.
			val colorSet = ContextCompat.getColorStateList(
				this@CourseDetailActivity,
				R.color.classx_app_selector_color_course_tab
			)
			textView?.setTextColor(colorSet)

			// These positions must match getItemCount and createFragment; a position with no
			// branch would leave its tab blank.
			when (position) {
				0 -> {
					textView?.text = getString(R.string.classx_app_summary)
					imageView?.setImageResource(R.drawable.classx_app_course_tab_summary)
				}
				1 -> {
					textView?.text = getString(R.string.classx_app_courseware_course)
					imageView?.setImageResource(R.drawable.classx_app_course_tab_courseware)
				}
				2 -> {
					textView?.text = getString(R.string.classx_app_live_lesson)
					imageView?.setImageResource(R.drawable.classx_app_course_tab_live)
				}
			}
		}.attach()
	}

	inner class CoursePagerAdapter(fragmentActivity: FragmentActivity) :
		FragmentStateAdapter(fragmentActivity) {
		/**
		 * Must stay equal to the number of branches in createFragment and in the tab setup.
		 */
		override fun getItemCount() = 3

		override fun createFragment(position: Int): Fragment {
			return when (position) {
				0 -> {
					val bundle = Bundle()
					bundle.putInt("courseId", courseId)
					RouteNavigator.getFragment(this@CourseDetailActivity, "/main/course/summary", bundle)
				}
				1 -> {
					CourseOutlineFragment.newInstance(courseId, courseTitle, courseSubtitle)
				}
				2 -> {
					val bundle = Bundle()
					bundle.putBoolean("isShowTitle",true)
					// The live-lesson page receives courseId as a String, while the summary page
					// receives it as an Int.
					bundle.putString("courseId", courseId.toString())
					RouteNavigator.getFragment(baseContext, "/main/course/course_list_parent", bundle)
				}
				else -> throw IllegalArgumentException("the position must be 0, 1 or 2.")
			}
		}
	}
}
