/*
 * Hosts two pages, a calendar page and the routed course list, in a ViewPager2 linked to a
 * TabLayout whose tabs use a custom layout. Swiping is turned off, so pages change only through
 * the tabs. A dropdown popup opened from the tab icon offers two actions: syncing the calendar
 * page to the system calendar, or opening the public course page through the web browser route.
 * The pager adapter is tied to the view lifecycle, so it is built inside onViewCreated.
 */
package com.mitalia.classx.schedule.ui

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.mitalia.classx.ClassXBaseTabFragment
import com.mitalia.classx.R
import app.di.component.ServerUrls
import app.constants.RouteNavigator
import app.image.util.ScreenUtils
import app.schedule.popup.SchedulePopupWindow
import kotlinx.android.synthetic.main.classx_app_fragment_main_class_schedule.*

/**
 * classx 我的课程页面.
 * Use the [MainClassScheduleFragment.newInstance] factory method to
 * create an instance of this fragment.
 *
 **/
class MainClassScheduleFragment : ClassXBaseTabFragment() {

    companion object {
        @JvmStatic
        fun newInstance(): MainClassScheduleFragment {
            // Always gets an empty Bundle, so arguments are never null.
            return MainClassScheduleFragment().apply {
                arguments = Bundle()
            }
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.classx_app_fragment_main_class_schedule
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // 改类显示和 tab 相关的内容
        viewpager_schedule.offscreenPageLimit = 1
        // With swiping disabled, only tab taps switch pages.
        viewpager_schedule.isUserInputEnabled = false
        val pagerAdapter = SchedulePagerAdapter(requireActivity())
        viewpager_schedule.adapter = pagerAdapter
        // The flags are autoRefresh and smoothScroll: tabs are rebuilt when the adapter's data
        // changes, and tab taps jump to the page without animation.
        TabLayoutMediator(tabLayout_schedule, viewpager_schedule, true, false,
            object : TabLayoutMediator.TabConfigurationStrategy {
                override fun onConfigureTab(tab: TabLayout.Tab, position: Int) {
                    // Each tab inflates its own custom view; position 0 is labelled as the
                    // calendar and position 1 as the list, matching createFragment.
                    val tabview = View.inflate(requireContext(), R.layout.classx_app_item_schedule_tab, null)
                    tab.customView = tabview
                    val text = tabview?.findViewById<TextView>(R.id.tv_main_tag)
                    when (position) {
                        0 -> text?.text = getString(R.string.classx_app_calendar)
                        1 -> text?.text = getString(R.string.classx_app_list)
                    }
                }

            }).attach()

        val popupWindowListener = object : SchedulePopupWindow.SchedulePopupListener{
            override fun onCalendarSyncClick() {
                // FragmentStateAdapter tags its fragments "f" plus the item id, which by default
                // is the position, so "f0" is the calendar page; the type check turns a missing or
                // different fragment into a no-op.
                val fragment =  childFragmentManager.findFragmentByTag("f0")
                if (fragment is CourseScheduleFragment) {
                    fragment?.syncToSystemCalendar()
                }
            }

            override fun onJoinPublicCourseClick() {
                val bundle = Bundle()
                // The target URL is the server base URL plus "joinLiveClass", passed under the
                // "url" key.
                bundle.putString(
                    "url",
                    ServerUrls.baseUrl + "joinLiveClass"
                )
                RouteNavigator.navigate(
                    requireContext(),
                    bundle,
                    "/common/web/browser"
                )
            }
        }
        iv_tab.setOnClickListener {
            // Each tap builds a new popup; offsets of -110dp and -16dp shift it left and up from
            // the icon's lower-left corner.
            SchedulePopupWindow(requireContext(), popupWindowListener).showAsDropDown(iv_tab, -ScreenUtils.dp2px(110F), -ScreenUtils.dp2px(16F))
        }
    }

    /**
     * Course Schedule Pager Adapter.
     */
    inner class SchedulePagerAdapter(fragmentActivity: FragmentActivity): FragmentStateAdapter(childFragmentManager, viewLifecycleOwner.lifecycle) {
        /**
         * Only positions 0 and 1 are valid because getItemCount returns 2; any other position
         * throws.
         */
        override fun createFragment(position: Int): Fragment {
            return when (position)
            {
                0 -> CourseScheduleFragment.newInstance()
                // This route path is the one declared by CourseScheduleListFragment; no Bundle is
                // passed.
                1 -> RouteNavigator.getFragment(context, "/main/course/course_list_parent", null)
                else -> throw IllegalArgumentException("the position must be 0, 1 .")
            }
        }

        override fun getItemCount(): Int {
            return 2
        }
    }

}
