/*
 * Shows a paged list of courses waiting for evaluation, grouped under date headers, with
 * pull-to-refresh and load-more. Each refresh, load-more, reload or completion event mutates the
 * shared requestBean's pageNum and asks the view model for data. The single courseLiveData
 * observer finishes the refresh widget, rolls pageNum back on failure, rebuilds or appends
 * dataList with header rows, and notifies the adapter, which holds that same list. Tapping a row's
 * evaluate button opens the evaluation page in the web browser route.
 */
package com.mitalia.classx.schedule.ui

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.airbnb.lottie.LottieAnimationView
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseSectionQuickAdapter
import com.chad.library.adapter.base.listener.OnItemChildClickListener
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener
import com.scwang.smart.refresh.layout.listener.OnRefreshListener
import com.mitalia.classx.R
import com.mitalia.classx.framework.util.ClassXDataBus
import com.mitalia.classx.schedule.bean.CourseList
import com.mitalia.classx.schedule.bean.CourseListRequestBean
import com.mitalia.classx.schedule.bean.CourseListRequestParamData
import com.mitalia.classx.schedule.bean.ResultData
import com.mitalia.classx.schedule.vm.CourseScheduleChildListViewModel
import dagger.hilt.android.AndroidEntryPoint
import app.constants.RouteNavigator
import app.di.component.ServerUrls
import app.loadsir.EvaluateLiveCourseEmptyCallback
import app.calendar.DateUtils
import app.session.UserManager
import app.thread.MainThreadPoster
import app.image.util.ScreenUtils

@AndroidEntryPoint
@Route(path = "/main/course/course_evaluate")
class CourseEvaluateChildListFragment : Hilt_CourseEvaluateChildListFragment() {
    /**
     * Footer shown only once the last page has loaded, to mark the end of the list.
     */
    lateinit var footView: View

    /**
     * One-based page to request; it is rolled back by one when a later page fails, so the next
     * load-more asks for the same page again.
     */
    private var pageNum = 1

    /**
     * The same list instance is handed to the adapter, so mutating it and calling
     * notifyDataSetChanged is how rows change; it mixes header rows and course rows.
     */
    private var dataList = arrayListOf<ResultData>()

    /**
     * Date of the most recently added header; it persists across load-more pages, so a page that
     * starts on the same day as the previous page's last row adds no duplicate header.
     */
    var lastSectionTitle = ""

    /**
     * Reused for every request; only pageNum changes after setup.
     */
    var requestBean = CourseListRequestBean()

    var paramData = CourseListRequestParamData()

    private val viewModel by lazy {
        ViewModelProvider(this).get(CourseScheduleChildListViewModel::class.java)
    }

    /**
     * Filled from the fragment arguments by the injection at the start of onViewCreated, which
     * must run before these values are copied into paramData.
     */
    @Autowired
    @JvmField
    var scheduleTimeType: Int? = 0

    @Autowired
    @JvmField
    var courseId: String? = null


    override fun getLayoutId(): Int = R.layout.classx_app_fragment_course_schedule_child_list


    override fun hasStatusPage(): Boolean = true


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Must precede the paramData assignments below, otherwise they would copy the default
        // values.
        RouteNavigator.inject(this)


        paramData.scheduleTimeType = scheduleTimeType
        paramData.courseId = courseId
        paramData.surveySubmitType = 0
        requestBean.pageNum = pageNum
        requestBean.pageSize = 10
        requestBean.paramData = paramData

        footView = layoutInflater.inflate(
                R.layout.classx_app_item_bottom,
                requireView().findViewById<RecyclerView>(R.id.rv_course),
                false
        )


        // Adapter positions map straight onto dataList indices, header rows included.
        val rvList = requireView().findViewById<RecyclerView>(R.id.rv_list)
        rvList.layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        val adapter = SectionQuickAdapter(R.layout.classx_app_item_live_schedule, R.layout.classx_app_item_child_head, dataList)
        adapter.addChildClickViewIds(R.id.btn_share, R.id.btn_go, R.id.btn_cancel)
        rvList.adapter = adapter

        val refreshLayout = requireView().findViewById<SmartRefreshLayout>(R.id.refresh)
        refreshLayout.setOnRefreshListener(object : OnRefreshListener {
            override fun onRefresh(refreshlayout: RefreshLayout) {
                pageNum = 1
                requestBean.pageNum = pageNum
                viewModel.requestScheduleDate(requestBean)
            }
        })
        refreshLayout.setOnLoadMoreListener(object : OnLoadMoreListener {
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                // Incremented before the request. If the response is null, the observer decrements
                // it again.
                pageNum++
                requestBean.pageNum = pageNum
                viewModel.requestScheduleDate(requestBean)
            }
        })

        adapter.setOnItemChildClickListener(object : OnItemChildClickListener {
            override fun onItemChildClick(
                    base: BaseQuickAdapter<*, *>,
                    itemView: View,
                    position: Int
            ) {
                // Header rows share dataList, but they never reach this branch because only normal
                // rows show btn_go.
                val item = dataList[position]
                if (item != null && itemView.id == R.id.btn_go) {
                    // The button stays disabled for two seconds so that repeated taps do not open
                    // the page more than once.
                    itemView.isEnabled = false
                    ARouter
                            .getInstance()
                            .build("/common/web/browser")
                            .withString(
                                    "url",
                                    ServerUrls.getBaseUrl() +
                                            "evaluation?surveyType=1&referenceId=${item.classScheduleId}&classId=${item.courseId}&lessonId=${item.lessonId}&source=classX_android"
                            )
                            .navigation()

                    MainThreadPoster.postDelayed(2000, Runnable {
                        itemView.isEnabled = true
                    })
                }
            }
        })

        viewModel.requestScheduleDate(requestBean)
        viewModel.courseLiveData.observe(viewLifecycleOwner, object : Observer<CourseList?> {
            override fun onChanged(t: CourseList?) {
                // pageNum tells whether this response answers a refresh or a load-more, so the
                // matching finish call ends the right animation; success is reported only for a
                // non-null result.
                if (pageNum == 1) {
                    lastSectionTitle = ""
                    refreshLayout.finishRefresh(t != null)
                } else {
                    refreshLayout.finishLoadMore(t != null)
                }
                if (t == null) {
                    // An error page is shown only when nothing is on screen yet. A failed later
                    // page keeps the current rows and just undoes the page increment.
                    if (pageNum == 1 && dataList.size == 0) {
                        showErrorPage()
                    } else if (pageNum > 1) {
                        pageNum--
                        requestBean.pageNum = pageNum
                    }
                } else {
                    if (t.pagination == null) {
                        refreshLayout.setEnableLoadMore(false)
                    } else {
                        // Example: with pageNum 2, pageSize 10 and totalCount 25, 20 < 25, so
                        // load-more stays on. At pageNum 3, 30 < 25 is false, so load-more turns
                        // off and the footer appears.
                        if (hasMorePages(pageNum, t.pagination.pageSize, t.pagination.totalCount)) {
                            refreshLayout.setEnableLoadMore(true)
                            adapter.removeFooterView(footView)
                        } else {
                            refreshLayout.setEnableLoadMore(false)
                            if (pageNum != 1) {
                                // The footer is removed before it is added so that it is never
                                // attached twice.
                                adapter.removeFooterView(footView)
                                adapter.addFooterView(footView)
                            }
                        }
                    }

                    if (pageNum == 1) {
                        // The list is cleared only after a successful first-page response, so a
                        // failed refresh leaves the old rows visible.
                        dataList.clear()
                    }

                    if (!t.resultData.isNullOrEmpty()) {

                        t.resultData.forEach {
                            val date = DateUtils.formatDate(it.beginTime, DateUtils.dateFormat)
                            // A header row carrying only the formatted date is inserted whenever
                            // the day changes between consecutive courses.
                            if (lastSectionTitle != date) {
                                val data = ResultData()
                                data.isHeader = true
                                data.customTitle = date
                                dataList.add(data)
                                lastSectionTitle = date
                            }
                            dataList.add(it)
                        }

                        hidePageState()
                    } else {
                        // An empty later page changes nothing on screen; only an empty first page
                        // shows the empty-state view.
                        if (pageNum == 1) {
                            showPageState(EvaluateLiveCourseEmptyCallback::class.java)
                        }
                    }
                    adapter.notifyDataSetChanged()
                }
            }
        })

        ClassXDataBus.getStickyLiveData<String>("event_evaluation_complete").observe(viewLifecycleOwner, object : Observer<String> {
            override fun onChanged(t: String?) {
                // Any completion event restarts from page 1, so the list is rebuilt and evaluated
                // courses can drop out.
                pageNum = 1
                requestBean.pageNum = pageNum
                viewModel.requestScheduleDate(requestBean)
            }
        })
    }


    /**
     * Retries with the current requestBean, whatever pageNum it holds at that moment.
     */
    override fun onPageReload(v: View?) {
        showLoadingPage()
        viewModel.requestScheduleDate(requestBean)
    }


    /**
     * 是否还有下一页
     * @param pageNum 当前页码
     * @param pageSize 每页大小
     * @param totalCount 总数量
     */
    private fun hasMorePages(pageNum: Int, pageSize: Int, totalCount: Int): Boolean {
        // Compares the number of items covered up to this page with the server total.
        return pageNum * pageSize < totalCount
    }


    /**
     * Binds dataList to two layouts: section headers use sectionHeadResId and course rows use
     * layoutResId, which is set through setNormalLayout.
     */
    inner class SectionQuickAdapter(layoutResId: Int, sectionHeadResId: Int, data: MutableList<ResultData>)
        : BaseSectionQuickAdapter<ResultData, BaseViewHolder>(sectionHeadResId, data) {
        init {
            setNormalLayout(layoutResId)
        }

        /**
         * Each call first resets every view to a base state, because holders are recycled and
         * would otherwise keep the previous row's visibility and colors.
         */
        override fun convert(helper: BaseViewHolder, item: ResultData) {
            val tvPublic = helper.getView<TextView>(R.id.tv_public_corse)
            val lvLive = helper.getView<LottieAnimationView>(R.id.lv_live)
            val rlItem = helper.getView<RelativeLayout>(R.id.rl_item)


            // The speaker format is used when isMatchTeacher is set; otherwise a fixed
            // confirmation string is shown.
            if (item.isMatchTeacher) {
                helper.setText(R.id.tv_teacher, getString(R.string.classx_app_speaker_format, item.teacherNickName))
            } else {
                helper.setText(R.id.tv_teacher, getString(R.string.classx_app_teacher_confirm))
            }


            // Everything is hidden first. The later setGone calls for tv_public_corse and
            // v_divider then override that, hiding them when scheduleType is 1 and showing them
            // otherwise.
            helper.setText(R.id.tv_time, DateUtils.formatTimeRange(item.beginTime, item.endTime))
                    .setText(R.id.tv_title, item.name)
                    .setGone(R.id.lv_live, true)
                    .setGone(R.id.btn_go, true)
                    .setGone(R.id.btn_share, true)
                    .setGone(R.id.btn_cancel, true)
                    .setGone(R.id.tv_public_corse, true)
                    .setGone(R.id.v_divider, true)
                    .setGone(R.id.tv_speaker, UserManager.getLoginTime().toString() != item.teacherId)


                    .setGone(R.id.tv_public_corse, item.scheduleType != null && item.scheduleType == 1)
                    .setGone(R.id.v_divider, item.scheduleType != null && item.scheduleType == 1)

                    .setTextColorRes(R.id.tv_title, R.color.classx_app_color_333D48)
                    .setTextColorRes(R.id.tv_time, R.color.classx_app_color_333D48)
                    .setTextColorRes(R.id.tv_public_corse, R.color.classx_app_color_989CA3)
                    .setTextColorRes(R.id.btn_share, R.color.classx_app_color_F85146)
                    .setTextColorRes(R.id.tv_teacher, R.color.classx_app_color_989CA3)
                    .setTextColorRes(R.id.tv_speaker, R.color.classx_app_color_F85146)
                    .setTextColorRes(R.id.tv_status, R.color.classx_app_white)
                    .setBackgroundResource(R.id.tv_speaker, R.drawable.classx_app_live_schedule_item_speaker)

                    .setBackgroundResource(R.id.v_divider, R.color.classx_app_color_CFD3DA)
                    .setBackgroundResource(R.id.ll_status, R.drawable.classx_app_live_schedule_item_status_start)
                    .setBackgroundResource(R.id.rl_item, R.drawable.classx_app_live_schedule_item_bg)
                    .setBackgroundResource(R.id.btn_share, R.drawable.classx_app_live_schedule_item_white_btn)


            // Only scheduleType 2 gets the icon; the bounds must be set because
            // setCompoundDrawables does not size drawables itself.
            if (item.scheduleType != null && item.scheduleType == 2) {
                val drawable = context.getDrawable(R.drawable.classx_app_public_course)
                if (drawable != null) {
                    drawable.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
                    tvPublic.setCompoundDrawables(drawable, null, null, null)
                }
            }

            // The margin is reset on every other position because a recycled holder may still
            // carry the 16dp margin.
            if (helper.absoluteAdapterPosition == 0) {
                val params = rlItem.layoutParams as ViewGroup.MarginLayoutParams
                params.topMargin = ScreenUtils.dpToPx(16f)
            } else {
                val params = rlItem.layoutParams as ViewGroup.MarginLayoutParams
                params.topMargin = 0
            }


            // Every course row ends up with the evaluate button visible and the finished status
            // text.
            helper.setBackgroundResource(R.id.btn_go, R.drawable.classx_app_live_schedule_item_white_btn)
                    .setTextColorRes(R.id.btn_go, R.color.classx_app_color_F85146)
                    .setTextColorRes(R.id.tv_time, R.color.classx_framework_color_CFD3DA)
                    .setGone(R.id.btn_go, false)
                    .setText(R.id.tv_status, R.string.classx_app_over)
                    ?.setText(R.id.btn_go, R.string.classx_app_evaluate)


        }


        /**
         * Header rows keep their date in customTitle.
         */
        override fun convertHeader(helper: BaseViewHolder, item: ResultData) {
            val splitList = item.customTitle?.split("-")
            // The title must split on "-" into exactly three parts: the third becomes the day text
            // and the second is passed to getMonthName. Any other shape blanks both views.
            if (splitList != null && splitList.size == 3) {
                helper.setText(R.id.tv_day, splitList[2])
                        .setText(
                                R.id.tv_month,
                                getString(
                                        R.string.classx_app_month_format,
                                        DateUtils.getMonthName(context, splitList[1]),
                                        DateUtils.toDisplayDay(item.customTitle, context)
                                )
                        )
            } else {
                helper.setText(R.id.tv_day, "")
                        .setText(R.id.tv_month, "")
            }
        }
    }


    override fun hasEventBus(): Boolean {
        return true
    }
}
