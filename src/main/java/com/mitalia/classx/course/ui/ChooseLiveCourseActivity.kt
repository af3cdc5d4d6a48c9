/*
 * Shows the lessons of one course so the user can pick one to book. The course id is injected from
 * the route; the screen asks the view model for the course's lessons and observes liveClassData to
 * fill the list. LoadSir wraps the RecyclerView and switches it between loading, empty, error and
 * content states, and its reload hook re-runs the request. Tapping a lesson that is not yet
 * reserved opens the date-choice route with the lesson's details. A response with the
 * course-expired code hides the ticket count and shows a dialog.
 */
package com.mitalia.classx.course.ui

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.LayoutRes
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.mitalia.classx.R
import com.mitalia.classx.course.vm.ChooseLiveCourseViewModel
import com.mitalia.classx.schedule.bean.LessonDetail
import com.chad.library.adapter.base.listener.OnItemClickListener
import app.loadsir.ErrorCallback
import app.loadsir.LiveCourseEmptyCenterCallback
import app.loadsir.LoadingCallback
import app.dialog2.CommonDialog
import app.constants.RouteNavigator
import com.kingja.loadsir.core.LoadService
import com.kingja.loadsir.core.LoadSir
import dagger.hilt.android.AndroidEntryPoint

@Route(path = "/main/course/choose_live_course")
@AndroidEntryPoint
class ChooseLiveCourseActivity : Hilt_ChooseLiveCourseActivity() {

    /**
     * Set once in onCreate; every state switch goes through it.
     */
    private var statusController: LoadService<*>? = null

    @Autowired
    @JvmField
    var courseId: String? = null
    /**
     * The adapter, the click handler and the observer all use this list, so its positions must
     * match the rows on screen.
     */
    private var lessonDetails: ArrayList<LessonDetail> = ArrayList()
    private val viewModel by lazy { ViewModelProvider(this).get(ChooseLiveCourseViewModel::class.java) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must run before courseId is read below; otherwise courseId stays null and no request is
        // sent.
        ARouter.getInstance().inject(this)
        setContentView(R.layout.classx_app_activity_choose_live_course)
        // Loading is the default state, so the list shows a spinner until the first response
        // arrives.
        val loadBuilder = LoadSir.beginBuilder()
            .addCallback(LiveCourseEmptyCenterCallback())
            .addCallback(LoadingCallback())
            .addCallback(ErrorCallback())
            .setDefaultCallback(LoadingCallback::class.java)

        // The lambda is the reload hook LoadSir calls from a callback view; it sends the request
        // again.
        statusController =
            loadBuilder.build().register(findViewById<RecyclerView>(R.id.rv_choose_course)) { view ->
                loadCourseLessons(view)
            }
        findViewById<RecyclerView>(R.id.rv_choose_course).layoutManager =
            LinearLayoutManager(this)
        val adapter =
            ChooseLiveCourseAdapter(R.layout.classx_app_item_choose_live_course, lessonDetails)
        findViewById<RecyclerView>(R.id.rv_choose_course).adapter = adapter
        findViewById<ImageView>(R.id.iv_back).setOnClickListener {
            finish()
        }
        adapter.setOnItemClickListener(object : OnItemClickListener {
            override fun onItemClick(
                adapter: BaseQuickAdapter<*, *>,
                view: View,
                position: Int
            ) {
                val data = lessonDetails[position]
                // State 1 rows are drawn greyed out as already reserved. Tapping them does
                // nothing.
                if (data.liveReserveState != 1) {
                    val bundle = Bundle()
                    bundle.putString("courseId", courseId)
                    bundle.putInt("ticketCount", data.costCouponNum)
                    bundle.putString("title", data.lessonName)
                    bundle.putString("lessonId", data.lessonId)
                    RouteNavigator.navigate(
                        this@ChooseLiveCourseActivity,
                        bundle,
                        "/main/course/choose_course_date"
                    )
                }
            }
        })
        // With a null or blank id, no request is sent and the screen stays in the loading state.
        if (courseId.isNullOrBlank().not()) {
            viewModel.findCourseLessonByCourseId(courseId!!)
        }
        viewModel.liveClassData.observe(this, Observer { response ->
            if (response != null) {
                if (response.isSuccessful && response.body != null) {//成功
                    val liveClassData = response.body
                    if (liveClassData != null) {
                        statusController?.showSuccess()
                        findViewById<TextView>(R.id.tv_reserve_ticket_count).text =
                            "${liveClassData.couponNum}"
                        val lessonDetail = liveClassData.lessonDetail
                        // An empty or null lesson list shows the empty view. Rows from an earlier
                        // response are kept in the list.
                        if (lessonDetail == null || lessonDetail.isEmpty()) {
                            statusController?.showCallback(LiveCourseEmptyCenterCallback::class.java)
                        } else {
                            // This replaces whatever is already listed, so a later successful
                            // response shows only its own lessons.
                            lessonDetails.clear()
                            lessonDetails.addAll(lessonDetail)
                            adapter.notifyDataSetChanged()
                        }
                    }
                } else {//失败
                    // On the course-expired code, the ticket count is hidden and the content state
                    // is shown before the dialog appears, so no error view sits behind it.
                    if (response.code == -20000135) {//课程过期
                        findViewById<LinearLayout>(R.id.ll_reserve_ticket_count).visibility = View.GONE
                        statusController?.showSuccess()
                        onCourseExpired()
                    } else {
                        statusController?.showCallback(ErrorCallback::class.java)
                    }
                }
            } else {
                // A null response is treated like a failed request.
                statusController?.showCallback(ErrorCallback::class.java)
            }
        })
    }

    private fun onCourseExpired() {
        showCourseExpiredDialog()
    }

    /**
     * Switches back to the spinner before re-requesting; a blank id leaves it spinning.
     */
    private fun loadCourseLessons(view: View?) {
        statusController?.showCallback(LoadingCallback::class.java)
        if (courseId.isNullOrBlank().not())
            viewModel.findCourseLessonByCourseId(courseId!!)
    }

    inner class ChooseLiveCourseAdapter(
        @LayoutRes layoutResId: Int, data: MutableList<LessonDetail>? =
            null
    ) :
        BaseQuickAdapter<LessonDetail, BaseViewHolder>(layoutResId, data) {
        /**
         * Both colours are reset on every bind, because a recycled holder may still carry the grey
         * of a state-1 row. For a state outside 0–2, the status text keeps whatever the holder
         * showed before.
         */
        override fun convert(helper: BaseViewHolder, item: LessonDetail) {
            helper.setText(R.id.tv_title, item.lessonName)
                .setTextColorRes(R.id.tv_status, R.color.classx_app_color_333D48)
                .setTextColorRes(R.id.tv_title, R.color.classx_app_color_333D48)
            when (item.liveReserveState) {
                0 -> {
                    helper.setText(
                        R.id.tv_status,
                        ""
                    )
                }
                1 -> {
                    helper.setTextColorRes(R.id.tv_status, R.color.classx_app_color_7F333D48)
                        .setTextColorRes(R.id.tv_title, R.color.classx_app_color_7F333D48)
                        .setText(
                            R.id.tv_status,
                            R.string.classx_app_already_reserve
                        )
                }
                2 -> {
                    helper.setText(
                        R.id.tv_status,
                        R.string.classx_app_have_learned
                    )
                }
            }
        }
    }

    private fun showCourseExpiredDialog() {
        // Title and single centre button; the button only closes the dialog.
        val dialog = CommonDialog(this, 1313)
        dialog.setTitleText(R.string.classx_app_course_expired)
        dialog.setCenterButtonText(R.string.classx_app_i_know)
        dialog.setCenterButtonClickListener(DismissDialogListener(dialog))
        dialog.show()
    }
}
