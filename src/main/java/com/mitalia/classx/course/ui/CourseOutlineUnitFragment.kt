/*
 * Shows one unit of a course outline as a list of lessons and opens the player or the live room
 * for the lesson the user taps. The fragment reads its title, unit and course id from the
 * arguments written by `newInstance`, fills `lessons` from the unit, and hands that same list to
 * the inner adapter, which draws each row from the lesson's type and status. A tap on a courseware
 * lesson starts playback at once. A tap on a live lesson leads to a toast, a network check and
 * room login, or playback of a recorded review. Playback of a review with a schedule id first
 * fetches a user sign over the network. `updateLessons` replaces the list later and redraws it.
 */
package com.mitalia.classx.course.ui

import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.widget.TextView
import androidx.annotation.LayoutRes
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.LinearSmoothScroller
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.mitalia.classx.LiveConstant
import com.mitalia.classx.R
import com.mitalia.classx.course.bean.Lesson
import com.mitalia.classx.course.bean.UnitItem
import com.mitalia.classx.framework.provider.AccessTokenService
import com.mitalia.classx.framework.ui.ClassXBaseFragment
import com.mitalia.classx.schedule.ui.PlaybackPopupWindow
import com.mitalia.player.OCSApi
import com.mitalia.player.OCSApiFactory
import com.mitalia.player.UserSign
import network.call.Callback2
import network.call.Response2
import app.calendar.DateUtils
import app.lib.common.util.ToastUtils2
import app.player2.OcsPlayerLauncher
import app.player2.PlayerViewConfig
import app.config.LessonItem
import app.loadsir.CourseEmptyCallback
import app.dialog2.CommonDialog
import app.session.UserManager
import app.image.LoadingDialogHelper
import app.live.login.LiveLauncher
import app.thread.MainThreadPoster
import app.course.upload.StudyRecordUploader
import com.alibaba.android.arouter.launcher.ARouter
import com.sunchen.netbus.type.NetType

/**
 * Takes its inputs only through the argument bundle, so build it with `newInstance`, not the bare
 * constructor.
 */
class CourseOutlineUnitFragment : ClassXBaseFragment() {

    private lateinit var linearLayoutManager: LinearLayoutManager
    private lateinit var adapter: CourseOutlineUnitAdapter
    /**
     * The adapter is built over this same list, and the click listener indexes into it by
     * position, so changes here must be followed by a notify call on the adapter.
     */
    private var lessons = ArrayList<Lesson>(0)
    /**
     * Filled from the arguments in `onViewCreated` and used to build the header text and the first
     * lesson list.
     */
    var unitItem: UnitItem? = null
    var title: String? = null
    /**
     * Holds 0 when the bundle has no course id, because `Bundle.getInt` returns 0 for a missing
     * key; it is null only when the fragment has no arguments at all.
     */
    var courseId: Int? = null
    /**
     * Built on the first mobile-network prompt and reused after that.
     */
    var mobileNetworkDialog: CommonDialog? = null

    override fun getLayoutId(): Int {
        return R.layout.classx_app_fragment_course_outline_unit
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        title = arguments?.getString(ARG_TITLE)
        unitItem = arguments?.getSerializable(ARG_UNIT) as UnitItem?
        courseId = arguments?.getInt(ARG_COURSE_ID)
        requireView().findViewById<TextView>(R.id.tv_title).text = getString(
            R.string.classx_app_outline_title_format,
            title,
            unitItem?.name
        )

        //课物列表
        linearLayoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
        requireView().findViewById<RecyclerView>(R.id.rv_course).layoutManager = linearLayoutManager

        // Copies lessons only when the unit has a non-null list with at least one entry; otherwise
        // the list stays empty and the posted block below shows the empty page.
        if(unitItem?.lessonList != null
            && (unitItem?.lessonList == null || unitItem?.lessonList?.size != 0))
            lessons.addAll(unitItem!!.lessonList!!)

        // The adapter gets the `lessons` list itself rather than a copy, so `updateLessons` can
        // refresh the rows in place.
        adapter = CourseOutlineUnitAdapter(R.layout.classx_app_item_course_outline_unit, lessons)
        requireView().findViewById<RecyclerView>(R.id.rv_course).adapter = adapter
        adapter.setOnItemClickListener { adapter, view, position ->
            val lesson = lessons[position]
            when (lesson.lessonType) {
                // Type 1 is courseware. It needs a non-blank `ocsId`, a user id and a course id
                // before the player is started, and each missing value shows its own toast.
                1 -> {
                    if (lesson.ocsId.isNullOrBlank()) {
                        showToast(getString(R.string.classx_app_courseware_ocsid_problem))
                        return@setOnItemClickListener
                    }
                    // The user id is what gets checked as the org code here, and it is also sent
                    // as the tenant id below.
                    val orgCode = UserManager.userId
                    if (orgCode.isNullOrBlank()) {
                        showToast(getString(R.string.classx_app_courseware_orgcode_problem))
                        return@setOnItemClickListener
                    }
                    if (courseId == null) {
                        showToast(getString(R.string.classx_app_courseware_course_id_problem))
                        return@setOnItemClickListener
                    }
                    val lessonItem = LessonItem()
                    lessonItem.mIsOnline = true
                    lessonItem.mXTenantID = UserManager.userId
                    lessonItem.mVersion = "5"
                    // The player's user id field is set from the login time, not the user id.
                    lessonItem.mUserID = "${UserManager.loginTime}"
                    lessonItem.mLessonName = lesson.name
                    lessonItem.mLessonID = lesson.ocsId!!.toLong()
                    val config = PlayerViewConfig()
                    config.isShowFullScreenBtn = false
                    // The uploader gets the lesson's current `learnStatus`. This path never
                    // fetches a user sign, unlike `playCourseware` when a schedule id is present.
                    OcsPlayerLauncher.getInstance().playItemWithCallbacks(
                        lessonItem,
                        StudyRecordUploader(
                            lesson.lessonId,
                            lesson.ocsId!!,
                            courseId!!,
                            lesson.learnStatus
                        ), config
                    )
                }
                2 -> {
                    // Only statuses 2 and 3 lead to the live room. Statuses 0, 1, 4 and 6 show a
                    // message, and status 5 plays a recorded review.
                    when (lesson.liveLessonStatus) {
                        0 -> {
                            showToast(getString(R.string.classx_app_not_course_arranging))
                        }
                        1 -> {
                            showToast(getString(R.string.classx_app_15_minutes_entry))
                        }
                        2, 3 -> {
                            // The refresh token goes in as `viewName`, which `playLesson` then
                            // passes to the live login.
                            checkNetworkAndPlay(lesson.roomId, UserManager.refreshToken)
                        }
                        4 -> {
                            ToastUtils2.show(requireContext(), R.string.classx_app_lesson_no_review)
                        }
                        5 -> {
                            // Example: with one review, playback starts straight away with that
                            // review's `ocsId` and `scheduleId`; with two or more, a bottom popup
                            // lets the user pick one.
                            val scheduleReviews = lesson.scheduleReviews
                            if (scheduleReviews.isNullOrEmpty()) {
                                showToast(getString(R.string.classx_app_lesson_no_review))
                                return@setOnItemClickListener
                            }
                            if (scheduleReviews.size == 1) {
                                playCourseware(
                                    scheduleReviews[0].ocsId,
                                    courseId,
                                    lesson.name,
                                    lesson.lessonId,
                                    scheduleReviews[0].scheduleId
                                )
                            } else {
                                // The selection callback routes the chosen review back through
                                // `playCourseware` with the same course id and lesson.
                                val popupWindow = PlaybackPopupWindow(
                                    requireContext(),
                                    lesson.scheduleReviews,
                                    lesson.name,
                                    object : PlaybackPopupWindow.OnSelectListener {
                                        override fun onSelect(ocsId: String?, classScheduleId: String?) {
                                            playCourseware(
                                                ocsId,
                                                courseId,
                                                lesson.name,
                                                lesson.lessonId,
                                                classScheduleId
                                            )
                                        }
                                    })
                                popupWindow.showAtLocation(view, Gravity.BOTTOM, 0, 0)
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
                else -> {
                    showToast(getString(R.string.classx_app_unknown))
                }
            }

        }

        //自动滚到上次学习的位置
        MainThreadPoster.post {
            // Runs after a post to the main thread. The empty check is made on the list as it
            // stands then. The context check guards `requireContext` below in case the fragment
            // was detached before the block ran.
            if (lessons.size == 0) {
                showPageState(CourseEmptyCallback::class.java)
                return@post
            }
            hidePageState()
            //滚动到对应item
            if (context == null)
                return@post
            // Scrolls to the first lesson flagged as last learned and stops; later flagged lessons
            // are ignored.
            lessons.forEachIndexed { index, item ->
                if (item.isLastLearnedLesson) {
                    val scroller = object : LinearSmoothScroller(requireContext()) {
                        override fun getVerticalSnapPreference(): Int {
                            //对齐到顶部
                            return SNAP_TO_START
                        }

                    }
                    scroller.targetPosition = index
                    linearLayoutManager.startSmoothScroll(scroller)
                    return@post
                }
            }
        }
    }

    /**
     * 判断网络类型，便于提示用户
     */
    private fun checkNetworkAndPlay(roomId: String, viewName: String?) {
        // A mobile connection needs confirmation through a dialog, no connection shows a toast,
        // and any other type logs straight into the room.
        when (lastNetType) {
            NetType.MOBILE -> {
                showMobileNetworkDialog(roomId, viewName)
            }
            NetType.NONE -> {
                showToast(getString(R.string.classx_app_no_network))
            }
            else -> {
                playLesson(roomId, viewName)
            }
        }
    }

    private fun showMobileNetworkDialog(roomId: String, viewName: String?) {
        // The dialog is built once and reused; its right button's lambda is rebound on each call
        // with that call's `roomId` and `viewName`.
        if (mobileNetworkDialog == null) {
            // The left button only closes the dialog. The right button is bound below on every
            // call, so it always carries the latest room and name.
            mobileNetworkDialog = CommonDialog(requireContext(), 1314).apply {
                setTitleText(R.string.classx_app_mobile_network_environment)
                setDescription(R.string.classx_app_use_flow)
                setRightButtonText(R.string.classx_app_keep_playing)
                setLeftButtonClickListener { dismiss() }
            }
        }
        mobileNetworkDialog?.apply {
            // Closes the dialog before logging into the room.
            setRightButtonClickListener {
                dismiss()
                playLesson(roomId, viewName)
            }
            show()
        }
    }

    /**
     * Validates the inputs before the live login, and each failed check ends with a toast.
     */
    private fun playLesson(roomId: String, viewName: String?) {
        // `requireActivity` and `requireContext` below throw when the fragment is detached, so a
        // missing activity ends the call silently instead.
        if (activity == null)
            return
        if (roomId.isBlank()) {
            showToast(getString(R.string.classx_app_room_id_cannot_be_empty))
            return
        }
        if (viewName.isNullOrBlank()) {
            showToast(getString(R.string.classx_app_view_name_cannot_be_empty))
            return
        }
        // App id, secret and user id come from `LiveConstant`; the login time is sent as a string,
        // and a loading dialog helper is created for this call.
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

    /**
     * A null list is ignored. With `diffEnable` false the list is always replaced. With it true,
     * the list is replaced only when it differs in size or in any element's hash code.
     */
    fun updateLessons(lessonList: List<Lesson>?, diffEnable: Boolean = false) {
        if (lessonList == null)
            return
        var needsRefresh = !diffEnable
        if (diffEnable) {
            // Example: 4 lessons held and 5 given means a refresh without comparing elements; 4
            // and 4 moves on to the pairwise hash check.
            needsRefresh = this.lessons.size != lessonList.size
            if (!needsRefresh) {
                this.lessons.forEachIndexed { index, item ->
                    if (item.hashCode() != lessonList[index].hashCode())
                        needsRefresh = true
                }
            }
        }
        if (needsRefresh) {
            this.lessons.clear()
            this.lessons.addAll(lessonList)
            // Clearing and refilling the shared list keeps the adapter's reference valid, and a
            // full data-set notification redraws every row.
            adapter.notifyDataSetChanged()
        }
    }

    /**
     * Plays a recorded lesson. It runs the same `ocsId`, user id and course id checks as the
     * courseware tap, then either plays at once or first fetches a user sign, depending on
     * `classScheduleId`.
     */
    fun playCourseware(ocsId: String?,
                       courseId: Int?,
                       lessonName: String?,
                       lessonId: Int,
                       classScheduleId: String?,
                       learnStatus: Int? = null,
    ) {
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
        // With no schedule id, the player starts at once with the tenant id taken from the user
        // id; `classScheduleId` is still copied, so it carries the null or blank value.
        if (classScheduleId.isNullOrBlank()) {
            val lessonItem = LessonItem()
            lessonItem.mIsOnline = true
            lessonItem.mXTenantID = UserManager.userId
            lessonItem.mVersion = "5"
            lessonItem.mUserID = "${UserManager.loginTime}"
            lessonItem.mLessonName = lessonName
            lessonItem.mLessonID = ocsId.toLong()
            lessonItem.classScheduleId = classScheduleId
            val config = PlayerViewConfig()
            config.isShowFullScreenBtn = false
            OcsPlayerLauncher.getInstance().playItemWithCallbacks(
                lessonItem,
                StudyRecordUploader(lessonId, ocsId, courseId, learnStatus), config
            )
        } else {
            // The loading indicator is hidden in both callbacks, so it is cleared whether or not
            // the request succeeds.
            showLoading()
            val accessTokenService =
                ARouter.getInstance().navigation(AccessTokenService::class.java)
            val api: OCSApi = OCSApiFactory.create(OCSApi::class.java)

            // The access token comes from the routed `AccessTokenService`, and null ids are sent
            // as empty strings.
            api.getUserSign(
                accessTokenService.getAccessToken(),
                UserManager.userId ?: "",
                ocsId.toLong(),
                classScheduleId ?: "",
            ).enqueue(object : Callback2<UserSign> {
                override fun onSuccess(response: Response2<UserSign>) {
                    hideLoading()
                    // Only a successful response starts playback; any other response shows its
                    // message as a toast.
                    if (response.isSuccessful) {
                        val lessonItem = LessonItem()
                        lessonItem.mIsOnline = true
                        lessonItem.mXTenantID = UserManager.userId
                        lessonItem.mVersion = "5"
                        lessonItem.mUserID = "${UserManager.loginTime}"
                        lessonItem.mLessonName = lessonName
                        lessonItem.mLessonID = ocsId.toLong()
                        lessonItem.classScheduleId = classScheduleId
                        val sign = response.body
                        // When a sign is returned, its tenant id replaces the user id set just
                        // above; with a null body, playback still starts without a sign.
                        if (sign != null) {
                            lessonItem.mXUserSign = sign.usersign
                            lessonItem.mXTenantID = sign.tenantId
                        }
                        val config = PlayerViewConfig()
                        config.isShowFullScreenBtn = false
                        OcsPlayerLauncher.getInstance().playItemWithCallbacks(
                            lessonItem,
                            StudyRecordUploader(lessonId, ocsId, courseId, learnStatus),
                            config
                        )
                    } else {
                        showToast(response.message)
                    }
                }

                // On a failed request, only the loading indicator is dismissed after the parent
                // handling, and playback does not start.
                override fun onFailed(throwable: Throwable) {
                    super.onFailed(throwable)
                    hideLoading()
                }
            })

        }
    }

//课物列表
    inner class CourseOutlineUnitAdapter(@LayoutRes private val layoutId: Int, data: MutableList<Lesson>? = null) :
        BaseQuickAdapter<Lesson, BaseViewHolder>(layoutId, data) {
        /**
         * Rows are recycled, so each bind sets the status badge, time-range visibility and learned
         * text again for the row's own lesson type and status.
         */
        override fun convert(helper: BaseViewHolder, item: Lesson) {
            helper.setText(R.id.tv_course_title, item.name)
                .setVisible(R.id.item_course_iv_last_time_learned, item.isLastLearnedLesson)
                .setTextColorRes(R.id.tv_course_learned, R.color.classx_app_color_989CA3)
            when (item.lessonType) {
                1 -> {
                    helper.setBackgroundResource(
                        R.id.tv_course_status,
                        R.drawable.classx_app_course_outline_item_status
                    )
                        .setVisible(R.id.tv_course_start_and_end_time, false)
                        .setVisible(R.id.v_segmentation, false)
                        .setText(R.id.tv_course_status, R.string.classx_app_courseware_course)
                    when (item.learnStatus) {
                        0 -> {
                            helper.setText(R.id.tv_course_learned, R.string.classx_app_not_learning)
                        }
                        1 -> {
                            // A zero position or zero total time shows 0 percent, which also keeps
                            // the division below from running with a zero total.
                            if (item.lastPlayPosition == 0 || item.totalTime == 0) {
                                helper.setText(R.id.tv_course_learned, getString(R.string.classx_app_learned_format, 0))
                            } else {
                                // Multiplying by 1.0 keeps the division in floating point.
                                // Example: position 300 of total 1200 gives 0.25 × 100 = 25.0,
                                // shown as 25.
                                val percent =
                                    item.lastPlayPosition * 1.0 / item.totalTime * 100
                                helper.setText(R.id.tv_course_learned, getString(R.string.classx_app_learned_format, percent.toInt()))
                            }
                        }
                        2 -> {
                            helper.setText(R.id.tv_course_learned,
                                R.string.classx_app_study_finished)
                        }
                        else -> {
                            helper.setText(R.id.tv_course_learned, R.string.classx_app_unknown)
                        }
                    }
                }
                2 -> {
                    helper.setBackgroundResource(
                        R.id.tv_course_status,
                        R.drawable.classx_app_course_outline_item_live_status
                    )
                        .setVisible(R.id.tv_course_start_and_end_time, true)
                        .setVisible(R.id.v_segmentation, true)
                        .setText(
                            R.id.tv_course_start_and_end_time, DateUtils.formatDateTimeRange(
                                item.liveLessonStartTime,
                                item.liveLessonEndTime
                            )
                        )
                        .setText(R.id.tv_course_status, R.string.classx_app_live_lesson)
                    // Statuses 4, 5 and 6 all show the same over text here, although the tap
                    // handler treats them differently.
                    when (item.liveLessonStatus) {
                        0 -> {
                            // An unscheduled live lesson hides the time range and divider that
                            // were shown just above.
                            helper.setVisible(R.id.tv_course_start_and_end_time, false)
                                .setVisible(R.id.v_segmentation, false)
                                .setText(R.id.tv_course_learned, R.string.classx_app_unscheduled)
                        }
                        1 -> {
                            helper.setText(R.id.tv_course_learned, R.string.classx_app_not_started)
                        }
                        2 -> {
                            helper.setText(
                                R.id.tv_course_learned,
                                R.string.classx_app_about_to_start
                            )
                        }
                        // Only the live status changes the learned-text colour; every other status
                        // keeps the grey set at the top of `convert`.
                        3 -> {
                            helper.setTextColorRes(
                                R.id.tv_course_learned,
                                R.color.classx_app_color_D49756
                            )
                                .setText(R.id.tv_course_learned, R.string.classx_app_live)
                        }
                        4 -> {
                            helper.setText(R.id.tv_course_learned, R.string.classx_app_over)
                        }
                        5 -> {
                            helper.setText(R.id.tv_course_learned, R.string.classx_app_over)
                        }
                        6 -> {
                            helper.setText(R.id.tv_course_learned, R.string.classx_app_over)
                        }
                        else -> {
                            helper.setText(R.id.tv_course_learned, R.string.classx_app_unknown)
                        }
                    }
                }
                else -> {
                    helper.setText(R.id.tv_course_status, R.string.classx_app_unknown)
                }
            }
        }
    }

    override fun hasStatusPage(): Boolean {
        return true
    }

    override fun hasEventBus(): Boolean {
        return true
    }

    companion object {
        private const val ARG_TITLE = "title"
        private const val ARG_UNIT = "unit"
        private const val ARG_COURSE_ID = "courseId"

        /**
         * Stores the tab title, course id and serializable unit under the keys that
         * `onViewCreated` reads back; a null unit leads to an empty list.
         */
        fun newInstance(tabTitle: String, unitItem: UnitItem?, courseId: Int): CourseOutlineUnitFragment {
            val args = Bundle()
            args.putString(ARG_TITLE, tabTitle)
            args.putInt(ARG_COURSE_ID, courseId)
            args.putSerializable(ARG_UNIT, unitItem)
            val fragment = CourseOutlineUnitFragment()
            fragment.arguments = args
            return fragment
        }
    }
}
