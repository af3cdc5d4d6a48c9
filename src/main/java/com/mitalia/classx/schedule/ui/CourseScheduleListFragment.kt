/*
 * Shows a screen of scheduled courses as three tabs bound to a ViewPager whose pages are routed
 * fragments, each given the course id and a schedule time type. Arguments are injected at the
 * start of onViewCreated, before any setup reads showTitle or courseId. The tab bar and the pager
 * keep each other in step through their listeners. When the title bar is shown and a course id is
 * present, the view model is asked for reservation data, and its LiveData shows or hides the
 * reserve button, which opens the live course chooser with the same course id.
 */
package com.mitalia.classx.schedule.ui

import android.content.Context
import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.viewpager.widget.ViewPager
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.mitalia.classx.ClassXBaseTabFragment
import com.mitalia.classx.R
import com.mitalia.classx.course.bean.CheckReserveCourse
import com.mitalia.classx.schedule.vm.CourseScheduleListViewModel
import dagger.hilt.android.AndroidEntryPoint
import app.constants.RouteNavigator
import app.image.util.ScreenUtils
import com.flyco.tablayout.listener.OnTabSelectListener
import kotlin.jvm.JvmField
import kotlinx.android.synthetic.main.classx_app_fragment_course_schedule_list.*

/**
 * classx 我的课程列表页面.
 **/
@AndroidEntryPoint
@Route(path = "/main/course/course_list_parent")
class CourseScheduleListFragment : Hilt_CourseScheduleListFragment() {

    // Read from the "isShowTitle" argument; it decides both whether the title bar shows and
    // whether the reservation check runs.
    @JvmField
    @Autowired(name = "isShowTitle")
    var showTitle = false

    // Passed to every pager page and to the reserve screen; a null value skips the reservation
    // request.
    @JvmField
    @Autowired
    var courseId: String? = null

    override fun getLayoutId(): Int {
        return R.layout.classx_app_fragment_course_schedule_list
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Called before the reads of showTitle and courseId below, which otherwise keep their
        // initial false and null.
        RouteNavigator.inject(this)
        // A top padding equal to the status bar height keeps the title bar below the status bar.
        fl_visible.setPadding(0, ScreenUtils.getStatusBarHeight(), 0, 0)
        fl_visible.visibility = if (showTitle) View.VISIBLE else View.GONE
        iv_back.setOnClickListener { activity?.finish() }

        //设置segtementLayout的宽度
        val params = tab_title.layoutParams
        // The tab bar gets a fixed width of 234dp, converted to pixels.
        params.width = ScreenUtils.dp2px(234f)
        tab_title.setLayoutParams(params)
        // The three labels are in the same order as MyPagerAdapter's positions 0, 1 and 2.
        tab_title.setTabData(
            arrayOf(
                getString(R.string.classx_app_wait_start),
                getString(R.string.classx_app_over),
                getString(R.string.classx_app_wait_evaluate)
            )
        )
        tab_title.setOnTabSelectListener(object : OnTabSelectListener {
            override fun onTabSelect(position: Int) {
                // A tab tap moves the pager; the page listener below moves the tab back when the
                // user swipes.
                vp.setCurrentItem(position)
            }
            override fun onTabReselect(position: Int) {

            }
        })
        val pagerAdapter =
            MyPagerAdapter(courseId, childFragmentManager, fragmentCount = 3, requireContext())
        // A limit of 3 keeps all three pages alive, so switching tabs doesn't recreate them.
        vp.offscreenPageLimit = 3
        vp.adapter = pagerAdapter
        vp.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {
            }

            override fun onPageSelected(position: Int) {
                // Keeps the highlighted tab in step with a swipe.
                tab_title.currentTab = position
            }

            override fun onPageScrollStateChanged(state: Int) {
            }
        })
        tv_reserve.setOnClickListener {
            val bundle = Bundle()
            bundle.putString("courseId", courseId)
            RouteNavigator.navigate(
                context,
                bundle,
                "/main/course/choose_live_course"
            )
        }
        // The reserve button is driven only here; otherwise it keeps the visibility set by the
        // layout.
        if (showTitle && courseId != null) {
            // The !! holds because of the null check just above.
            viewModel.requestScheduleDate(courseId!!)
            // Observed with the view lifecycle so that updates stop once the view is destroyed; a
            // null course or a flag that isn't true hides the button.
            viewModel.liveData.observe(
                viewLifecycleOwner,
                Observer<CheckReserveCourse?> { course ->
                    if (course?.allowReservationLive == true) {
                        tv_reserve.visibility = View.VISIBLE
                    } else {
                        tv_reserve.visibility = View.GONE
                    }
                })
        }
    }

    // Created on first access, which happens inside onViewCreated, and scoped to this fragment.
    val viewModel by lazy {
        ViewModelProvider(this).get(CourseScheduleListViewModel::class.java)
    }

    // Supplies fragmentCount pages built from routed fragments; FragmentPagerAdapter keeps the
    // pages it creates in the child fragment manager.
    class MyPagerAdapter(
        val courseId: String?,
        fm: FragmentManager,
        private val fragmentCount: Int,
        val context: Context
    ) :
        FragmentPagerAdapter(fm) {

        override fun getCount(): Int {
            return fragmentCount
        }

        /**
         * Position 0 routes to the course list with scheduleTimeType 3, position 1 to the same
         * list with type 1, and any other position to the evaluate page with type 4. Every page
         * also gets courseId, which may be null.
         */
        override fun getItem(position: Int): Fragment {
            return if (position == 0) {
                val bundle = Bundle()
                bundle.putInt("scheduleTimeType", 3)
                bundle.putString("courseId", courseId)
                RouteNavigator.getFragment(context, "/main/course/course_list", bundle)
            } else if (position == 1) {
                val bundle = Bundle()
                bundle.putInt(
                    "scheduleTimeType",
                    1
                )
                bundle.putString("courseId", courseId)
                RouteNavigator.getFragment(context, "/main/course/course_list", bundle)
            } else {
                val bundle = Bundle()
                bundle.putInt("scheduleTimeType", 4)
                bundle.putString("courseId", courseId)
                RouteNavigator.getFragment(context, "/main/course/course_evaluate", bundle)
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
