/*
 * Hosts the home screen as a ViewPager2 with bottom tabs: either three (course, schedule, mine),
 * or four with a discover web page first. A MainTabBean decides which layout is used. A copy
 * cached in PreferenceStore per login time and user id is applied at once, while a fresh one is
 * fetched and stored for the next start; with no cache, the fetched bean decides. applyTabBean
 * picks the size, setupPager builds the adapter and tabs, and TabPagerAdapter supplies fragments
 * whose positions shift by one between the two layouts.
 */
package com.mitalia.classx.main

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.mitalia.classx.ClassXBaseTabFragment
import com.mitalia.classx.R
import com.mitalia.classx.course.ui.CourseFragment
import com.mitalia.classx.discover.DiscoverFragment
import com.mitalia.classx.framework.ui.ClassXBaseActivity
import com.mitalia.classx.main.bean.MainTabBean
import com.mitalia.classx.mine.MineFragment
import com.mitalia.classx.schedule.ui.MainClassScheduleFragment
import dagger.hilt.android.AndroidEntryPoint
import com.google.gson.Gson
import app.api.ApiClient
import app.api.MallApi
import app.session.UserManager
import app.image.util.PreferenceStore
import app.deeplink.DeepLinkRouter
import network.call.Callback2
import network.call.Response2
import kotlin.jvm.JvmField

@AndroidEntryPoint
@Route(path = "/main/home")
class MainActivity : Hilt_MainActivity() {
    /**
     * Assigned only in applyTabBean, just before setupPager(4). Position 0 of a four-tab adapter
     * returns this instance, so a four-tab pager built without it throws
     * UninitializedPropertyAccessException.
     */
    lateinit var discoverFragment: DiscoverFragment

    @Autowired
    @JvmField
    var url: String? = ""

    override fun onBackPressed() {
        // FragmentStateAdapter tags each fragment "f" plus its item id, which by default is its
        // position. This lookup therefore finds the page at position 0, which is a
        // DiscoverFragment only in the four-tab layout.
        val fragment = supportFragmentManager.findFragmentByTag("f" + 0)
        if (fragment != null && fragment is DiscoverFragment) {
            // The discover page gets the press first. When it does not consume it, the task is
            // sent to the launcher; super.onBackPressed is never called, so back never finishes
            // this activity.
            if (!fragment.handleBackPress()) {
                navigateHome()
            }
        } else {
            navigateHome()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ARouter.getInstance().inject(this)
        setContentView(R.layout.classx_app_activity_main)
        initView()
        DeepLinkRouter.openWebUrl(this, url)
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // Only this exact data string switches tabs. Other new intents are ignored, and url is not
        // read again here.
        if (intent?.data != null && intent.data.toString() == "inNer://page/MyCourse") {
            if (findViewById<ViewPager2>(R.id.vp2_main).adapter != null && findViewById<ViewPager2>(
                    R.id.vp2_main
                ).adapter?.itemCount == 4
            ) {
                // Index 1 is the course tab only when there are four tabs; in the three-tab layout
                // it would be schedule, hence the itemCount check. The jump happens without a
                // smooth scroll.
                findViewById<ViewPager2>(R.id.vp2_main).setCurrentItem(1, false)
            }
        }
    }

    /**
     * Acts like the device home button: the launcher comes to the front, and this activity is not
     * finished.
     */
    private fun navigateHome() {
        val home = Intent()
        home.action = Intent.ACTION_MAIN
        home.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        home.addCategory(Intent.CATEGORY_HOME)
        startActivity(home)
    }

    private fun initView() {
        // Swiping is off, so pages change only through the tab strip; one page on each side of the
        // current one is kept alive.
        findViewById<ViewPager2>(R.id.vp2_main).offscreenPageLimit = 1
        findViewById<ViewPager2>(R.id.vp2_main).isUserInputEnabled = false
        val tabStr =
            PreferenceStore
                .getString("tab_bean" + UserManager.getLoginTime() + UserManager.getUserId())
        // With no cache, the pager stays empty until the request finishes and builds it. With a
        // cache, the cached layout is shown now, and the request only refreshes the stored copy.
        if (tabStr.isNullOrBlank()) {
            loadTabConfig(true)
        } else {
            val bean = Gson().fromJson(tabStr, MainTabBean::class.java)
            if (bean != null) {
                applyTabBean(bean)
                loadTabConfig(false)
            }
        }
    }

    /**
     * showTabUi says whether this request must build the pager. When it is false, the result is
     * only stored, so the visible layout changes on a later start.
     */
    private fun loadTabConfig(showTabUi: Boolean) {
        ApiClient.create(MallApi::class.java)
            .fetchMallUrl()
            .enqueue(object : Callback2<MainTabBean> {
                override fun onFailed(throwable: Throwable) {
                    super.onFailed(throwable)
                    // A failed first load still falls back to the three tabs without discover.
                    if (showTabUi) {
                        setupPager(3)
                    }
                }

                override fun onSuccess(response: Response2<MainTabBean>) {
                    if (response.body != null) {
                        val bean = response.body
                        bean?.let {
                            val tabData = Gson().toJson(bean, MainTabBean::class.java)
                            // Stored under the same key initView reads, so the next start takes
                            // the cached path.
                            PreferenceStore
                                .putString(
                                    "tab_bean" + UserManager.getLoginTime() + UserManager.getUserId(),
                                    tabData
                                )
                            if (showTabUi) {
                                applyTabBean(it)
                            }
                        }
                    } else {
                        if (showTabUi) {
                            setupPager(3)
                        }
                    }
                }
            })
    }

    fun applyTabBean(bean: MainTabBean) {
        // Example: a linkUrl that is empty or only spaces yields three tabs; any other text
        // becomes the discover page's address and yields four.
        val url = bean.linkUrl
        if (!url.isNullOrBlank()) {
            discoverFragment = DiscoverFragment.newInstance(url)
            // discoverFragment must be assigned before the adapter is created, because
            // createFragment(0) returns it.
            setupPager(4)
        } else {
            setupPager(3)
        }
    }

    fun setupPager(size: Int) {
        // Replaces any adapter already set on the pager. A size of 4 expects discoverFragment to
        // be set; any other size uses the three-tab positions.
        val tabPager = TabPagerAdapter(this, size)
        findViewById<ViewPager2>(R.id.vp2_main).adapter = tabPager
        val tabLayout: TabLayout = findViewById(R.id.tab_main)
        tabLayout.setSelectedTabIndicator(null)
        // autoRefresh true rebuilds the tabs when the adapter's data changes; smoothScroll false
        // makes a tab tap jump straight to its page.
        TabLayoutMediator(
            tabLayout,
            findViewById<ViewPager2>(R.id.vp2_main),
            true,
            false
        ) {
                tab: TabLayout.Tab, position: Int ->
            val view: View? = View.inflate(this, R.layout.classx_app_layout_main_tab, null)
            tab.customView = view
            val textView =
                view?.findViewById<TextView>(R.id.tv_main_tag)
            val imageView =
                view?.findViewById<ImageView>(R.id.iv_main_tag)
            if (size == 4) {
                when (position) {
                    0 -> {
                        textView?.text = getString(R.string.classx_app_tab_discover)
                        imageView?.setImageResource(R.drawable.classx_app_tab_discover)
                    }
                    1 -> {
                        textView?.text = getString(R.string.classx_app_tab_text_1)
                        imageView?.setImageResource(R.drawable.classx_app_tab_course)
                    }
                    2 -> {
                        textView?.text = getString(R.string.classx_app_tab_text_2)
                        imageView?.setImageResource(R.drawable.classx_app_tab_schedule)
                    }
                    3 -> {
                        textView?.text = getString(R.string.classx_app_tab_text_3)
                        imageView?.setImageResource(R.drawable.classx_app_tab_mine)
                    }
                }
            } else {
                when (position) {
                    0 -> {
                        textView?.text = getString(R.string.classx_app_tab_text_1)
                        imageView?.setImageResource(R.drawable.classx_app_tab_course)
                    }
                    1 -> {
                        textView?.text = getString(R.string.classx_app_tab_text_2)
                        imageView?.setImageResource(R.drawable.classx_app_tab_schedule)
                    }
                    2 -> {
                        textView?.text = getString(R.string.classx_app_tab_text_3)
                        imageView?.setImageResource(R.drawable.classx_app_tab_mine)
                    }
                }
            }
        }.attach()
    }

    inner class TabPagerAdapter(fragmentActivity: FragmentActivity, size: Int) :
        FragmentStateAdapter(fragmentActivity) {
        /**
         * Fixed at construction, so itemCount never changes; switching between three and four tabs
         * needs a new adapter, which setupPager creates.
         */
        val size = size
        override fun getItemCount(): Int {
            return size
        }

        /**
         * Returns a new instance on every call, except at position 0 of the four-tab layout, which
         * returns the single discoverFragment built in applyTabBean.
         */
        override fun createFragment(position: Int): ClassXBaseTabFragment {
            return if (size == 4) {
                when (position) {
                    0 -> discoverFragment
                    1 -> {
                        CourseFragment.newInstance()
                    }
                    2 -> {
                        MainClassScheduleFragment.newInstance()
                    }
                    3 -> {
                        MineFragment.newInstance()
                    }
                    else -> {
                        // Positions at or beyond the adapter's size end here with
                        // IllegalArgumentException.
                        throw IllegalArgumentException("the position must be 0, 1 or 2.")
                    }
                }
            } else {
                when (position) {
                    0 -> {
                        CourseFragment.newInstance()
                    }
                    1 -> {
                        MainClassScheduleFragment.newInstance()
                    }
                    2 -> {
                        MineFragment.newInstance()
                    }
                    else -> {
                        throw IllegalArgumentException("the position must be 0, 1 or 2.")
                    }
                }
            }
        }
    }

    override fun getPageName(): String {
        return "/main/home"
    }
}
