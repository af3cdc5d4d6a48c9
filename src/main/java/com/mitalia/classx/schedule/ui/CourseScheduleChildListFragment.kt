/*
 * Shows a paged list of live course schedules grouped by date, and routes each row's buttons to
 * room entry, review playback, sharing or cancelling a reservation. onViewCreated fills one shared
 * CourseListRequestBean, sends the first request and observes the view model. Each page of results
 * is appended to resultList, with a header row inserted whenever the formatted begin date changes,
 * and SectionQuickAdapter draws both headers and rows from that same list. Refresh, load-more and
 * the "event_reserve_result" bus all re-request by changing pageNum, which the course observer
 * reads to decide whether to clear, append or roll back. A child click stores the tapped row in
 * selectBean, which the dialogs, room entry and the onResume survey check all read later.
 */
package com.mitalia.classx.schedule.ui

import android.os.Bundle
import android.view.Gravity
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
import com.chad.library.adapter.base.BaseSectionQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener
import com.scwang.smart.refresh.layout.listener.OnRefreshListener
import com.mitalia.classx.LiveConstant
import com.mitalia.classx.R
import com.mitalia.classx.framework.provider.AccessTokenService
import com.mitalia.classx.framework.util.ClassXDataBus
import com.mitalia.classx.schedule.bean.CancelScheduleRequestParamData
import com.mitalia.classx.schedule.bean.CourseListRequestBean
import com.mitalia.classx.schedule.bean.CourseListRequestParamData
import com.mitalia.classx.schedule.bean.ResultData
import com.mitalia.classx.schedule.vm.CourseScheduleChildListViewModel
import com.mitalia.classx.survey.bean.CommittedRequestBean
import com.mitalia.player.OCSApi
import com.mitalia.player.OCSApiFactory
import com.mitalia.player.UserSign
import app.lib.common.util.ToastUtils2
import app.player2.OcsPlayerLauncher
import app.player2.PlayerViewConfig
import app.config.LessonItem
import com.sunchen.netbus.type.NetType
import app.di.component.ServerUrls
import app.image.LoadingDialogHelper
import app.image.util.ScreenUtils
import app.live.login.LiveLauncher
import network.call.Callback2
import network.call.Response2
import app.session.UserManager
import app.course.upload.StudyRecordUploader
import app.calendar.DateUtils
import app.constants.RouteNavigator
import app.loadsir.LiveCourseEmptyCenterCallback
import app.dialog2.CommonDialog
import dagger.hilt.android.AndroidEntryPoint

/**
 * The class is registered under this route path. The Autowired fields below are not set at
 * construction: onViewCreated calls RouteNavigator.inject before it reads them into paramData.
 */
@Route(path = "/main/course/course_list")
@AndroidEntryPoint
class CourseScheduleChildListFragment :
    Hilt_CourseScheduleChildListFragment() {

    /**
     * Copied into paramData.scheduleTimeType for every list request. onResume runs the survey
     * check only when this equals 3.
     */
    @Autowired
    @JvmField
    var scheduleTimeType: Int? = 0
    /**
     * Copied into paramData.courseId. A null value is passed through unchanged.
     */
    @Autowired
    @JvmField
    var courseId: String? = null

    /**
     * Inflated once in onViewCreated. It is added as the adapter's footer only when a page after
     * the first reports that no more data remains.
     */
    lateinit var footView: View

    /**
     * Holds the row most recently tapped. It is lateinit, so reading it before any child click
     * throws. The dialog listeners, the room entry methods and onResume all read it after the tap,
     * so it must still hold the row that opened them.
     */
    lateinit var selectBean: ResultData
    /**
     * Built on the first mobile-data prompt and then reused. Only its continue listener is
     * replaced on each call.
     */
    var mobileDialog: CommonDialog? = null
    /**
     * Built on the first evaluation prompt and reused for every later one.
     */
    var evaluateDialog: CommonDialog? = null

    //学生进入公开课后置为true，返回时检查是否需要评价
    private var pendingSurvey = false

    /**
     * The 1-based page that was last requested. Refresh resets it to 1, load-more increments it,
     * and a failed later page decrements it again. The observer compares it with 1 to tell a fresh
     * first page from an appended one.
     */
    private var pageNum = 1
    /**
     * Backing list shared with the adapter. It holds both header rows (isHeader) and course rows,
     * so a click position indexes straight into it.
     */
    private var resultList = arrayListOf<ResultData>()
    /**
     * The formatted date of the last header added. It is reset on page 1 so headers start over. It
     * is kept across later pages, so a date that continues onto the next page does not get a
     * second header.
     */
    var lastDateTitle: String = ""
    /**
     * A single request object, changed in place and reused for every page request.
     */
    var requestBean = CourseListRequestBean()
    var paramData = CourseListRequestParamData()

    /**
     * Created on first access and scoped to this fragment through ViewModelProvider(this).
     */
    private val viewModelDelegate: CourseScheduleChildListViewModel by lazy { ViewModelProvider(this)[CourseScheduleChildListViewModel::class.java] }

    override fun hasStatusPage(): Boolean {
        return true
    }

    override fun hasEventBus(): Boolean {
        return true;
    }

    /**
     * The error page is shown only when page 1 fails, so this retry asks for page 1 again with the
     * unchanged requestBean.
     */
    override fun onPageReload(v: View?) {
        showLoadingPage()
        viewModelDelegate.requestScheduleDate(requestBean)
    }

    override fun getLayoutId(): Int {
        return R.layout.classx_app_fragment_course_schedule_child_list
    }

    /**
     * This check runs only for scheduleTimeType 3 and only after pendingSurvey was set on entering
     * a class. If the current time lies between the row's beginTime and endTime, it asks the view
     * model whether the survey was committed, and checkCommitLiveData then decides whether the
     * evaluation dialog appears. Inside this branch the flag is cleared whether or not the time
     * check passed, so each room entry triggers at most one check.
     */
    override fun onResume() {
        super.onResume()
        if (scheduleTimeType == 3) {
            if (pendingSurvey) {
                if (selectBean != null && DateUtils.isNowInRange(
                        selectBean.beginTime,
                        selectBean.endTime
                    )
                ) {
                    var bean: CommittedRequestBean = CommittedRequestBean();
                    //问卷默认
                    bean.surveyType = 1
                    // These fields match the query the evaluation page URL uses later: classId
                    // comes from courseId and referenceId from classScheduleId.
                    bean.classId = selectBean.courseId
                    bean.referenceId = selectBean.classScheduleId.toString()
                    viewModelDelegate.checkCommit(bean)
                }
                pendingSurvey = false
            }
        }
    }

    /**
     * 检查网络，并进入房间
     * @param roomId    房间号
     * @param viewName    昵称
     */
    private fun checkNetworkAndEnter(roomId: String, viewName: String?): Boolean {
        // Returns true only when the network is neither NONE nor MOBILE. On MOBILE the caller does
        // not enter; the dialog's continue button enters instead.
        when (lastNetType) {
            // With no network the method only shows a toast, and the caller does not enter.
            NetType.NONE -> {
                showToast(getString(R.string.classx_app_no_network))
                return false
            }
            // 流量环境给予弹窗提示
            NetType.MOBILE -> {
                // The dialog keeps roomId and viewName so its continue button can enter the room
                // later, after this method has already returned false.
                showMobileNetworkDialog(roomId, viewName)
                return false
            }
            else -> {
                // 继续
            }
        }
        return true
    }

    /**
     * 显示取消预约弹窗
     */
    private fun showCancelReserveDialog(classScheduleId: Int) {
        val cancelReserveDialog = CommonDialog(requireContext(), 1314)
        cancelReserveDialog.setTitleText(R.string.classx_app_are_u_sure_cancel_reserve)
        //我再想想
        cancelReserveDialog.setLeftButtonText(R.string.classx_app_i_think)
        //确定
        cancelReserveDialog.setRightButtonText(R.string.classx_framework_confirm)
        // The left button only dismisses. The right button dismisses and sends the cancel request
        // through CancelReserveListener, and the result arrives in cancelScheduleLiveData.
        cancelReserveDialog.setLeftButtonClickListener(CancelReserveDismissListener(cancelReserveDialog))
        cancelReserveDialog.setRightButtonClickListener(
            CancelReserveListener(
                cancelReserveDialog,
                this,
                classScheduleId
            )
        )
        cancelReserveDialog.show()
    }

    /**
     * The dialog is built once and later calls just show the cached instance. Its right button
     * opens the evaluation page for selectBean as it stands at click time, not when the dialog was
     * built.
     */
    private fun showEvaluateDialog() {
        if (evaluateDialog == null) {
            evaluateDialog = CommonDialog(requireContext(), 1314).also { dialog ->
                dialog.setTitleText(R.string.classx_app_not_been_evaluated)
                dialog.setDescription(R.string.classx_app_evaluated_desc)
                //取消不做任何处理，前往评价
                dialog.setRightButtonText(R.string.classx_app_to_evaluate)
                dialog.setLeftButtonClickListener(
                    EvaluateDismissListener(
                        dialog,
                    )
                )
                dialog.setRightButtonClickListener(EvaluateClickListener(dialog, this))
            }
        }
        evaluateDialog?.show()
    }


    /**
     * 显示流量网络弹窗
     */
    private fun showMobileNetworkDialog(roomId: String, viewName: String?) {
        if (mobileDialog == null) {
            mobileDialog = CommonDialog(requireContext(), 1314).also { dialog ->
                dialog.setTitleText(R.string.classx_app_mobile_network_environment)
                dialog.setDescription(R.string.classx_app_use_flow)
                // 继续播放
                dialog.setRightButtonText(R.string.classx_app_keep_playing)
                dialog.setLeftButtonClickListener(MobileDismissListener(dialog))
            }
        }
        // The continue listener is bound again on every call. The cached dialog therefore enters
        // the room passed this time rather than the room from its first use.
        mobileDialog?.let { it.setRightButtonClickListener(MobileContinueListener(it, this, roomId, viewName)) }
        mobileDialog?.show()
    }

    private class MobileDismissListener(private val dialog: CommonDialog) : View.OnClickListener {
        override fun onClick(v: View?) {
            dialog.dismiss()
        }
    }

    private class EvaluateDismissListener(private val dialog: CommonDialog) : View.OnClickListener {
        override fun onClick(v: View?) {
            dialog.dismiss()
        }
    }

    /**
     * Continue action of the mobile-data dialog. It dismisses the dialog, then chooses the entry
     * path with the same check the btn_go handler uses: enterRoomAsStudent when
     * selectBean.teacherId equals UserManager.loginTime as a string, and enterLiveRoom otherwise.
     */
    private class MobileContinueListener(
        private val dialog: CommonDialog,
        private val fragment: CourseScheduleChildListFragment,
        private val roomId: String,
        private val viewName: String?
    ) : View.OnClickListener {
        override fun onClick(v: View?) {
            dialog.dismiss()
            if (fragment.selectBean.teacherId == UserManager.loginTime.toString()) {
                fragment.enterRoomAsStudent(roomId, viewName)
            } else {
                fragment.enterLiveRoom(roomId, viewName)
            }
        }
    }

    /**
     * 进入播放界面
     * @param roomId String
     * @param viewName String
     */
    private fun enterLiveRoom(roomId: String, viewName: String?) {
        // Returns without doing anything when the fragment is detached, because requireActivity
        // and requireContext below would throw.
        if (activity == null) return
        // The checks run in order, so a blank roomId is reported before a blank viewName. Either
        // case ends with a toast and no entry.
        when {
            roomId.isNullOrBlank() -> showToast(getString(R.string.classx_app_room_id_cannot_be_empty))
            viewName.isNullOrBlank() -> showToast(getString(R.string.classx_app_view_name_cannot_be_empty))
            else -> {
                //非授课老师进入公开课时，返回后需检查评价
                if (selectBean.teacherId == UserManager.loginTime.toString()) {
                } else {
                    // scheduleType 1 is the only type that sets the flag. It is set before
                    // launching, so it is already true when onResume runs on the way back.
                    if (selectBean.scheduleType == 1) {
                        pendingSurvey = true
                    }
                }
                // UserManager.loginTime is converted to a string here in the same form that the
                // teacherId comparison uses.
                LiveLauncher.loginLive(
                    LiveConstant.appId,
                    LiveConstant.appSecret,
                    LiveConstant.userId,
                    roomId,
                    UserManager.loginTime.toString(),
                    viewName,
                    requireActivity(),
                    UserManager.accessToken,
                    LoadingDialogHelper(requireContext())
                )
            }
        }
    }

    /**
     * 授课老师进入自己的房间
     * @param roomId String
     * @param viewName String
     */
    private fun enterRoomAsStudent(roomId: String, viewName: String?) {
        // Applies the same detached and blank-argument guards as enterLiveRoom, but this path
        // never sets pendingSurvey, so no survey check follows it.
        if (activity == null) return
        when {
            roomId.isNullOrBlank() -> showToast(getString(R.string.classx_app_room_id_cannot_be_empty))
            viewName.isNullOrBlank() -> showToast(getString(R.string.classx_app_view_name_cannot_be_empty))
            else -> {
                LiveLauncher.loginStreamer(
                    roomId,
                    "channelPasswd",
                    viewName,
                    requireActivity(),
                    LoadingDialogHelper(requireContext()),
                )
            }
        }
    }

    /**
     * 开始播放点播视频
     */

    fun startPlayback(
        ocsId: String?,
        courseId: Int?,
        lessonName: String?,
        recordType: Int,
        classScheduleId: String?,
        recordId: Int? =null
    ) {
        // Validation runs in this order: ocsId, then UserManager.userId, then courseId. Each
        // failure shows its own toast and returns before anything is launched.
        if (ocsId == null || ocsId.isNullOrBlank()) {
            showToast(getString(R.string.classx_app_courseware_ocsid_problem))
            return
        }
        val orgCode = UserManager.userId
        if (orgCode == null || orgCode.isNullOrBlank()) {
            showToast(getString(R.string.classx_app_courseware_orgcode_problem))
            return
        }
        if (courseId == null) {
            showToast(getString(R.string.classx_app_courseware_course_id_problem))
            return
        }
        // Without a classScheduleId the lesson plays at once with no user signature. With one, a
        // signature is fetched first and added to the LessonItem inside the callback.
        if (classScheduleId == null || classScheduleId.isNullOrBlank()) {
            var item = LessonItem().apply {
                mIsOnline = true
                mXTenantID = UserManager.userId
                mVersion = "5"
                mUserID = UserManager.loginTime.toString()
                mLessonName = lessonName
                // toLong throws NumberFormatException when ocsId is not a decimal number. The
                // non-blank check above does not guard against that.
                mLessonID = ocsId.toLong()
                this.classScheduleId=classScheduleId
            }
            val config = PlayerViewConfig().apply {
                isShowFullScreenBtn = false
            }
            // StudyRecordUploader receives recordType, ocsId, courseId and recordId. The callers
            // in this file pass 0 for courseId and for recordType, and leave recordId at its null
            // default.
            OcsPlayerLauncher.getInstance().playItemWithCallbacks(
                item,
                StudyRecordUploader(recordType, ocsId, courseId,recordId),
                config
            )
            return
        }
        // The loading indicator stays up until one of the two callbacks below hides it.
        showLoading()
        val accessToken = ARouter.getInstance().navigation(AccessTokenService::class.java).getAccessToken()
        val api = OCSApiFactory.create(OCSApi::class.java)
        // enqueue runs asynchronously. The callbacks act on the fragment (hideLoading, showToast,
        // launching the player) only when the response arrives.
        api.getUserSign(accessToken,UserManager.userId?:"",ocsId.toLong(),classScheduleId?:"").enqueue(object : Callback2<UserSign> {
            // On failure the callback runs the superclass handling and hides the loading
            // indicator. Nothing is played.
            override fun onFailed(throwable: Throwable) {
                super.onFailed(throwable)
                hideLoading()
            }

            override fun onSuccess(response: Response2<UserSign>) {
                hideLoading()
                if (response.isSuccessful) {
                    val item = LessonItem().apply {
                        mIsOnline = true
                        mXTenantID = UserManager.userId
                        mVersion = "5"
                        mUserID = UserManager.loginTime.toString()
                        mLessonName = lessonName
                        mLessonID = ocsId.toLong()
                        this.classScheduleId=classScheduleId
                        // When a body is present, its usersign is set and its tenantId replaces
                        // the userId-based tenant assigned above. A null body leaves the lesson
                        // without a signature.
                        response.body?.let {
                            mXUserSign = it.usersign
                            mXTenantID = it.tenantId
                        }
                    }
                    val config = PlayerViewConfig().apply {
                        isShowFullScreenBtn = false
                    }
                    OcsPlayerLauncher.getInstance().playItemWithCallbacks(
                        item,
                        StudyRecordUploader(recordType, ocsId, courseId,recordId),
                        config
                    )
                }else{
                    // A response that is not successful shows its message and plays nothing.
                    showToast(response.message)
                }
            }
        })
    }

    class CancelReserveDismissListener(private val dialog: CommonDialog) : View.OnClickListener {
        override fun onClick(v: View?) {
            dialog.dismiss()
        }
    }

    /**
     * Confirm action of the cancel-reservation dialog. It shows loading and sends the schedule id.
     * The cancelScheduleLiveData observer later hides the loading and reports the result.
     */
    class CancelReserveListener(
        private val dialog: CommonDialog,
        private val fragment: CourseScheduleChildListFragment,
        private val classScheduleId: Int
    ) : View.OnClickListener {
        override fun onClick(v: View?) {
            dialog.dismiss()
            //取消预约课堂
            fragment.showLoading()
            val paramData = CancelScheduleRequestParamData()
            // Concatenating with an empty string turns the Int into its decimal text, e.g. 57
            // becomes "57".
            paramData.scheduleId = "" + classScheduleId
            fragment.viewModelDelegate.cancelSchedule(paramData)
        }
    }

    /**
     * Opens the in-app browser route on the evaluation page built from ServerUrls.baseUrl.
     * surveyType is fixed at 1, and referenceId, classId and lessonId are read from selectBean
     * when the button is clicked.
     */
    class EvaluateClickListener(
        private val dialog: CommonDialog,
        private val fragment: CourseScheduleChildListFragment,
    ) : View.OnClickListener {
        override fun onClick(v: View?) {
            dialog.dismiss()
            ARouter
                .getInstance()
                .build("/common/web/browser")
                .withString(
                    "url",
                    ServerUrls.baseUrl + "evaluation?surveyType=1&referenceId=" + fragment.selectBean.classScheduleId + "&classId=" + fragment.selectBean.courseId + "&lessonId=" + fragment.selectBean.lessonId + "&source=classX_android"
                )
                .navigation()
        }
    }

    /**
     * Returns true while the rows requested so far are fewer than totalCount. For example, page 2
     * with size 10 and 25 total gives 20 < 25, so load-more stays on; page 3 gives 30, which is
     * not below 25, so it ends.
     */
    private fun hasMorePages(pageNum: Int, pageSize: Int, totalCount: Int): Boolean {
        return pageNum * pageSize < totalCount
    }

    /**
     * The steps run in a fixed order: fields are injected before paramData reads them, and the
     * request bean is complete before the first requestScheduleDate. All observers use
     * viewLifecycleOwner, so they detach together with the view.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        RouteNavigator.inject(this)
        paramData.scheduleTimeType = scheduleTimeType
        paramData.courseId = courseId
        requestBean.pageNum = pageNum
        // The page size is fixed at 10 for every request, and hasMorePages uses the size the
        // server returns.
        requestBean.pageSize = 10
        requestBean.paramData = paramData
        // attachToRoot is false, so the parent is used only for layout params. The view appears
        // only when it is added as the adapter's footer.
        footView = layoutInflater.inflate(
            R.layout.classx_app_item_bottom,
            requireView().findViewById(R.id.rv_course),
            false
        )
        val rvList = requireView().findViewById<RecyclerView>(R.id.rv_list)
        rvList.layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
        // The adapter wraps resultList itself. The observer's changes to that list, followed by
        // notifyDataSetChanged, are what update the screen.
        var adapter = SectionQuickAdapter(
            R.layout.classx_app_item_live_schedule,
            R.layout.classx_app_item_child_head,
            resultList
        ).apply {
            // Only these three child ids trigger the item child click listener below.
            addChildClickViewIds(R.id.btn_share, R.id.btn_go, R.id.btn_cancel)
        }

        requireView().findViewById<RecyclerView>(R.id.rv_list).adapter = adapter
        // position indexes resultList directly. The row is stored in selectBean before any branch
        // runs, so dialogs opened from here and onResume later read this row.
        adapter.setOnItemChildClickListener { baseAdapter, childView, position ->
            selectBean = resultList[position]
            when (childView.id) {
                R.id.btn_cancel -> {
                    // Only rows with a classScheduleId can be cancelled. For any other row the tap
                    // does nothing.
                    if(selectBean.classScheduleId!=null){
                        var classScheduleId=selectBean.classScheduleId
                        showCancelReserveDialog(classScheduleId!!)
                    }
                }
                R.id.btn_go -> {
                    // liveLessonStatus decides the action. Statuses 2 and 3 enter a room, 4 and 6
                    // only show a no-review toast, 5 plays a review, 0 and 1 do nothing, and any
                    // other value shows an unknown-status toast.
                    when (selectBean.liveLessonStatus) {
                        //状态0、1时不处理
                        0, 1 -> {
                        }
                        //即将开始
                        2 -> {
                            // The network is checked before entering. checkNetworkAndEnter returns
                            // false both for no network and for mobile data; in the mobile-data
                            // case the dialog's continue button does the entry instead.
                            // UserManager.refreshToken is passed as viewName, so a blank value
                            // stops entry with the view-name toast.
                            if (selectBean.teacherId == UserManager.loginTime.toString()) {
                                //授课老师进入自己的课堂
                                if (checkNetworkAndEnter(
                                        selectBean.roomId.toString(),
                                        UserManager.refreshToken
                                    )
                                ) {
                                    enterRoomAsStudent(selectBean.roomId.toString(), UserManager.refreshToken)
                                }
                            } else {
                                if (checkNetworkAndEnter(
                                        selectBean.roomId.toString(),
                                        UserManager.refreshToken
                                    )
                                ) {
                                    enterLiveRoom(selectBean.roomId.toString(), UserManager.refreshToken)
                                }
                            }

                        }
                        //直播中
                        3 -> {
                            // Same handling as status 2: the teacher check picks the entry method,
                            // and the network check comes first.
                            if (selectBean.teacherId == UserManager.loginTime.toString()) {
                                //授课老师进入自己的课堂
                                if (checkNetworkAndEnter(
                                        selectBean.roomId.toString(),
                                        UserManager.refreshToken
                                    )
                                ) {
                                    enterRoomAsStudent(selectBean.roomId.toString(), UserManager.refreshToken)
                                }
                            } else {
                                if (checkNetworkAndEnter(
                                        selectBean.roomId.toString(),
                                        UserManager.refreshToken
                                    )
                                ) {
                                    enterLiveRoom(selectBean.roomId.toString(), UserManager.refreshToken)
                                }
                            }
                        }
                        4 -> {
                            ToastUtils2.show(requireContext(), R.string.classx_app_lesson_no_review)
                        }
                        // A null or empty scheduleReviews shows the no-review toast. Exactly one
                        // review goes straight to startPlayback with that review's ocsId and
                        // scheduleId, and more than one review opens PlaybackPopupWindow so the
                        // user can pick.
                        5 -> {
                            //查看
                            if (selectBean.scheduleReviews==null||selectBean.scheduleReviews!!.isEmpty()){
                                ToastUtils2.show(requireContext(), R.string.classx_app_lesson_no_review)
                            }else if(selectBean.scheduleReviews!!.size==1){
                                //直接播放回放
                                startPlayback(
                                    selectBean.scheduleReviews!![0].ocsId,
                                    0,
                                    selectBean.name,
                                    0,
                                    selectBean.scheduleReviews!![0].scheduleId,
                                )
                            }else{
                                //弹窗选择回放
                                PlaybackPopupWindow(requireContext(),selectBean.scheduleReviews!!,selectBean.name,object : PlaybackPopupWindow.OnSelectListener {
                                    // The chosen ids go to startPlayback with courseId 0 and
                                    // recordType 0. selectBean.name is read when the selection is
                                    // made.
                                    override fun onSelect(ocsId:String?,classScheduleId:String?) {
                                        startPlayback(
                                            ocsId,
                                            0,
                                            selectBean.name,
                                            0,
                                            classScheduleId,
                                        )
                                    }

                                }).showAtLocation(view,Gravity.BOTTOM,0,0)
                            }
                        }
                        6 -> {
                            showToast(getString(R.string.classx_app_lesson_no_review))
                        }
                        else -> {
                            showToast(getString(R.string.classx_app_unknown))
                        }
                    }
                }

                // Opens the browser route with a share URL built from baseUrl, "share/" and the
                // row's roomId.
                R.id.btn_share -> {
                    val bundle = Bundle()
                    //分享链接
                    bundle.putString(
                        "url",
                        ServerUrls.baseUrl + "share/" + selectBean.roomId
                    )
                    RouteNavigator.navigate(
                        requireContext(),
                        bundle,
                        "/common/web/browser"
                    )
                }

            }
        }
        // Refresh goes back to page 1. The observer then clears resultList and the header state
        // before adding the new rows.
        requireView().findViewById<SmartRefreshLayout>(R.id.refresh).setOnRefreshListener(
            object : OnRefreshListener {
                override fun onRefresh(refreshLayout: RefreshLayout) {
                    pageNum = 1
                    requestBean.pageNum = pageNum
                    viewModelDelegate.requestScheduleDate(requestBean)
                }

            })
        requireView().findViewById<SmartRefreshLayout>(R.id.refresh).setOnLoadMoreListener(
            object : OnLoadMoreListener {
                // Load-more asks for the next page. If that request fails, the observer steps
                // pageNum back, so the next load-more asks for the same page again.
                override fun onLoadMore(refreshLayout: RefreshLayout) {
                    pageNum++
                    requestBean.pageNum = pageNum
                    viewModelDelegate.requestScheduleDate(requestBean)
                }

            })
        // The first load is sent before the observers below are attached. The response is still
        // received, because LiveData hands its latest value to an observer when that observer
        // starts.
        viewModelDelegate.requestScheduleDate(requestBean)
        // Handles each list response, with null meaning the request failed. It first finishes the
        // matching spinner, then either rolls back or merges the rows into resultList.
        viewModelDelegate.courseLiveData.observe(viewLifecycleOwner, {
            // Page 1 ends the refresh spinner and any other page ends the load-more spinner. Both
            // report success as it != null.
            if (pageNum == 1) {
                lastDateTitle = ""
                requireView().findViewById<SmartRefreshLayout>(
                    R.id.refresh
                ).finishRefresh(it != null)
            } else {
                requireView().findViewById<SmartRefreshLayout>(R.id.refresh).finishLoadMore(it != null)
            }
            if (it == null) {
                // The error page replaces the list only when page 1 fails and nothing is on
                // screen. A failed later page rolls pageNum back, e.g. from 3 to 2, so the next
                // load-more asks for page 3 again.
                if (pageNum == 1 && resultList.size == 0) {
                    showErrorPage()
                }
                if (pageNum > 1) {
                    pageNum--
                    requestBean.pageNum = pageNum
                }
            } else {
                if (it?.pagination != null) {
                    // While more pages remain, the footer is removed so it never sits above rows
                    // that are still to come.
                    if (hasMorePages(pageNum, it.pagination.pageSize, it.pagination.totalCount)) {
                        requireView().findViewById<SmartRefreshLayout>(R.id.refresh)
                            .setEnableLoadMore(true)

                        adapter.removeFooterView(footView)
                    } else {
                        requireView().findViewById<SmartRefreshLayout>(R.id.refresh)
                            .setEnableLoadMore(false)
                        // The footer is shown only at the end of a list that needed more than one
                        // page. Removing it before adding keeps it from being added twice when the
                        // last page is loaded again.
                        if (pageNum != 1) {
                            adapter.removeFooterView(footView)
                            adapter.addFooterView(footView)
                        }
                    }
                } else {
                    // Without pagination data, load-more is turned off and the footer is left as
                    // it is.
                    requireView().findViewById<SmartRefreshLayout>(R.id.refresh)
                        .setEnableLoadMore(false)
                }
                // Page 1 replaces the list, and any later page appends to it.
                if (pageNum == 1) {
                    resultList.clear()
                }
                if (it.resultData != null && it.resultData!!.isNotEmpty()) {
                    for (bean in it.resultData!!) {
                       // Rows are grouped by formatted begin date. A header row carrying that date
                       // in customTitle is inserted whenever the date differs from lastDateTitle.
                       // For example, begin dates D1, D1, D2 produce header D1, row, row, header
                       // D2, row.
                       val currentSummaryTitle = DateUtils.formatDate(bean.beginTime, DateUtils.dateFormat)
                        if (lastDateTitle != currentSummaryTitle) {
                            var resultData = ResultData()
                            resultData.isHeader = true
                            resultData.customTitle = currentSummaryTitle
                            resultList.add(resultData)
                            lastDateTitle = currentSummaryTitle
                        }
                        resultList.add(bean)
                    }
                    // A non-empty result clears any loading, error or empty page.
                    hidePageState()
                } else {
                    // An empty page 1 shows the empty state over the now-cleared list. An empty
                    // later page changes nothing on screen.
                    if (pageNum == 1) {
                        //空布局
                        showPageState(LiveCourseEmptyCenterCallback::class.java)
                    }
                }
                // A full refresh is used because rows may have been cleared as well as appended.
                adapter.notifyDataSetChanged()
            }
        })
        // Hides the loading shown by CancelReserveListener. Results 0 and -20000106 both count as
        // success and post an empty value on "event_reserve_result", which triggers the reload
        // observer at the end of this method. -20000138 and -20000139 get their own failure
        // message, and any other value, null included, gets the generic failure.
        viewModelDelegate.cancelScheduleLiveData
            .observe(viewLifecycleOwner, Observer<Int?> { integer ->
                hideLoading()
                if (integer == 0) {
                    showToast(getString(R.string.classx_app_cancel_reserve_success))
                    //预约状态变更，全局通知刷新
                    ClassXDataBus
                        .getStickyLiveData<String>("event_reserve_result")
                        .postStickyValue("")
                } else if (integer == -20000106) {
                    showToast(getString(R.string.classx_app_cancel_reserve_success))
                    ClassXDataBus
                        .getStickyLiveData<String>("event_reserve_result")
                        .postStickyValue("")
                } else if (integer == -20000138 || integer == -20000139) {
                    //部分异常码
                    showToast(getString(R.string.classx_app_cancel_reserve_not_conditions_failed))
                } else {
                    showToast(getString(R.string.classx_app_cancel_reserve_failed))
                }
            })

        // Only an explicit true shows the evaluation prompt. false and null do nothing.
        viewModelDelegate.checkCommitLiveData.observe(viewLifecycleOwner, Observer<Boolean?> {
            if (it == true) {//弹出评价提示
                showEvaluateDialog()
            }
        })

        // Any value posted on this key reloads from page 1, including the one this fragment posts
        // after a successful cancel.
        ClassXDataBus.getStickyLiveData<String>("event_reserve_result").observe(viewLifecycleOwner) {
            pageNum = 1;
            requestBean.pageNum = pageNum
            viewModelDelegate.requestScheduleDate(requestBean)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * This is an inner class so that getString reaches the fragment. Rows with isHeader go through
     * convertHeader using the section header layout, and all other rows go through convert using
     * layoutResId.
     */
    inner class SectionQuickAdapter(layoutResId: Int, sectionHeadResId: Int, data: MutableList<ResultData>) :
        BaseSectionQuickAdapter<ResultData, BaseViewHolder>(sectionHeadResId, data) {
        init {
            setNormalLayout(layoutResId)
        }

        /**
         * Maps a two-digit month string from "01" to "12" to its localized abbreviation. Anything
         * else, such as an unpadded "3", gives an empty string.
         */
        private fun getMonthAbbreviation(month: String): String {
            return when (month) {
                "01" -> getString(R.string.classx_app_jan)
                "02" -> getString(R.string.classx_app_feb)
                "03" -> getString(R.string.classx_app_mar)
                "04" -> getString(R.string.classx_app_apr)
                "05" -> getString(R.string.classx_app_may)
                "06" -> getString(R.string.classx_app_jun)
                "07" -> getString(R.string.classx_app_jul)
                "08" -> getString(R.string.classx_app_aug)
                "09" -> getString(R.string.classx_app_sep)
                "10" -> getString(R.string.classx_app_oct)
                "11" -> getString(R.string.classx_app_nov)
                "12" -> getString(R.string.classx_app_dec)
                else -> ""
            }
        }

        /**
         * Holders are recycled, so every bound view is first reset (buttons, live animation and
         * cancel button hidden). Colours then follow isTop, and button visibility and labels
         * follow liveLessonStatus.
         */
        override fun convert(holder: BaseViewHolder, item: ResultData) {

            val tvPublic = holder.getView<TextView>(R.id.tv_public_corse)
            val liveView = holder.getView<LottieAnimationView>(R.id.lv_live)
            val layoutItem = holder.getView<RelativeLayout>(R.id.rl_item)
            // When isMatchTeacher is true the teacher's nickname is formatted into the text.
            // Otherwise a fixed string is shown.
            if (item.isMatchTeacher) {
                holder.setText(R.id.tv_teacher, getString(R.string.classx_app_speaker_format, item.teacherNickName))
            } else {
                holder.setText(
                    R.id.tv_teacher,
                    getString(R.string.classx_app_teacher_confirm)
                )
            }
            // setGone(id, true) hides a view. tv_public_corse and v_divider are each set twice,
            // and the later call wins, so they end up hidden exactly when scheduleType is 1.
            // tv_speaker is shown only when UserManager.loginTime as a string equals teacherId.
            holder.setText(R.id.tv_time, DateUtils.formatTimeRange(item.beginTime, item.endTime))
                .setText(R.id.tv_title, item.name)
                .setGone(R.id.lv_live, true)
                .setGone(R.id.btn_go, true)
                .setGone(R.id.btn_share, true)
                .setGone(R.id.btn_cancel, true)
                .setGone(R.id.tv_public_corse,true)
                .setGone(R.id.v_divider,true)
                .setGone(R.id.tv_speaker, UserManager.loginTime.toString() != item.teacherId)
                .setGone(R.id.tv_public_corse, item.scheduleType == 1)
                .setGone(R.id.v_divider, item.scheduleType == 1)
            // isTop switches the whole card to the highlighted palette. For scheduleType 2,
            // tv_public_corse also gets a left drawable; its bounds are set first because
            // setCompoundDrawables does not size the drawable.
            if (item.isTop) {
                holder.setTextColorRes(R.id.tv_title, R.color.white)
                    .setTextColorRes(R.id.tv_status, R.color.classx_app_color_FB6655)
                    .setTextColorRes(R.id.tv_time, R.color.white)
                    .setTextColorRes(R.id.tv_public_corse, R.color.classx_app_color_FFDCD6)
                    .setTextColorRes(R.id.tv_teacher, R.color.classx_app_color_FFDCD6)
                    .setTextColorRes(R.id.tv_speaker, R.color.classx_app_color_F85146)
                    .setTextColorRes(R.id.btn_go, R.color.classx_app_color_F85146)
                    .setTextColorRes(R.id.btn_share, R.color.white)
                    .setBackgroundResource(R.id.ll_status, R.drawable.classx_app_course_live_bottom_live_bg)
                    .setBackgroundResource(R.id.rl_item, R.drawable.classx_app_schedule_live_bg)
                    .setBackgroundResource(R.id.v_divider, R.color.classx_app_color_FFDCD6)
                    .setBackgroundResource(R.id.tv_speaker, R.drawable.classx_app_live_schedule_item_speaker_white)
                    .setBackgroundResource(R.id.btn_go, R.drawable.classx_app_live_schedule_item_white_solid_btn)
                    .setBackgroundResource(R.id.btn_share, R.drawable.classx_app_live_schedule_item_white_side_btn)
                if (item.scheduleType == 2) {
                    val drawable = context.getDrawable(R.drawable.classx_app_public_course_live)
                    drawable?.let {
                        it.setBounds(0, 0, it.minimumWidth, it.minimumHeight)
                        tvPublic.setCompoundDrawables(it, null, null, null)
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
                // Same drawable handling as the highlighted branch, but with the plain icon.
                if (item.scheduleType == 2) {
                    val drawable = context.getDrawable(R.drawable.classx_app_public_course)
                    drawable?.let {
                        it.setBounds(0, 0, it.minimumWidth, it.minimumHeight)
                        tvPublic.setCompoundDrawables(it, null, null, null)
                    }
                }
            }
            // Only adapter position 0 gets a 16dp top margin. Every other position is set back to
            // 0, because the holder may have been used at position 0 before.
            if (holder.absoluteAdapterPosition == 0) {
                val layoutParams = layoutItem.layoutParams as ViewGroup.MarginLayoutParams
                layoutParams.topMargin = ScreenUtils.dpToPx(16f)
            } else {
                val layoutParams = layoutItem.layoutParams as ViewGroup.MarginLayoutParams
                layoutParams.topMargin = 0
            }

            // Each status reveals only what it needs on top of the reset above. btn_share can
            // appear only in statuses 1 to 3 and only when scheduleType is not 1; every other
            // status leaves it hidden.
            when (item.liveLessonStatus) {
                0 -> {
                    holder.setText(R.id.tv_status, R.string.classx_app_unknown)
                }

                //未开始
                1 -> {
                    holder.setBackgroundResource(R.id.btn_go, R.drawable.classx_app_live_schedule_item_half_white_btn)
                        .setTextColorRes(R.id.btn_go, R.color.classx_app_color_7FF85146)
                        .setGone(R.id.btn_go, false)
                        .setGone(R.id.btn_share, item.scheduleType == 1)
                        .setText(R.id.tv_status, R.string.classx_app_not_started)
                        ?.setText(R.id.btn_go, R.string.classx_app_not_started)
                    // The cancel button appears only for scheduleType 1 rows with
                    // isCancelReservation set, and it leads to the btn_cancel click handler.
                    if (item.scheduleType == 1 && item.isCancelReservation) {
                        holder.setGone(R.id.btn_cancel, false)
                    }
                }
                //即将开始
                2 -> {
                    holder.setGone(R.id.btn_go, false)
                        .setGone(R.id.btn_share, item.scheduleType == 1)
                        .setText(R.id.tv_status, R.string.classx_app_about_to_start)
                        ?.setText(R.id.btn_go, R.string.classx_app_into_the_classroom)
                    // The red button applies only on a card that is not highlighted; a highlighted
                    // card keeps the white button set by the isTop branch.
                    if (!item.isTop) {
                        holder.setBackgroundResource(R.id.btn_go, R.drawable.classx_app_live_schedule_item_red_btn)
                            .setTextColorRes(R.id.btn_go, R.color.white)
                    }
                }
                //直播中
                3 -> {
                    // The Lottie animation's colour follows the card: red on the highlighted card
                    // and white otherwise.
                    if (item.isTop) {
                        holder.setGone(R.id.btn_share, item.scheduleType == 1)
                            .setGone(R.id.lv_live, false)
                            .setGone(R.id.btn_go, false)
                            .setText(R.id.tv_status, R.string.classx_app_live)
                            ?.setText(R.id.btn_go, R.string.classx_app_go_to_class)
                        liveView.setAnimation(R.raw.classx_app_live_red)
                    } else {
                        holder.setBackgroundResource(R.id.btn_go, R.drawable.classx_app_live_schedule_item_red_btn)
                            .setTextColorRes(R.id.btn_go, R.color.white)
                            .setGone(R.id.btn_go, false)
                            .setGone(R.id.btn_share, item.scheduleType == 1)
                            .setGone(R.id.lv_live, false)
                            .setText(R.id.tv_status, R.string.classx_app_live)
                            ?.setText(R.id.btn_go, R.string.classx_app_go_to_class)
                        liveView.setAnimation(R.raw.classx_app_live_white)
                    }
                }
                // Statuses 4, 5 and 6 look identical. Only the btn_go click handler treats them
                // differently.
                4 -> {
                    holder.setBackgroundResource(R.id.btn_go, R.drawable.classx_app_live_schedule_item_white_btn)
                        .setTextColorRes(R.id.btn_go, R.color.classx_app_color_F85146)
                        .setTextColorRes(R.id.tv_time, R.color.classx_framework_color_CFD3DA)
                        .setGone(R.id.btn_go, false)
                        .setText(R.id.tv_status, R.string.classx_app_over)
                        ?.setText(R.id.btn_go, R.string.classx_app_view)
                }
                5 -> {
                    holder.setBackgroundResource(R.id.btn_go, R.drawable.classx_app_live_schedule_item_white_btn)
                        .setTextColorRes(R.id.btn_go, R.color.classx_app_color_F85146)
                        .setTextColorRes(R.id.tv_time, R.color.classx_framework_color_CFD3DA)
                        .setGone(R.id.btn_go, false)
                        .setText(R.id.tv_status, R.string.classx_app_over)
                        ?.setText(R.id.btn_go, R.string.classx_app_view)
                }
                6 -> {
                    holder.setBackgroundResource(R.id.btn_go, R.drawable.classx_app_live_schedule_item_white_btn)
                        .setTextColorRes(R.id.btn_go, R.color.classx_app_color_F85146)
                        .setTextColorRes(R.id.tv_time, R.color.classx_framework_color_CFD3DA)
                        .setGone(R.id.btn_go, false)
                        .setText(R.id.tv_status, R.string.classx_app_over)
                        ?.setText(R.id.btn_go, R.string.classx_app_view)
                }
                else -> {
                    holder.setText(R.id.tv_status, R.string.classx_app_unknown)
                }
            }
        }

        /**
         * Splits customTitle on "-" and expects exactly three parts. The third part is shown as
         * the day, and the second is mapped by getMonthAbbreviation, so parts A, "03", "07" show
         * day "07" with the "03" abbreviation. Any other shape, or a null title, blanks both text
         * fields.
         */
        override fun convertHeader(helper: BaseViewHolder, item: ResultData) {
            val date = item.customTitle?.split("-")
            if (date?.size == 3) {
                helper.setText(R.id.tv_day, date[2])
                    .setText(
                        R.id.tv_month,
                        getString(
                            R.string.classx_app_month_format,
                            getMonthAbbreviation(date[1]),
                            DateUtils.toDisplayDay(item.customTitle, context)
                        )
                    )
            } else {
                helper.setText(R.id.tv_day, "")
                    .setText(R.id.tv_month, "")
            }
        }
    }

}
