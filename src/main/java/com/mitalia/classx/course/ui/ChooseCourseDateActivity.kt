/*
 * Shows a month calendar that marks the dates the server offers, plus a two-column grid of time
 * slots for the selected date, and books the chosen slot. On start, the route extras are injected.
 * Then the view model is asked for the calendar with an empty date and mode 0. The first result
 * fills reserveDates, marks those dates on the calendar and scrolls to today. Later taps on a
 * marked date request again with that date and mode 2. Each result replaces reserveDetails, which
 * the adapter uses as its backing list. The confirm button opens ReserveTicketPopup, whose
 * onReserve callback sends the booking; the returned code picks a toast or a dialog.
 */
package com.mitalia.classx.course.ui

import android.animation.ValueAnimator
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.LayoutRes
import androidx.appcompat.widget.AppCompatButton
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.haibin.calendarview.Calendar
import com.haibin.calendarview.CalendarView
import com.kingja.loadsir.callback.Callback
import com.kingja.loadsir.core.LoadService
import com.kingja.loadsir.core.LoadSir
import com.mitalia.classx.R
import com.mitalia.classx.course.vm.ChooseCourseDateViewModel
import com.mitalia.classx.framework.util.ClassXDataBus
import com.mitalia.classx.schedule.bean.ReserveData
import com.mitalia.classx.schedule.bean.ReserveDateTimeDetail
import dagger.hilt.android.AndroidEntryPoint
import com.chad.library.adapter.base.listener.OnItemClickListener
import app.image.util.ScreenUtils
import app.course.hilt.ReserveTicketPopup
import app.loadsir.CourseNoReserveDateCallback
import app.loadsir.ErrorCallback
import app.loadsir.LoadingCallback
import app.calendar.DateUtils
import app.constants.RouteNavigator
import app.dialog2.CommonDialog

/**
 * 选择课程的日期时间
 */
@AndroidEntryPoint
@Route(path = "/main/course/choose_course_date")
class ChooseCourseDateActivity : Hilt_ChooseCourseDateActivity(), ReserveTicketPopup.ReserveListener {

    /**
     * Injected from the "title" extra in onCreate, keeping the empty default when the extra is
     * absent; it is only forwarded to ReserveTicketPopup.
     */
    @Autowired(name = "title")
    @JvmField
    var title: String = ""

    /**
     * Taken from the "ticketCount" extra and left at 0 when that extra is absent; it is only
     * forwarded to ReserveTicketPopup.
     */
    @Autowired(name = "ticketCount")
    @JvmField
    var ticketCount: Int = 0

    /**
     * When this is null or blank, onCreate sends no calendar request and date taps send none
     * either.
     */
    @Autowired(name = "courseId")
    @JvmField
    var courseId: String? = null

    /**
     * May be null; calendar requests then send an empty string in its place.
     */
    @Autowired(name = "lessonId")
    @JvmField
    var lessonId: String? = null

    // 存储服务器返回的可预约日期数据
    private var reserveDetails: ArrayList<ReserveDateTimeDetail> = arrayListOf()
    /**
     * Filled only from the first calendar response. contains() is an exact string match, so a
     * server date only matches a tap when its text equals what classx_app_date_ymd_format
     * produces, padding included.
     */
    private var reserveDates: ArrayList<String> = arrayListOf()
    /**
     * The slot the confirm button books. It is reset on every calendar response, then set either
     * to the first reservable slot or by a tap.
     */
    private var selectedTimeDetail: ReserveDateTimeDetail? = null

    /**
     * Created on first access, which happens in onCreate when the observers are attached.
     */
    private val viewModel: ChooseCourseDateViewModel by lazy {
        ViewModelProvider(this)[ChooseCourseDateViewModel::class.java]
    }

    /**
     * Set in onCreate; it switches the slot grid between loading, no-slot and normal content.
     */
    private var loadService: LoadService<*>? = null
    /**
     * The last handled date string. The select listener skips a repeat of it, and the first
     * response presets it to today so a following select event for today is skipped.
     */
    private var selectedDate = ""
    /**
     * True until the first calendar response arrives; only that response rebuilds reserveDates and
     * the calendar marks.
     */
    var firstLoad = true

    // 创建带标记的日历日期
    private fun createSchemeDate(year: Int, month: Int, day: Int): Calendar {
        // The day gets one empty Scheme, so it carries a scheme entry in the map passed to
        // setSchemeDate.
        val calendar = Calendar()
        calendar.year = year
        calendar.month = month
        calendar.day = day
        calendar.addScheme(Calendar.Scheme())
        return calendar
    }

    // 月视图与周视图切换时调整日期选择栏的高度
    private fun animateCalendarHeight(isMonthView: Boolean) {
        // Expanding always runs from 0 to 44dp. Collapsing starts from the bar's current height,
        // so it begins wherever the bar stands at that moment.
        val animator = if (isMonthView) {
            ValueAnimator.ofInt(0, ScreenUtils.dp2px(44.0f))
        } else {
            ValueAnimator.ofInt(findViewById<LinearLayout>(R.id.ll_data_select).layoutParams.height, 0)
        }
        animator.apply {
            duration = 200
            addUpdateListener { valueAnimator: ValueAnimator ->
                val value = valueAnimator.animatedValue as Int
                // The height is written into the existing layout params, so requestLayout is
                // needed for the new value to be measured.
                findViewById<LinearLayout>(R.id.ll_data_select).layoutParams.height = value
                findViewById<LinearLayout>(R.id.ll_data_select).requestLayout()
            }
        }.start()
    }

    // 预约失败弹窗
    private fun showReserveFailedDialog(messageResId: Int) {
        // A single-button dialog with a fixed title; only the description differs between failure
        // codes.
        CommonDialog(this@ChooseCourseDateActivity, 1313).apply {
            setTitleText(R.string.classx_app_reserve_failed)
            setDescription(messageResId)
            setCenterButtonText(R.string.classx_app_i_know)
            setCenterButtonClickListener(DismissDialogClickListener(this))
            show()
        }
    }

    // 空的重新加载监听器
    private object NoOpReloadListener : Callback.OnReloadListener { override fun onReload(view: View) {} }

    // 关闭弹窗的点击监听器
    private class DismissDialogClickListener(private val dialog: CommonDialog) : View.OnClickListener {
        override fun onClick(v: View) { dialog.dismiss() }
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must run before courseId and lessonId are read below; it fills them from the launching
        // intent's extras.
        ARouter.getInstance().inject(this)
        setContentView(R.layout.classx_app_activity_choose_course_date)
        val loadSir = LoadSir.Builder()
            .addCallback(CourseNoReserveDateCallback())
            .addCallback(LoadingCallback())
            .addCallback(ErrorCallback())
            .setDefaultCallback(LoadingCallback::class.java)
            .build()
        // From here on, the grid's states are switched through loadService. The reload listener
        // does nothing, so tapping a state view does not retry.
        loadService = loadSir.register(findViewById<RecyclerView>(R.id.rv_choose_course_date), NoOpReloadListener)

        // The adapter holds reserveDetails itself, so the grid is updated by clearing or filling
        // that list and then notifying.
        val chooseCourseDateAdapter = ChooseLiveCourseAdapter(R.layout.classx_app_item_choose_course_date, reserveDetails)
        findViewById<RecyclerView>(R.id.rv_choose_course_date).apply {
            // Two columns, which is why the adapter gives positions 0 and 1 a top margin.
            layoutManager = GridLayoutManager(this@ChooseCourseDateActivity, 2)
            adapter = chooseCourseDateAdapter
        }
        // The header starts at the calendar's current year and month, then follows the month
        // listener.
        findViewById<TextView>(R.id.tv_date).text = resources.getString(R.string.classx_app_date_format, findViewById<CalendarView>(R.id.calendarView).curYear, findViewById<CalendarView>(R.id.calendarView).curMonth)
        findViewById<ImageView>(R.id.iv_back).setOnClickListener { finish() }
        findViewById<ImageView>(R.id.iv_left).setOnClickListener { findViewById<CalendarView>(R.id.calendarView).scrollToPre(true) }
        findViewById<ImageView>(R.id.iv_right).setOnClickListener { findViewById<CalendarView>(R.id.calendarView).scrollToNext(true) }
        findViewById<CalendarView>(R.id.calendarView).setOnCalendarSelectListener(
            object : CalendarView.OnCalendarSelectListener {
                override fun onCalendarOutOfRange(calendar: Calendar?) {}

                override fun onCalendarSelect(calendar: Calendar?, isClick: Boolean) {
                    if (calendar == null) return
                    val selectedDate = getString(R.string.classx_app_date_ymd_format, calendar.year, calendar.month, calendar.day)
                    // Repeated select events for the same day do nothing, including the one for
                    // the today value preset by the first response.
                    if (this@ChooseCourseDateActivity.selectedDate != selectedDate) {
                        this@ChooseCourseDateActivity.selectedDate = selectedDate
                        // A marked date fetches its slots, and the grid is refreshed in the
                        // reservationCalendarData observer. Any other date empties the grid at
                        // once and shows the no-slot state without a request.
                        if (reserveDates.contains(this@ChooseCourseDateActivity.selectedDate)) {
                            // 可选
                            if (courseId?.isNotBlank() == true) {
                                findViewById<AppCompatButton>(R.id.btn_confirm).visibility = View.VISIBLE
                                showLoading()
                                // The response lands in the same observer as the first load. By
                                // then firstLoad is false, so reserveDates is kept and only the
                                // slots change.
                                viewModel.reservationCalendar(courseId!!, lessonId.orEmpty(), this@ChooseCourseDateActivity.selectedDate, 2)
                            }
                        } else {
                            findViewById<AppCompatButton>(R.id.btn_confirm).visibility = View.GONE
                            reserveDetails.clear()
                            chooseCourseDateAdapter.notifyDataSetChanged()
                            loadService?.showCallback(CourseNoReserveDateCallback::class.java)
                        }
                    }
                }
            }
        )
        findViewById<CalendarView>(R.id.calendarView).setOnMonthChangeListener { year, month ->
            findViewById<TextView>(R.id.tv_date).text = resources.getString(R.string.classx_app_date_format, year, month)
        }

        findViewById<CalendarView>(R.id.calendarView).setOnViewChangeListener(object : CalendarView.OnViewChangeListener {
            override fun onViewChange(isMonthView: Boolean) {
                animateCalendarHeight(isMonthView)
            }
        })
        // Needs both a slot and a date. The popup gets the slot's start and end times and calls
        // back onReserve on this activity.
        findViewById<AppCompatButton>(R.id.btn_confirm).setOnClickListener { view ->
            if (selectedTimeDetail == null || selectedDate.isNullOrBlank()) {
                showToast(getString(R.string.classx_app_please_select_lesson_time))
                return@setOnClickListener
            }
            ReserveTicketPopup(this, lessonId!!, courseId!!, ticketCount, title, selectedDate, selectedTimeDetail!!.startTime, selectedTimeDetail!!.endTime, this).showAtLocation(view, Gravity.BOTTOM, 0, 0)
        }

        chooseCourseDateAdapter.setOnItemClickListener(object : OnItemClickListener {
            override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                // 点击选择了预约时间
                val reserveTimeDetail = reserveDetails[position]

                // Unreservable slots ignore taps and leave the current choice unchanged.
                if (!reserveTimeDetail.canReserve) {
                    return
                }
                // Single choice: every flag is cleared before the tapped one is set, and the whole
                // grid is redrawn so the old highlight goes away.
                reserveDetails.forEach {
                    it.isCheck = false
                }
                reserveTimeDetail.isCheck = true
                selectedTimeDetail = reserveTimeDetail
                adapter.notifyDataSetChanged()
            }
        })

        viewModel.reservationCalendarData.observe(this, object : Observer<ReserveData> {
            override fun onChanged(reserveData: ReserveData?) {
                // Every response replaces the slot list and drops the previous choice before
                // anything else is read.
                dismissLoading()
                reserveDetails.clear()
                selectedTimeDetail = null

                reserveData?.let { bean ->
                    if (firstLoad) {
                        firstLoad = false
                        reserveDates.clear()
                        reserveDates.addAll(bean.reserveDateList)

                        val map: MutableMap<String, Calendar> = HashMap()
                        reserveDates.forEach { dateString ->
                            val date = dateString.split("-")
                            // Each entry is split on '-' into year, month and day, so an entry
                            // without three numeric parts throws here. The map key is the toString
                            // of an equal Calendar.
                            map[createSchemeDate(date[0].toInt(), date[1].toInt(), date[2].toInt()).toString()] = createSchemeDate(date[0].toInt(), date[1].toInt(), date[2].toInt())
                        }
                        findViewById<CalendarView>(R.id.calendarView).setSchemeDate(map)

                        // Today is split the same way. Presetting selectedDate before scrolling
                        // makes today's select event a skipped repeat, so the slots shown for
                        // today are the ones in this first response.
                        val today = DateUtils.formatDate(DateUtils.now()).split("-")
                        selectedDate = getString(R.string.classx_app_date_ymd_format, today[0].toInt(), today[1].toInt(), today[2].toInt())
                        findViewById<CalendarView>(R.id.calendarView).scrollToCalendar(today[0].toInt(), today[1].toInt(), today[2].toInt())
                    }

                    // Slots are only taken when at least one date is reservable; otherwise the
                    // list stays empty and the no-slot state shows.
                    if (reserveDates.size > 0) {
                        // 有可预约日期，更新时间数据
                        reserveDetails.addAll(bean.reserveDateTimeDetailList)
                    }

                    if (reserveDetails.size == 0) {
                        // 没有可预约时间段
                        findViewById<AppCompatButton>(R.id.btn_confirm).visibility = View.GONE
                        loadService?.showCallback(CourseNoReserveDateCallback::class.java)
                    } else {
                        findViewById<AppCompatButton>(R.id.btn_confirm).visibility = View.VISIBLE
                        loadService?.showSuccess()
                        // 默认选择第一个可预约的时间段
                        for (item in reserveDetails) {
                            if (item.canReserve) {
                                item.isCheck = true
                                selectedTimeDetail = item
                                break
                            }
                        }
                    }
                }

                // Also runs for null data, which leaves the grid empty.
                chooseCourseDateAdapter.notifyDataSetChanged()

            }
        })

        viewModel.reserveClassData.observe(this, object : Observer<String> {

            override fun onChanged(code: String?) {
                dismissLoading()
                code?.let {
                    // "0" is success: it posts an empty string to the sticky
                    // "event_reserve_result" bus entry and navigates to the course detail route.
                    // Each of the three listed codes opens the failure dialog with its own
                    // message. Any other code, or null, falls through to the generic failure
                    // toast.
                    when (it) {
                        "0" -> {
                            // 预约成功
                            showToast(getString(R.string.classx_app_reserve_successful))
                            ClassXDataBus.getStickyLiveData<String>("event_reserve_result").setValue("")
                            RouteNavigator.navigate(this@ChooseCourseDateActivity, null, "/main/course_detail")
                            return@onChanged
                        }
                        "-20000140" -> {
                            showReserveFailedDialog(R.string.classx_app_reserve_error_2)
                            return@onChanged
                        }
                        "-20000141" -> {
                            showReserveFailedDialog(R.string.classx_app_reserve_error_1)
                            return@onChanged
                        }
                        "-20000142" -> {
                            showReserveFailedDialog(R.string.classx_app_reserve_error_3)
                            return@onChanged
                        }
                    }
                }
                showToast(getString(R.string.classx_app_reserve_failed))
            }
        })
        // The first request uses an empty date and mode 0; its response is handled by the
        // firstLoad branch.
        if (courseId?.isNotBlank() == true) {
            showLoading()
            viewModel.reservationCalendar(courseId!!, lessonId.orEmpty(), "", 0)
        }
    }

    /**
     * Called back by ReserveTicketPopup. The result arrives in the reserveClassData observer,
     * which dismisses the loading state.
     */
    override fun onReserve(lessonId: String, courseId: String, startTime: String, endTime: String) {
        showLoading()
        viewModel.reserveClass(lessonId, courseId, startTime, endTime)
    }

    /**
     * Binds each ReserveDateTimeDetail from reserveDetails to one cell; the cell's look comes only
     * from the item's canReserve and isCheck flags.
     */
    inner class ChooseLiveCourseAdapter(@LayoutRes private val layoutResId: Int, data: MutableList<ReserveDateTimeDetail>? = null) : BaseQuickAdapter<ReserveDateTimeDetail, BaseViewHolder>(layoutResId, data) {
        override fun convert(holder: BaseViewHolder, item: ReserveDateTimeDetail) {
            val tvChooseCourseDateItem = holder.getView<TextView>(R.id.tv_choose_course_date_item)
            // Positions 0 and 1 form the top row of the two-column grid and get a 20dp top margin.
            // Other positions are reset to 0 because holders are reused.
            if (holder.absoluteAdapterPosition == 0 || holder.absoluteAdapterPosition == 1) {
                (tvChooseCourseDateItem.layoutParams as ViewGroup.MarginLayoutParams).topMargin = ScreenUtils.dp2px(20.0f)
            } else {
                (tvChooseCourseDateItem.layoutParams as ViewGroup.MarginLayoutParams).topMargin = 0
            }

            holder.setText(R.id.tv_choose_course_date_item, DateUtils.formatTimeRange(item.startTime, item.endTime))
            // Unreservable slots always get the disabled background, whatever isCheck holds.
            if (item.canReserve) {
                if (item.isCheck) {
                    // 选中状态
                    holder.setBackgroundResource(R.id.tv_choose_course_date_item, R.drawable.classx_app_choose_course_date_select_bg)
                } else {
                    // 未选中状态
                    holder.setBackgroundResource(R.id.tv_choose_course_date_item, R.drawable.classx_app_choose_course_date_normal_bg)
                }
            } else {
                // 不可选
                holder.setBackgroundResource(R.id.tv_choose_course_date_item, R.drawable.classx_app_choose_course_date_unselect_bg)
            }
        }
    }
}
