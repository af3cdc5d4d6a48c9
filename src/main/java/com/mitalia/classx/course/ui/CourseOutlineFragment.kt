/*
 * Shows a course's units as pages of a ViewPager2 with a tab indicator and a unit-picker popup,
 * and uses LoadSir to switch the pager between loading, error, empty and content states. A call to
 * getCourseDetail fills courseDetailLiveData, whose observer refills units and tabTitles, hands
 * them to the adapter, and loadUnit then pushes one unit's lessons into that page's
 * CourseOutlineUnitFragment. On the first successful load a background scan finds the unit holding
 * the last-learned lesson and moves the pager there. Sticky bus events either update lesson
 * progress in the shared UnitItem objects or trigger a refetch. currentPosition is shared by the
 * tabs, the pager, the popup and loadUnit.
 */
package com.mitalia.classx.course.ui

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import com.alibaba.android.arouter.facade.annotation.Route
import com.kingja.loadsir.callback.Callback
import com.kingja.loadsir.core.LoadService
import com.kingja.loadsir.core.LoadSir
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshListener
import com.mitalia.classx.R
import com.mitalia.classx.course.bean.CourseDetail
import com.mitalia.classx.course.bean.LessonEvent
import com.mitalia.classx.course.bean.UnitItem
import com.mitalia.classx.course.vm.CourseDetailViewModel
import com.mitalia.classx.framework.util.ClassXDataBus
import com.mitalia.classx.framework.view.indicator.BaseTabIndicator
import dagger.hilt.android.AndroidEntryPoint
import app.dialog.AddTeacherDialog
import app.image.util.ScreenUtils
import app.loadsir.CourseUnitEmptyCallback
import app.loadsir.ErrorCallback
import app.loadsir.LoadingCallback
import app.thread.MainThreadPoster
import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.classx_app_activity_course_outline.*

@AndroidEntryPoint
@Route(path = "/main/course/outline")
class CourseOutlineFragment : Hilt_CourseOutlineFragment(), CourseSelectUnitPopupWindow.OnUnitSelectedListener {
    /*************************************view model*************************************/
    private val viewModel: CourseDetailViewModel by lazy {
        // Created on first access and scoped to this fragment, so it survives configuration
        // changes together with the fragment.
        ViewModelProvider(this).get(CourseDetailViewModel::class.java)
    }
    /*************************************自定义成员*************************************/
    private var unitPopup: CourseSelectUnitPopupWindow? = null

    //当前进入的 position
    private var currentPosition = 0

    // Read from the arguments in onViewCreated; stays 0 when no arguments are set, and every
    // getCourseDetail call in this class uses it.
    var courseId: Int = 0

    // Read from the "courseTitle" argument, falling back to "" when the key is missing.
    var courseTitle: String = ""

    // Read from the "courseSubtitle" argument, falling back to "" when the key is missing.
    var courseSubtitle: String = ""

    override fun getLayoutId(): Int {
        return R.layout.classx_app_activity_course_outline
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    // Called by the popup; moving the pager fires onPageSelected, which syncs the indicator and
    // loads that unit.
    override fun onUnitSelected(position: Int) {
        currentPosition = position
        viewpager.setCurrentItem(currentPosition)
    }

    override fun onViewCreated(owner: View, savedInstanceState: Bundle?) {
        super.onViewCreated(owner, savedInstanceState)

        // Arguments are null when the fragment is built without newInstance; the three fields then
        // keep their defaults.
        val arguments = arguments
        if (arguments != null) {
            courseId = arguments.getInt("courseId")
            courseTitle = arguments.getString("courseTitle", "")
            courseSubtitle = arguments.getString("courseSubtitle", "")
        }

        // Pushes the title bar's content down by the status bar height.
        fl_title.setPadding(0, ScreenUtils.getStatusBarHeight(), 0, 0)

        // Wraps the pager so it shows the loading state by default until the first detail arrives.
        // This must be assigned before the LiveData observers below can fire, because they use
        // currentLoadService.
        currentLoadService = LoadSir.Builder()
                .addCallback(LoadingCallback())
                .addCallback(ErrorCallback())
                .addCallback(CourseUnitEmptyCallback())
                .setDefaultCallback(LoadingCallback::class.java)
                .build()
                .register(viewpager, object : Callback.OnReloadListener {
                    // Tapping the error or empty state shows loading again and refetches; the
                    // observer then picks the next state.
                    override fun onReload(v: View?) {
                        currentLoadService.showCallback(LoadingCallback::class.java)
                        viewModel.getCourseDetail(courseId)
                    }
                })

        // Built before the detail observer, which captures this adapter to set courseId and units.
        val adapter = CoursePageAdapter(requireActivity())
        viewpager.setAdapter(adapter)
        indicator_unit.setTabSelectedListener(object : BaseTabIndicator.TabSelectedListener {
            override fun onTabSelected(position: Int, fromUser: Boolean) {
                // Only changes that arrive with fromUser false move the pager here.
                if (!fromUser) {
                    currentPosition = position
                    viewpager.setCurrentItem(position)
                }
            }
        })
        // Page selection is the single place where currentPosition, the indicator and the page
        // content are brought in line.
        viewpager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)
                currentPosition = position
                indicator_unit.selectTab(position, true)
                loadUnit(position)
            }
        })
        tv_change_unit.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // unitPopup stays null until a detail with a non-null unitList arrives, so tapping
                // before that does nothing.
                unitPopup?.updateSelection(currentPosition)
                // The negative y offset makes the popup open over ll_unit instead of below it.
                unitPopup?.showAsDropDown(
                        ll_unit, 0,
                        -ll_unit.height
                )
            }
        })
        iv_back.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Finishes the host activity instead of popping this fragment.
                requireActivity().finish()
            }
        })
        refresh.setEnableLoadMore(false)
        refresh.setOnRefreshListener(object : OnRefreshListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                viewModel.getCourseDetail(courseId)
            }
        })
        // A null detail counts as a failed request. The error page appears only when no units are
        // shown yet, so a failed pull-to-refresh keeps the existing pages.
        viewModel.courseDetailLiveData
                .observe(viewLifecycleOwner, object : Observer<CourseDetail?> {
                    override fun onChanged(detail: CourseDetail?) {
                        if (detail == null) {
                            refresh.finishRefresh(false)
                            if (units.isEmpty()) {
                                ll_unit.visibility = View.GONE
                                currentLoadService.showCallback(ErrorCallback::class.java)
                            }
                        } else {
                            // A detail without a unitList hides the unit bar and shows the empty
                            // state.
                            if (detail.unitList == null) {
                                ll_unit.visibility = View.GONE
                                refresh.finishRefresh(true)
                                currentLoadService.showCallback(CourseUnitEmptyCallback::class.java)
                            } else {
                                refresh.finishRefresh(true)
                                ll_unit.visibility = View.VISIBLE
                                currentLoadService.showSuccess()
                                // True only when no units were loaded before, so the jump to the
                                // last-learned unit happens on the first successful load and not
                                // on later refreshes.
                                val reset = units.isEmpty()
                                units.clear()
                                units.addAll(detail.unitList)
                                // Titles are rebuilt only when the count changes. For example,
                                // three units give the format string filled with 1, 2 and 3.
                                if (units.size != tabTitles.size) {
                                    tabTitles.clear()
                                    for (i in units.indices) {
                                        tabTitles.add(getString(R.string.classx_app_unit_format, i + 1))
                                    }
                                    indicator_unit.setTabDataList(tabTitles)
                                }
                                // Set before setUnitList, because pages created after
                                // notifyDataSetChanged read courseId in createFragment.
                                adapter.courseId = detail.courseId
                                adapter.setUnitList(units)
                                // The dialog is replaced only by a non-blank qrCode; a later
                                // detail with a blank one keeps the previous dialog.
                                if (detail.qrCode?.isNotBlank() == true) {
                                    qrCodeHelper = AddTeacherDialog(
                                            requireContext(),
                                            detail.qrCode
                                    )
                                }
                                if (reset) {
                                    // The background thread walks a copy of the list, while the
                                    // UnitItem objects themselves are still shared with the main
                                    // thread.
                                    val unitSnapshot = ArrayList(units)
                                    // Emits the index of the first unit that contains a lesson
                                    // flagged isLastLearnedLesson, and nothing if there is none.
                                    // For example, a flag in the second unit emits 1 and the pager
                                    // moves to page 1.
                                    Observable.create(object : ObservableOnSubscribe<Int> {
                                        @Throws(Throwable::class)
                                        override fun subscribe(emitter: ObservableEmitter<Int>) {
                                            for (entry in unitSnapshot.withIndex()) {
                                                var isBreakOut = false
                                                for ((_, lesson) in entry.value.lessonList.withIndex()) {
                                                    if (lesson.isLastLearnedLesson) {
                                                        emitter.onNext(entry.index)
                                                        isBreakOut = true
                                                        break
                                                    }
                                                }
                                                if (isBreakOut) {
                                                    break
                                                }
                                            }
                                        }
                                    })
                                            .subscribeOn(Schedulers.io())
                                            .observeOn(AndroidSchedulers.mainThread())
                                            .subscribe(object : Consumer<Int> {
                                                @Throws(Throwable::class)
                                                override fun accept(unitIndex: Int) {
                                                    // setCurrentItem fires onPageSelected, which loads
                                                    // the unit's lessons.
                                                    currentPosition = unitIndex
                                                    viewpager.setCurrentItem(currentPosition)
                                                }
                                            })
                                }
                                // Rebuilt after each successful load; it receives the same units
                                // list instance that the adapter holds.
                                unitPopup = CourseSelectUnitPopupWindow(
                                        requireContext(),
                                        this@CourseOutlineFragment,
                                        units
                                )
                            }
                        }
                    }
                })
        // Sticky, so the last posted progress event is delivered as soon as this observer
        // registers, even if it was posted earlier.
        ClassXDataBus.getStickyLiveData<LessonEvent>("LastStatus").observe(viewLifecycleOwner,
                object : Observer<LessonEvent?> {
                    override fun onChanged(lessonEvent: LessonEvent?) {
                        val unitSnapshot = ArrayList(units)
                        Observable.create(object : ObservableOnSubscribe<Boolean> {
                            @Throws(Throwable::class)
                            override fun subscribe(emitter: ObservableEmitter<Boolean>) {
                                // Marks the matching lesson as last learned, copies its progress,
                                // and clears the flag on every other lesson in every unit.
                                for (unit in unitSnapshot) {
                                    for (lesson in unit.lessonList) {
                                        if (lesson.lessonId == lessonEvent!!.lessonId) {
                                            lesson.isLastLearnedLesson = true
                                            lesson.lastPlayPosition = lessonEvent.lastPlayPosition
                                            lesson.totalTime = lessonEvent.totalTime
                                            lesson.learnStatus = lessonEvent.learnStatus
                                            // A learnStatus of 2 sets the play position to the
                                            // full length, e.g. totalTime 600 gives
                                            // lastPlayPosition 600.
                                            if (lessonEvent.learnStatus == 2) {
                                                lesson.lastPlayPosition = lesson.totalTime
                                            }
                                        } else {
                                            lesson.isLastLearnedLesson = false
                                        }
                                    }
                                }
                                // Emits even when no lesson matched, so the current page is always
                                // reloaded.
                                emitter.onNext(true)
                            }
                        })
                                .subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(object : Consumer<Boolean> {
                                    @Throws(Throwable::class)
                                    override fun accept(aBoolean: Boolean) {
                                        // Redraws the current page with the progress changed
                                        // above.
                                        loadUnit(currentPosition)
                                    }
                                })
                    }
                })
        // Any value on this channel refetches the course detail.
        ClassXDataBus.getStickyLiveData<Boolean>("event_ocs_upload").observe(viewLifecycleOwner, object : Observer<Boolean?> {
            override fun onChanged(update: Boolean?) {
                viewModel.getCourseDetail(courseId)
            }
        })
        // Initial fetch; its result reaches the courseDetailLiveData observer above.
        viewModel.getCourseDetail(courseId)
    }

    // The work is posted to the main thread, so it runs later. FragmentStateAdapter tags each page
    // fragment "f" plus its item id, which by default equals the position. A page that has not
    // been created yet is skipped and gets its data from newInstance instead. An index past the
    // end of units falls back to 0.
    fun loadUnit(position: Int, isNotify: Boolean = false) {
        MainThreadPoster.post(object : Runnable {
            override fun run() {
                var index = position
                if (index >= units.size) index = 0
                childFragmentManager.findFragmentByTag("f$index")?.let {
                    val fragment = it as? CourseOutlineUnitFragment
                    fragment?.updateLessons(units[index].lessonList, isNotify)
                }
            }
        })
    }

    /*************************************单元页面适配器*************************************/
    internal inner class CoursePageAdapter(fragmentActivity: FragmentActivity) : FragmentStateAdapter(childFragmentManager, viewLifecycleOwner.lifecycle) {
        /**
         * Stays null until setUnitList is called; getItemCount is 0 until then.
         */
        private var unitList: List<UnitItem>? = null

        var courseId: Int = 0

        /**
         * tabTitles and unitList are both sized from units, so a position is valid in both.
         */
        override fun createFragment(position: Int): Fragment {
            val title = tabTitles[position]
            val item = unitList?.get(position)
            return CourseOutlineUnitFragment.newInstance(
                    title,
                    item,
                    courseId
            )
        }

        override fun getItemCount(): Int = unitList?.size ?: 0

        /**
         * isNotify is true for any non-null list. The current page is refreshed directly, because
         * notifyDataSetChanged does not update a page fragment that already exists.
         */
        fun setUnitList(list: List<UnitItem>?) {
            var isNotify = list != null
            this.unitList = list
            notifyDataSetChanged()
            loadUnit(currentPosition, isNotify)
        }
    }

    // Assigned in onViewCreated before any observer or click handler that uses it.
    private lateinit var currentLoadService: LoadService<Any>
    private var qrCodeHelper: AddTeacherDialog? = null
    // One list instance is shared with the adapter and the popup, so clear and addAll change what
    // they show in place.
    private var units = ArrayList<UnitItem>(0)
    // Holds one title per unit, rebuilt when the unit count changes.
    private var tabTitles = ArrayList<String>(0)

    companion object {
        @JvmStatic
        fun newInstance(courseId: Int, courseTitle: String, courseSubtitle: String): CourseOutlineFragment {
            val fragment = CourseOutlineFragment()
            val args = Bundle()
            args.putInt("courseId", courseId)
            args.putString("courseTitle", courseTitle)
            args.putString("courseSubtitle", courseSubtitle)
            fragment.arguments = args
            return fragment
        }
    }
}
