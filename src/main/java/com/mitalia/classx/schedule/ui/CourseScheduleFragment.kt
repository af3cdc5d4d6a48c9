/*
 * Shows a month or week calendar of the user's live lessons, the lessons for the selected day, and
 * buttons to share, cancel, join or replay each lesson. Calendar selection and month changes send
 * date ranges to LiveScheduleViewModel. Its LiveData results refill scheduleList, which
 * LiveScheduleAdapter shows, and schemeDates, the marked days. refreshTask repeats both requests
 * every REFRESH_INTERVAL while the fragment is resumed, and runs again whenever a value is posted
 * on event_reserve_result. Every button click first stores its lesson in selectBean, and the
 * network check, mobile-data dialog, room entry, survey check in onResume and evaluation dialog
 * all read that field afterwards.
 */
package com.mitalia.classx.schedule.ui

import android.Manifest
import android.animation.ValueAnimator
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.annotation.LayoutRes
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.airbnb.lottie.LottieAnimationView
import com.alibaba.android.arouter.launcher.ARouter
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.haibin.calendarview.Calendar
import com.haibin.calendarview.CalendarView
import com.kingja.loadsir.core.LoadService
import com.kingja.loadsir.core.LoadSir
import com.mitalia.classx.LiveConstant
import com.mitalia.classx.R
import com.mitalia.classx.framework.provider.AccessTokenService
import com.mitalia.classx.framework.util.ClassXDataBus
import com.mitalia.classx.schedule.bean.CancelScheduleRequestParamData
import com.mitalia.classx.schedule.bean.ScheduleList
import com.mitalia.classx.schedule.vm.LiveScheduleViewModel
import com.mitalia.classx.survey.bean.CommittedRequestBean
import com.mitalia.player.OCSApi
import com.mitalia.player.OCSApiFactory
import com.mitalia.player.UserSign
import dagger.hilt.android.AndroidEntryPoint
import io.reactivex.Observable
import io.reactivex.ObservableOnSubscribe
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import app.di.component.ServerUrls
import app.thread.MainThreadPoster
import network.call.Callback2
import network.call.Response2
import app.live.login.LiveLauncher
import app.course.upload.StudyRecordUploader
import app.image.LoadingDialogHelper
import app.image.util.ScreenUtils
import app.dialog2.CommonDialog
import app.constants.RouteNavigator
import app.loadsir.LiveCourseEmptyCallback
import app.loadsir.ErrorCallback
import app.loadsir.LoadingCallback
import app.calendar.CalendarHelper
import app.calendar.DateUtils
import app.session.UserManager
import app.common.util.ToastUtils
import lib.common.permission.PermissionManager
import lib.common.permission.PermissionRequest
import lib.common.permission.PermissionListener
import app.player2.OcsPlayerLauncher
import app.player2.PlayerViewConfig
import app.config.LessonItem
import com.sunchen.netbus.type.NetType

/**
 * Hilt entry point; the generated Hilt_CourseScheduleFragment base calls the overridden
 * getLayoutId and onPageReload.
 */
@AndroidEntryPoint
class CourseScheduleFragment  : Hilt_CourseScheduleFragment(){
    /**
     * Set in onViewCreated around the RecyclerView, then switched between loading, empty, error
     * and success by the list observer, the day selection and onPageReload.
     */
    private var loadService: LoadService<*>? = null

    /**
     * Lesson whose button was clicked last. It is lateinit, so reading it before any click throws;
     * onResume reads it only when needCommitSurvey is set, which happens in enterLiveRoom after a
     * click has assigned it.
     */
    lateinit var selectBean:ScheduleList

    /**
     * Set by enterLiveRoom when a user other than the lesson's teacher enters a lesson with
     * scheduleType 1. The next onResume uses it once to ask the view model whether a survey is
     * due, then clears it.
     */
    private var needCommitSurvey = false

    /**
     * Created on first access and scoped to this fragment's ViewModelStore, so it outlives view
     * recreation while the fragment instance stays.
     */
    val viewModel: LiveScheduleViewModel by lazy {
        ViewModelProvider(this)[LiveScheduleViewModel::class.java]
    }

    /**
     * Passed by reference to LiveScheduleAdapter. The listLiveData observer clears and refills it
     * in place, and the adapter only redraws after notifyDataSetChanged.
     */
    private var scheduleList = ArrayList<ScheduleList>(0)
    /**
     * Marked calendar days, keyed by the server's date string with its dashes removed. Before each
     * requestScheduleDate the visible days' Calendar.toString() keys are removed, so the next
     * dateLiveData result can re-add them.
     */
    private var schemeDates = HashMap<String, Calendar>(0)

    /**
     * Selected day in classx_app_date_ymd_format. It is empty until the end of onViewCreated.
     * refreshTask and onPageReload request the range from this day to the next.
     */
    private var selectDate = ""

    /**
     * Subscription for the latest write to the device calendar. It is disposed before a new write
     * starts and in onDestroyView, so no success toast is delivered to a destroyed view.
     */
    private var calendarSyncDisposable: Disposable? = null

    override fun hasEventBus(): Boolean {
        return true
    }

    /**
     * The layout must contain rv, calendarView, tv_date, iv_left, iv_right, tv_back_today and
     * ll_data_select. Each is looked up by id, and a missing one fails at first use.
     */
    override fun getLayoutId(): Int {
        return R.layout.classx_app_fragment_live_schedule
    }

    /**
     * 刷新间隔 5分钟*60秒*1000=300000
     */
    companion object {
        const val REFRESH_INTERVAL: Long =1*60 * 5000

        /**
         * Takes no parameters; the fragment starts with an empty arguments Bundle.
         */
        @JvmStatic fun newInstance(): CourseScheduleFragment {
            return CourseScheduleFragment().apply { arguments = Bundle() }
        }
    }

    /**
     * Each run requests the lessons for selectDate through the next day and the marked dates for
     * the visible month, then schedules itself again. Posting it from onResume or from the
     * reservation bus therefore refreshes at once and continues the loop.
     */
    private val refreshTask = object : Runnable {
        override fun run() {
            // Only the list request is guarded. If DateUtils or the view model throws, the stack
            // trace is printed and the month request and rescheduling still run.
            try {
                viewModel.requestScheduleList(selectDate, DateUtils.addDays(selectDate, 1), DateUtils.isSameDay(selectDate, DateUtils.dateFormat))
            }catch (e:Exception){
                e.printStackTrace()
            }
            // currentMonthCalendars lists the visible days. Their first and last entries bound the
            // requestScheduleDate range, and an empty or null list skips the month request.
            requireView().findViewById<CalendarView>(R.id.calendarView).currentMonthCalendars?.let {
                if (it.size > 0) {
                    for (bCalendar in it) {
                        schemeDates.remove(bCalendar.toString())
                    }
                    viewModel.requestScheduleDate(DateUtils.formatCalendarDay(it[0]), DateUtils.formatCalendarDay(it[it.size - 1]))
                }
            }

            // Cancelling first removes any delayed copy still queued from an earlier run, so an
            // extra post restarts the 300000 ms wait instead of starting a second loop.
            MainThreadPoster.cancel(this)
            MainThreadPoster.postDelayed(REFRESH_INTERVAL, this)
        }
    }

    /**
     * Reached from the LoadSir retry registered in onViewCreated. It shows loading and re-requests
     * only the list, not the calendar marks.
     */
    override fun onPageReload(view: View?) {
        super.onPageReload(view)
        loadService?.showCallback(LoadingCallback::class.java)
        viewModel.requestScheduleList(selectDate, DateUtils.addDays(selectDate, 1), DateUtils.isSameDay(selectDate, DateUtils.dateFormat))
    }

    override fun onPause() {
        super.onPause()
        // Stops the refresh loop while paused; onResume restarts it with an immediate run.
        MainThreadPoster.cancel(refreshTask)
    }
    override fun onResume() {
        super.onResume()
        MainThreadPoster.post(refreshTask)
        // The survey check runs only while the current time is still between the lesson's
        // beginTime and endTime. The flag is cleared either way, so each room entry causes at most
        // one check.
        if(needCommitSurvey){
            selectBean.apply {
                if(DateUtils.isNowInRange(beginTime,endTime)){
                    val requestBean =  CommittedRequestBean()
                    requestBean.surveyType = 1
                    // classId and referenceId come from the lesson's courseId and classScheduleId,
                    // the same values the evaluation URL in showEvaluateDialog sends.
                    requestBean.classId = courseId
                    requestBean.referenceId = classScheduleId.toString()
                    viewModel.checkCommit(requestBean)
                }
            }
            needCommitSurvey = false
        }

        // Updates the calendar's current day on each resume.
        requireView().findViewById<CalendarView>(R.id.calendarView).updateCurrentDate()

    }

    override fun onDestroyView() {
        super.onDestroyView()
        calendarSyncDisposable?.dispose()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // LoadingCallback is the default, so the list area shows loading until the first
        // listLiveData value arrives.
        val loadSir = LoadSir.Builder()
            .addCallback(LiveCourseEmptyCallback())
            .addCallback(LoadingCallback())
            .addCallback(ErrorCallback())
            .setDefaultCallback(LoadingCallback::class.java)
            .build()

        // Registering the RecyclerView lets LoadSir swap it for the state views. The lambda sends
        // retry taps to onPageReload.
        loadService = loadSir.register(requireView().findViewById<RecyclerView>(R.id.rv)) { v ->
            onPageReload(v)
        }

        requireView().findViewById<RecyclerView>(R.id.rv).layoutManager =
            LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        val adapter = LiveScheduleAdapter(R.layout.classx_app_item_live_schedule, scheduleList)
        // Only these three ids reach the child-click listener set below.
        adapter.addChildClickViewIds(
            R.id.btn_share, R.id.btn_go,R.id.btn_cancel)

        requireView().findViewById<RecyclerView>(R.id.rv).adapter = adapter

        // The header shows the calendar's current year and month until a day is selected.
        requireView().findViewById<TextView>(R.id.tv_date).text =
            resources.getString(
                R.string.classx_app_date_format,
                requireView().findViewById<CalendarView>(R.id.calendarView).curYear,
                requireView().findViewById<CalendarView>(R.id.calendarView).curMonth
            )

        //上一月
        requireView().findViewById<ImageView>(R.id.iv_left).setOnClickListener {

            requireView().findViewById<CalendarView>(R.id.calendarView).scrollToPre(true)
        }
        //下一月
        requireView().findViewById<ImageView>(R.id.iv_right).setOnClickListener {
            requireView().findViewById<CalendarView>(R.id.calendarView).scrollToNext(true)
        }
        //返回今天
        requireView().findViewById<TextView>(R.id.tv_back_today).setOnClickListener {
            // tv_back_today is visible only while the selected day is not today, as set in
            // onCalendarSelect.
            requireView().findViewById<CalendarView>(R.id.calendarView).scrollToCurrent(true)
        }
        //点击某一天的监听
        requireView().findViewById<CalendarView>(R.id.calendarView).setOnCalendarSelectListener(
            object : CalendarView.OnCalendarSelectListener {
                // Both clicked and non-clicked selections land here, because isClick is ignored.
                // The header and the today button update each time.
                override fun onCalendarSelect(calendar: Calendar?, isClick: Boolean) {
                    calendar?.let {
                        requireView().findViewById<TextView>(R.id.tv_date).text =
                            resources.getString(
                                R.string.classx_app_date_format,
                                it.year,
                                it.month
                            )

                        requireView().findViewById<TextView>(R.id.tv_back_today).visibility =
                            if (it.isCurrentDay) View.GONE else View.VISIBLE
                        getString(
                            R.string.classx_app_date_ymd_format,
                            it.year,
                            it.month,
                            it.day
                        ).apply {
                            // A request is made only when the day changes, so selecting the same
                            // day again does not reload. While the request runs the list shows
                            // loading.
                            if (selectDate != this) {
                                selectDate = this
                                loadService?.showCallback(LoadingCallback::class.java)
                                viewModel.requestScheduleList(selectDate, DateUtils.addDays(selectDate, 1), DateUtils.isSameDay(selectDate, DateUtils.dateFormat))
                            }
                        }
                    }

                }

                override fun onCalendarOutOfRange(calendar: Calendar?) {

                }

            }
        )

        requireView().findViewById<CalendarView>(R.id.calendarView).setOnMonthChangeListener(
            object : CalendarView.OnMonthChangeListener {
                // Clears the marks for the newly visible days and requests that range, the same
                // steps refreshTask performs on each run.
                override fun onMonthChange(year: Int, month: Int) {
                    requireView().findViewById<CalendarView>(R.id.calendarView).currentMonthCalendars?.let {
                        if (it.size > 0) {
                            for (bCalendar in it) {
                                schemeDates.remove(bCalendar.toString())
                            }
                            viewModel.requestScheduleDate(
                                DateUtils.formatCalendarDay(it[0]),
                                DateUtils.formatCalendarDay(it[it.size - 1])
                            )
                        }
                    }
                }
            }
        )

        requireView().findViewById<CalendarView>(R.id.calendarView).setOnViewChangeListener(
            object : CalendarView.OnViewChangeListener {
                // Month view animates ll_data_select open and week view collapses it.
                override fun onViewChange(isMonthView: Boolean) {
                    animateCalendarHeight(isMonthView)
                }
            }
        )

        // i is the adapter position and indexes scheduleList directly, because the adapter was
        // built on that list. selectBean is set first so the network dialog, survey flag and
        // evaluation URL later use this lesson.
        adapter.setOnItemChildClickListener { _, clickedView, i ->
            selectBean = scheduleList[i]
            selectBean?.let {
                when (clickedView.id) {
                    R.id.btn_cancel -> {
                        // The id is converted to Int here and turned back into a string for the
                        // cancel request.
                        selectBean.classScheduleId?.let { scheduleId ->
                            showCancelDialog(scheduleId.toInt())
                        }
                    }
                    R.id.btn_share -> {
                        val bundle=Bundle()
                        // The browser route receives the share page URL built from
                        // ServerUrls.baseUrl and the lesson's roomId.
                        bundle.putString("url",
                            ServerUrls.baseUrl+"share/"+selectBean?.roomId)
                        RouteNavigator.navigate(requireContext(), bundle, "/common/web/browser")
                    }
                    R.id.btn_go ->{
                        when(selectBean?.liveLessonStatus){
                            //未知、未开始
                            0,1->{

                            }
                            // For status 2 and 3, the lesson's own teacher goes through
                            // enterPlaybackRoom and everyone else through enterLiveRoom. Both paths
                            // enter only when checkNetworkAndPlay returns true.
                            2,3->{
                                if(selectBean.teacherId==UserManager.loginTime){
                                    // UserManager.refreshToken is passed as the name parameter,
                                    // which both enter methods require to be non-blank. On mobile
                                    // data checkNetworkAndPlay returns false, but the dialog it
                                    // opens can still enter the room.
                                    if(checkNetworkAndPlay(selectBean.roomId.toString(), UserManager.refreshToken)) {
                                        enterPlaybackRoom(selectBean.roomId.toString(), UserManager.refreshToken)
                                    }
                                }else{
                                    if(checkNetworkAndPlay(selectBean.roomId.toString(), UserManager.refreshToken)) {
                                        enterLiveRoom(selectBean.roomId.toString(), UserManager.refreshToken);
                                    }
                                }

                            }
                            4 ->{
                                // Status 4 and 6 show a no-review message, while 5 can play a
                                // recording.
                                ToastUtils.show(requireContext(), R.string.classx_app_lesson_no_review)
                            }
                            5 ->{
                                // A null or empty scheduleReviews list shows the no-review toast.
                                // One review plays directly, and several open PlaybackPopupWindow
                                // to pick one. courseId and subjectId are passed as 0, so
                                // openPlayback's null courseId check passes.
                                selectBean?.apply {
                                    if(scheduleReviews!=null ){
                                        if (scheduleReviews!!.size!=0){
                                            if(scheduleReviews?.size==1){
                                                openPlayback(
                                                    scheduleReviews?.get(0)?.ocsId, 0,
                                                    name, 0,
                                                    scheduleReviews?.get(0)?.scheduleId
                                                )
                                            }else{
                                                PlaybackPopupWindow(
                                                    requireContext(),
                                                    scheduleReviews!!,name,
                                                    object : PlaybackPopupWindow.OnSelectListener {
                                                        // The popup gives the chosen review's ocsId and
                                                        // classScheduleId. The title still comes from
                                                        // selectBean.
                                                        override fun onSelect(ocsId: String?, classScheduleId: String?) {
                                                            openPlayback(
                                                                ocsId, 0,
                                                                this@CourseScheduleFragment.selectBean.name, 0,
                                                                classScheduleId
                                                            )
                                                        }
                                                    }
                                                ).showAtLocation(view, Gravity.BOTTOM, 0, 0)
                                            }

                                        }else{
                                            ToastUtils.show(requireContext(), R.string.classx_app_lesson_no_review)
                                        }
                                    }else{
                                        ToastUtils.show(requireContext(), R.string.classx_app_lesson_no_review)
                                    }

                                }
                            }
                            6 ->{
                                showToast(getString(R.string.classx_app_lesson_no_review))
                            }
                            else ->{
                                showToast(getString(R.string.classx_app_unknown))
                            }
                        }

                    }
                }
            }
        }

        // 订阅日期数据
        viewModel.dateLiveData.observe(viewLifecycleOwner, Observer { list ->
            list?.let {
                it.forEach { date ->
                    if (date.isNotBlank()) {
                        // Blank strings are skipped, and a repeated date overwrites its own entry.
                        // The whole map goes to setSchemeDate, including marks still held for
                        // months no longer visible.
                        schemeDates[date.replace("-", "")] = DateUtils.toCalendarDay(date)
                    }
                }
                requireView().findViewById<CalendarView>(R.id.calendarView).setSchemeDate(schemeDates);
            }
        })
        // 订阅课程表列表数据
        viewModel.listLiveData.observe(viewLifecycleOwner, Observer { list ->
            list?.let {
                // A null value means failure and shows the error state without touching the rows.
                // An empty list clears the rows and shows the empty state. Otherwise the rows are
                // replaced and the list is shown.
                scheduleList.clear()
                if(it.isEmpty()){
                    loadService?.showCallback(LiveCourseEmptyCallback::class.java)
                }else{
                    scheduleList.addAll(it)
                    loadService?.showSuccess()
                }
                adapter.notifyDataSetChanged()
            }?:run{
                loadService?.showCallback(ErrorCallback::class.java)
            }

        })

        viewModel.syncCalendarLiveData.observe(viewLifecycleOwner, Observer { list ->
            hideLoading()
            list?.let {
                if (it.isNotEmpty()) {
                    // The application context is captured so the background work does not keep the
                    // fragment's context.
                    val ctx = requireContext().applicationContext
                    calendarSyncDisposable?.dispose()
                    // Runs on the IO scheduler. It deletes the events stored under the key built
                    // from UserManager.loginTime, then adds one event per lesson under the same
                    // key, so repeated syncs replace earlier ones rather than adding to them.
                    calendarSyncDisposable = Observable.create(ObservableOnSubscribe<Boolean> { emitter ->
                        val userId = UserManager.loginTime
                        CalendarHelper.deleteCalendarEvents(ctx,"${userId}_classx")
                        for(item in it){
                            CalendarHelper.addEventWithAlarm(ctx,
                                "${userId}_classx",
                                item.name,
                                ctx.getString(R.string.classx_app_calendar_message_format, item.name, item.teacherNickName, ServerUrls.baseUrl + "joinLiveClass/" + item.roomId) ,
                                DateUtils.parseToMillis(item.beginTime),
                                DateUtils.parseToMillis(item.endTime),
                                15)
                        }
                        // One true is emitted after all events are written. An exception in the
                        // loop goes to the error consumer instead, which prints it and skips the
                        // success toast.
                        emitter.onNext(true)
                    })
                        .subscribeOn(Schedulers.io()) // 指定 subscribe() 发生在 io 调度器内
                        .observeOn(AndroidSchedulers.mainThread()) // 指定 Subscriber 的回调发生在UI调度器内
                        .subscribe(Consumer<Boolean> {
                            showToast(getString(R.string.classx_app_sync_calendar_success))
                        }, Consumer<Throwable> { e ->
                            e.printStackTrace()
                        })
                }
            }
        })

        viewModel.cancelScheduleLiveData.observe(viewLifecycleOwner, Observer {
            hideLoading()
            // 0 and -20000106 count as cancelled and post event_reserve_result, whose observer
            // below reruns refreshTask. -20000138 and -20000139 get the conditions-not-met
            // message, and any other code the generic failure.
            if(it==0||it==-20000106){
                showToast(getString(R.string.classx_app_cancel_reserve_success))
                ClassXDataBus.getStickyLiveData<String>("event_reserve_result").postStickyValue("")
            }else  if(it==-20000138||it==-20000139){
                showToast(getString(R.string.classx_app_cancel_reserve_not_conditions_failed))
            }else {
                showToast(getString(R.string.classx_app_cancel_reserve_failed))
            }

        })

        viewModel.checkCommitLiveData.observe(viewLifecycleOwner, Observer {
            // Only true opens the evaluation prompt; false and null do nothing.
            it?.let {
                if(it){
                    showEvaluateDialog()
                }
            }
        })



        // Every value posted here, including the one from a successful cancel above, runs
        // refreshTask at once.
        ClassXDataBus.getStickyLiveData<String>("event_reserve_result").observe(viewLifecycleOwner, Observer<String> {
            MainThreadPoster.post(refreshTask)
        })

        // Set last, from the calendar's selected day. The first refreshTask run, posted in
        // onResume after this method, requests that day.
        selectDate= getString(R.string.classx_app_date_ymd_format,
            requireView().findViewById<CalendarView>(R.id.calendarView).selectedCalendar.year,
            requireView().findViewById<CalendarView>(R.id.calendarView).selectedCalendar.month,
            requireView().findViewById<CalendarView>(R.id.calendarView).selectedCalendar.day
        )
    }

    /**
     * Built on first use and reused. Its right-button listener is reset on each show, so it enters
     * the room for that call's roomId and name.
     */
    var mobileNetDialog:CommonDialog? =null
    /**
     * Built once. Its button reads selectBean when clicked, so the URL uses whichever lesson was
     * selected last.
     */
    var evaluateDialog:CommonDialog? =null

    /**
     * 动画逻辑
     */
    private fun animateCalendarHeight(isMonthView: Boolean) {
        // Expanding goes from 0 to 44 dp. Collapsing starts from the bar's current height, so a
        // collapse during an expand starts at the partial height.
        val animator = if (isMonthView) {
            ValueAnimator.ofInt(0, ScreenUtils.dp2px(44F))
        } else {
            // 平滑隐藏动画
            ValueAnimator.ofInt(requireView().findViewById<LinearLayout>(R.id.ll_data_select).layoutParams.height, 0)
        }

        // 200 ms for both directions.
        animator.duration = 200 // 动画时长（毫秒）
        // Each frame looks up the bar through the nullable view, so frames after the view is
        // destroyed do nothing.
        animator.addUpdateListener { valueAnimator ->
            view?.findViewById<LinearLayout>(R.id.ll_data_select)?.apply {
                val value = valueAnimator.animatedValue as Int
                layoutParams.height = value
                requireView().findViewById<LinearLayout>(R.id.ll_data_select).requestLayout()
            }
        }
        animator.start()
    }

    /**
     * An inner class, so convert can use the fragment's getString. It binds one ScheduleList row
     * into classx_app_item_live_schedule.
     */
    inner class LiveScheduleAdapter(@LayoutRes private val layoutResId: Int, data: MutableList<ScheduleList>? = null) :
        BaseQuickAdapter<ScheduleList, BaseViewHolder>(layoutResId,data) {
        /**
         * Each bind first resets visibility and colours, because a recycled holder keeps what its
         * previous item set. The status switch then shows only the parts each status needs.
         */
        override fun convert(holder: BaseViewHolder, item: ScheduleList) {
            val tvPublicCourses = holder.getView<TextView>(R.id.tv_public_corse)

            val lvLive = holder.getView<LottieAnimationView>(R.id.lv_live)
            val rlItem = holder.getView<RelativeLayout>(R.id.rl_item)

            // When isMatchTeacher is true the row names the teacher's nickname; otherwise it shows
            // a teacher-to-be-confirmed text.
            if(item.isMatchTeacher){
                holder.setText(R.id.tv_teacher, getString(R.string.classx_app_speaker_format, item.teacherNickName))
            }else{
                holder.setText(R.id.tv_teacher, getString(R.string.classx_app_teacher_confirm))
            }

            // Later setGone calls override earlier ones. tv_public_corse and v_divider end up
            // hidden only when scheduleType is 1, and tv_speaker is shown only when the item's
            // teacherId equals UserManager.loginTime.
            holder.setText(R.id.tv_time, DateUtils.formatTimeRange(item.beginTime, item.endTime))
                .setText(R.id.tv_title, item.name)
                .setGone(R.id.lv_live, true)
                .setGone(R.id.btn_go, true)
                .setGone(R.id.btn_share, true)
                .setGone(R.id.btn_cancel, true)
                .setGone(R.id.tv_public_corse, true)
                .setGone(R.id.v_divider, true)
                .setGone(R.id.tv_speaker, UserManager.loginTime != item.teacherId)
                .setGone(R.id.tv_public_corse, item.scheduleType == 1)
                .setGone(R.id.v_divider, item.scheduleType == 1)

            // Top rows use the live background with white and light text. Other rows use the plain
            // palette, and the status switch sets their btn_go colours.
            if (item.isTop) {
                holder
                    .setTextColorRes(R.id.tv_title, R.color.white)
                    .setTextColorRes(R.id.tv_status, R.color.classx_app_color_FB6655)
                    .setTextColorRes(R.id.tv_time, R.color.white)
                    .setTextColorRes(R.id.tv_public_corse, R.color.classx_app_color_FFDCD6)
                    .setTextColorRes(R.id.tv_teacher,R.color.classx_app_color_FFDCD6)
                    .setTextColorRes(R.id.tv_speaker,R.color.classx_app_color_F85146)
                    .setTextColorRes(R.id.btn_go, R.color.classx_app_color_F85146)
                    .setTextColorRes(R.id.btn_share, R.color.white)
                    .setBackgroundResource(R.id.ll_status, R.drawable.classx_app_course_live_bottom_live_bg)
                   .setBackgroundResource(R.id.rl_item, R.drawable.classx_app_schedule_live_bg)
                   .setBackgroundResource(R.id.v_divider, R.color.classx_app_color_FFDCD6)
                   .setBackgroundResource(R.id.tv_speaker, R.drawable.classx_app_live_schedule_item_speaker_white)
                   .setBackgroundResource(R.id.btn_go, R.drawable.classx_app_live_schedule_item_white_solid_btn)
                   .setBackgroundResource(R.id.btn_share, R.drawable.classx_app_live_schedule_item_white_side_btn)

                // Only scheduleType 2 gets a left icon. setCompoundDrawables does not size the
                // drawable, so setBounds gives it its minimum size first.
                if(item.scheduleType==2){
                    context.getDrawable(R.drawable.classx_app_public_course_live)?.apply {
                        this.setBounds(0, 0, minimumWidth, minimumHeight)
                        tvPublicCourses.setCompoundDrawables(
                            this,
                            null,
                            null,
                            null
                        )
                    }
                }

            } else {
                holder.setTextColorRes(R.id.tv_title, R.color.classx_app_color_333D48)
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

                // Same icon logic with the plain-row drawable.
                if(item.scheduleType==2){
                    context.getDrawable(R.drawable.classx_app_public_course)?.apply {
                        this.setBounds(0, 0, minimumWidth, minimumHeight)
                        tvPublicCourses.setCompoundDrawables(
                            this,
                            null,
                            null,
                            null
                        )
                    }
                }
            }

            val layoutParams = rlItem.layoutParams as ViewGroup.MarginLayoutParams
            // Only the first row gets a 16 dp top margin. Other rows are set back to 0 because a
            // recycled holder may have been the first row.
            if(holder.absoluteAdapterPosition==0){
                layoutParams.topMargin=ScreenUtils.dp2px(16F)
            }else{
                layoutParams.topMargin=0
            }

            when(item.liveLessonStatus){
                //未知
                0->{
                    holder.setText(R.id.tv_status, R.string.classx_app_unknown)
                }
                //未开始
                1 ->{
                    // Not started: a faded button with not-started text. Share is shown unless
                    // scheduleType is 1.
                    holder
                        .setBackgroundResource(R.id.btn_go, R.drawable.classx_app_live_schedule_item_half_white_btn)
                        .setTextColorRes(R.id.btn_go, R.color.classx_app_color_7FF85146)
                        .setGone(R.id.btn_go, false)
                        .setGone(R.id.btn_share, item.scheduleType==1)
                        .setText(R.id.tv_status, R.string.classx_app_not_started)
                        ?.setText(R.id.btn_go, R.string.classx_app_not_started)
                    // The cancel button appears only for scheduleType 1 lessons whose
                    // isCancelReservation is true.
                    if(item.scheduleType==1&&item.isCancelReservation){
                        if(item.isCancelReservation){
                            holder.setGone(R.id.btn_cancel,false)
                        }
                    }
                }
                //即将开始
                2 -> {
                    // About to start: the button becomes an enter-classroom button. Top rows keep
                    // the white solid style set above, and other rows get the red style.
                    holder
                        .setGone(R.id.btn_go, false)
                        .setGone(R.id.btn_share,item.scheduleType==1)
                        .setText(R.id.tv_status, R.string.classx_app_about_to_start)
                        ?.setText(R.id.btn_go, R.string.classx_app_into_the_classroom)
                    if(!item.isTop){
                        holder
                            .setBackgroundResource(
                                R.id.btn_go,
                                R.drawable.classx_app_live_schedule_item_red_btn
                            )
                            .setTextColorRes(R.id.btn_go, R.color.white)
                    }
                }

                //正在直播
                3 -> {
                    // Live: the live animation is shown, red on top rows and white on others, and
                    // the button becomes go-to-class.
                    if(item.isTop){
                        holder.setGone(R.id.btn_share,item.scheduleType==1)
                            .setGone(R.id.lv_live, false)
                            .setGone(R.id.btn_go, false)
                            .setText(R.id.tv_status, R.string.classx_app_live)
                            ?.setText(R.id.btn_go, R.string.classx_app_go_to_class)
                        lvLive.setAnimation(R.raw.classx_app_live_red)
                    }else{
                        holder
                            .setBackgroundResource(R.id.btn_go, R.drawable.classx_app_live_schedule_item_red_btn)
                            .setTextColorRes(R.id.btn_go, R.color.white)
                            .setGone(R.id.btn_go, false)
                            .setGone(R.id.btn_share,item.scheduleType==1)
                            .setGone(R.id.lv_live, false)
                            .setText(R.id.tv_status, R.string.classx_app_live)
                            ?.setText(R.id.btn_go, R.string.classx_app_go_to_class)
                        lvLive.setAnimation(R.raw.classx_app_live_white)
                    }

                }
                //已结束
                 4, 5, 6 -> {
                    // Statuses 4, 5 and 6 all look finished with a view button. The click handler
                    // tells them apart, and only 5 plays a recording.
                    holder.setBackgroundResource(
                        R.id.btn_go,
                        R.drawable.classx_app_live_schedule_item_white_btn
                    )
                        .setTextColorRes(R.id.btn_go, R.color.classx_app_color_F85146)
                        .setTextColorRes(R.id.tv_time, R.color.classx_framework_color_CFD3DA)
                        .setGone(R.id.btn_go, false)
                        .setText(R.id.tv_status, R.string.classx_app_over)
                        ?.setText(R.id.btn_go, R.string.classx_app_view)
                }
                else ->{
                    holder.setText(R.id.tv_status, R.string.classx_app_unknown)
                }
            }
        }
    }

    /**
     * Builds a new dialog on each call. Confirming shows loading, which the cancelScheduleLiveData
     * observer hides, and sends the id as a string.
     */
    private fun showCancelDialog(classScheduleId:Int){
        val dialog = CommonDialog(requireContext(),0x522)
        dialog.setTitleText(R.string.classx_app_are_u_sure_cancel_reserve)
        dialog.setLeftButtonText(R.string.classx_app_i_think)
        dialog.setRightButtonText(R.string.classx_framework_confirm)
        dialog.setLeftButtonClickListener {
            dialog.dismiss()
        }
        dialog.setRightButtonClickListener {
            dialog.dismiss()
            showLoading()
            val requestBean = CancelScheduleRequestParamData()
            requestBean.scheduleId = classScheduleId.toString()
            viewModel.cancelSchedule(requestBean)
        }
        dialog.show()
    }

    private fun showEvaluateDialog(){
        if(evaluateDialog==null){
            evaluateDialog = CommonDialog(requireContext(),0x522)
            evaluateDialog?.apply {
                setTitleText(R.string.classx_app_not_been_evaluated)
                setDescription(R.string.classx_app_evaluated_desc)
                setRightButtonText(R.string.classx_app_to_evaluate)
                setLeftButtonClickListener {
                    dismiss()
                }
                setRightButtonClickListener {
                    dismiss()
                    // The evaluation page gets the lesson's classScheduleId, courseId and lessonId
                    // from selectBean at click time.
                    ARouter.getInstance()
                        .build("/common/web/browser")
                        .withString("url", ServerUrls.baseUrl +"evaluation?surveyType=1&referenceId=${selectBean.classScheduleId}&classId=${selectBean.courseId}&lessonId=${selectBean.lessonId}&source=classX_android")
                        .navigation()
                }
            }

        }
        evaluateDialog?.show()
    }

    /**
     * Reached when checkNetworkAndPlay sees mobile data. The left button only dismisses.
     */
    private fun showMobileNetDialog(roomId: String, name: String?){
        if(mobileNetDialog==null){
            mobileNetDialog = CommonDialog(requireContext(),0x522)
            mobileNetDialog?.apply {
                setTitleText(R.string.classx_app_mobile_network_environment)
                setDescription(R.string.classx_app_use_flow)
                setRightButtonText(R.string.classx_app_keep_playing)
                setLeftButtonClickListener {
                    dismiss()

                }
            }

        }
        mobileNetDialog?.apply {
            setRightButtonClickListener {
                dismiss()
                // Uses the same teacher check as the click handler to choose between the playback
                // and live room.
                if(selectBean.teacherId==UserManager.loginTime){
                    enterPlaybackRoom(roomId, name)
                }else{
                    enterLiveRoom(roomId, name)
                }
            }
        }
        mobileNetDialog?.show()
    }

    /**
     * Returns true only when lastNetType is neither NONE nor MOBILE. With no network it shows a
     * toast. On MOBILE it returns false and leaves the choice to the dialog, whose confirm button
     * enters the room itself.
     */
    private fun checkNetworkAndPlay(roomId: String, name: String?):Boolean {
        when (lastNetType) {
            NetType.NONE -> {
                showToast(getString(R.string.classx_app_no_network))
                return false
            }
            NetType.MOBILE -> {
                showMobileNetDialog(roomId, name);
                return false
            }
            else -> return true
        }
    }

    /**
     * Returns silently when detached, and with a toast when roomId or name is blank. Otherwise it
     * starts LiveLauncher.loginStreamer with the given roomId and name and a loading dialog.
     */
    private fun enterPlaybackRoom(roomId:String, name:String?){
        if (this.getActivity() == null) {
            return
        }
        if (roomId.isBlank()) {
            showToast(getString(R.string.classx_app_room_id_cannot_be_empty))
            return
        }
        if (name.isNullOrBlank()) {
            showToast(getString(R.string.classx_app_view_name_cannot_be_empty))
            return
        }

            LiveLauncher
                .loginStreamer(roomId,  "channelPasswd",
                    name, requireActivity(), LoadingDialogHelper(requireContext()))
    }

    /**
     * Runs the same guards as enterPlaybackRoom before LiveLauncher.loginLive.
     */
    private fun enterLiveRoom(roomId:String, name:String?){
        if (this.getActivity() == null) {
            return
        }
        if (roomId.isBlank()) {
            showToast(getString(R.string.classx_app_room_id_cannot_be_empty))
            return
        }
        if (name.isNullOrBlank()) {
            showToast(getString(R.string.classx_app_view_name_cannot_be_empty))
            return
        }
        // Compares ids as strings. Only users other than the lesson's teacher in scheduleType 1
        // lessons are flagged, so the next onResume asks about the survey.
        if(selectBean.teacherId.toString()!=UserManager.loginTime.toString()
            &&selectBean.scheduleType==1){
            needCommitSurvey =true
        }
        LiveLauncher
            .loginLive(LiveConstant.appId,
                LiveConstant.appSecret, LiveConstant.userId, roomId, UserManager.loginTime.toString(), name, requireActivity(),
                UserManager.accessToken, LoadingDialogHelper(requireContext()))
    }

    /**
     * Asks for calendar read and write permission and offers the settings screen if needed. A
     * denial does nothing.
     */
    fun syncToSystemCalendar() {
        PermissionManager.with(context)
            .request(PermissionRequest(Manifest.permission.WRITE_CALENDAR, Manifest.permission.READ_CALENDAR)
                .needGotoSetting(true)
                , object : PermissionListener() {

                    override fun permissionGranted() {
                        showLoading()

                        // The range starts at the calendar's current day and ends 30 days later.
                        // The result arrives through syncCalendarLiveData, which hides the loading
                        // shown here.
                        val startTime =
                            getString(
                                R.string.classx_app_date_ymd_format,
                                requireView().findViewById<CalendarView>(R.id.calendarView).curYear,
                                requireView().findViewById<CalendarView>(R.id.calendarView).curMonth,
                                requireView().findViewById<CalendarView>(R.id.calendarView).curDay
                            )
                        viewModel.requestSyncCalendar(startTime, DateUtils.addDays(startTime, 30))
                    }


                    override fun permissionDenied() {

                    }
                })

    }

    /**
     * ocsId must parse as a Long, because both branches call toLong() on it, which throws
     * otherwise. The tenant id and courseId must be present, or a toast is shown and nothing
     * plays.
     */
    fun openPlayback(ocsId: String?, courseId: Int?, title: String?, subjectId: Int, classScheduleId: String?, categoryId: Int? = null) {
        // Checked in order: blank ocsId, then blank UserManager.userId, then null courseId. The
        // first failure shows its own toast and nothing plays.
        if (ocsId.isNullOrBlank()) {
            showToast(getString(R.string.classx_app_courseware_ocsid_problem))
            return
        }

        val orgCode = UserManager.userId
        if (orgCode.isNullOrBlank()) {
            showToast(getString(R.string.classx_app_courseware_orgcode_problem))
            return
        }

        if (courseId == null) {
            showToast(getString(R.string.classx_app_courseware_course_id_problem))
            return
        }

        // With no classScheduleId the lesson plays at once with no user signature. Otherwise a
        // signature is fetched first.
        if(classScheduleId==null||classScheduleId.isBlank()){
            val lessonInfo = LessonItem()
            lessonInfo.mIsOnline=true
            lessonInfo.mXTenantID=UserManager.userId
            lessonInfo.mVersion="5"
            lessonInfo.mUserID=UserManager.loginTime.toString()
            lessonInfo.mLessonName=title
            lessonInfo.mLessonID=ocsId.toLong()
            lessonInfo.classScheduleId=classScheduleId
            var playerViewConfig=PlayerViewConfig()
            playerViewConfig.isShowFullScreenBtn = false
            // StudyRecordUploader gets subjectId, ocsId, courseId and categoryId. Both play paths
            // hide the full-screen button.
            OcsPlayerLauncher.getInstance().playItemWithCallbacks(lessonInfo, StudyRecordUploader(subjectId,ocsId,courseId,categoryId)
                ,playerViewConfig
                )
        }else{
            showLoading()
            // The access token comes from the AccessTokenService that ARouter provides. enqueue
            // runs the request asynchronously, and both callbacks hide the loading shown above.
            val accessTokenService = ARouter.getInstance().navigation(AccessTokenService::class.java)
            val ocsApi = OCSApiFactory.create(OCSApi::class.java)
            ocsApi.getUserSign(
                accessTokenService.getAccessToken(),
                UserManager.userId ?: "",
                ocsId.toLong(),
                if(classScheduleId==null){
                    ""
                }else{
                    classScheduleId!!
                }
            ).enqueue(object : Callback2<UserSign>{
                override fun onFailed(t: Throwable) {
                    super.onFailed(t)
                    // A failure only hides loading, with no message.
                    hideLoading()
                }

                override fun onSuccess(response: Response2<UserSign>) {
                    hideLoading()
                    if (response.isSuccessful) {
                        val lessonInfo = LessonItem()
                        lessonInfo.mIsOnline=true
                        lessonInfo.mXTenantID=UserManager.userId
                        lessonInfo.mVersion="5"
                        lessonInfo.mUserID= UserManager.loginTime.toString()
                        lessonInfo.mLessonName=title
                        lessonInfo.mLessonID=ocsId.toLong()
                        lessonInfo.classScheduleId=classScheduleId
                        // A non-null body replaces the tenant id with the response's tenantId and
                        // adds its usersign. A null body still plays with the UserManager tenant
                        // and no signature.
                        response.body?.apply {
                            lessonInfo.mXUserSign = this.usersign
                            lessonInfo.mXTenantID = this.tenantId
                        }
                        var playerViewConfig=PlayerViewConfig()
                        playerViewConfig.isShowFullScreenBtn = false
                        OcsPlayerLauncher.getInstance().playItemWithCallbacks(lessonInfo,StudyRecordUploader(subjectId,ocsId,courseId,categoryId),
                            playerViewConfig
                    )

                    } else {
                        // A response that is not successful shows its message and plays nothing.
                        showToast(response.message)
                    }
                }
            })
        }

    }
}
