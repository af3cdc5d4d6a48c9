/*
 * Bridges JavaScript calls from a web page into native actions: sharing, opening URLs, joining
 * live classes, playing courseware, login, logout and completion events. Several entry points
 * parse their JSON payload with GsonUtils and show a data-error toast when parsing returns null.
 * The three live-room entry points all go through startCheck, which branches on lesson status to
 * join a room via LiveLauncher, play a replay through startOCS, or explain why neither is
 * possible. startOCS either plays at once or first fetches a user sign from OCSApi, with the
 * shared loadingDialog shown during that request. Cross-screen notifications go out on
 * ClassXDataBus.
 */
package com.mitalia.classx.js

import android.app.Activity
import android.content.Context
import android.view.Gravity
import android.webkit.JavascriptInterface
import com.quavivik.browser.X5WebBrowserJSEvent
import com.quavivik.browser.model.ShareInfo
import com.quavivik.browser.processor.InstantShareInfoDataProcessor
import com.quavivik.restvolley.GsonUtils
import com.qmuiteam.qmui.widget.dialog.QMUITipDialog
import com.mitalia.classx.LiveConstant
import com.mitalia.classx.R
import com.mitalia.classx.framework.provider.AccessTokenService
import com.mitalia.classx.framework.util.ClassXDataBus
import com.mitalia.classx.schedule.ui.PlaybackPopupWindow
import com.mitalia.player.OCSApi
import com.mitalia.player.OCSApiFactory
import com.mitalia.player.UserSign
import app.di.component.ServerUrls
import app.live.login.LiveLauncher
import app.image.LoadingDialogHelper
import app.constants.RouteNavigator
import app.session.UserManager
import app.thread.MainThreadPoster
import network.call.Callback2
import network.call.Response2
import app.course.upload.StudyRecordUploader
import app.lib.common.util.ToastUtils2
import app.jsbridge.params.UrlParam
import app.player2.OcsPlayerLauncher
import app.player2.PlayerViewConfig
import app.config.LessonItem
import com.alibaba.android.arouter.launcher.ARouter

class ClassXX5WebBrowserJSEvent : X5WebBrowserJSEvent() {
    @JavascriptInterface
    override fun service_share(json: String?, callback: String?) {
        // A fresh ShareInfo and processor are created per call, so nothing from an earlier share
        // is carried over.
        runJSEvent(json, callback, ShareInfo(), InstantShareInfoDataProcessor())
    }

    @JavascriptInterface
    override fun navigator_openURL(json: String?, callback: String?) {
        runJSEvent(json, callback, UrlParam(), OpenURLResultProcessor())
    }

    /**
     * Built lazily and then reused, so repeated startOCS calls show the same dialog instance
     * rather than stacking new ones.
     */
    private var loadingDialog: QMUITipDialog? = null

    private fun showLoadingDialog() {
        // Created only on the first call, with the loading icon and the localized loading text
        // taken from mContext.
        if (loadingDialog == null) {
            loadingDialog =
                QMUITipDialog.Builder(mContext).setIconType(QMUITipDialog.Builder.ICON_TYPE_LOADING)
                    .setTipWord(mContext.getString(R.string.classx_app_loading)).create()
        }
        loadingDialog?.show()
    }

    private fun hideLoadingDialog() {
        loadingDialog?.dismiss() ?: return
    }

    /**
     * Decides what opening a lesson does from liveLessonStatus; only statuses 2, 3 and 5 can lead
     * to a room or a replay, and every other path ends in a toast.
     */
    private fun startCheck(data: LiveCourseBean) {
        // Guard before joining: roomId and nickname must both be non-blank, and the first one that
        // is missing decides which toast is shown.
        fun startLive() {
            val id = data.roomId
            if (id.isNullOrBlank()) {
                ToastUtils2.showToast(mContext, R.string.classx_app_room_id_cannot_be_empty)
                return
            }
            val nickname = data.nickname
            if (nickname.isNullOrBlank()) {
                ToastUtils2.showToast(
                    mContext,
                    R.string.classx_app_nick_name_cannot_be_empty
                )
                return
            }
            // With three arguments this call resolves to the private member startLive, not to this
            // zero-argument local function.
            startLive(mContext, id, nickname)
        }
        when (data.liveLessonStatus) {
            //正在编排
            0 -> {
                ToastUtils2.showToast(mContext, R.string.classx_app_not_course_arranging)
            }

            //15分钟内允许进入
            1 -> {
                ToastUtils2.showToast(mContext, R.string.classx_app_15_minutes_entry)
            }

            //开课中
            2, 3 -> {
                startLive()
            }

            //已结课
            4 -> {
                ToastUtils2.showToast(mContext, R.string.classx_app_lesson_no_review)
            }

            //已结课可直播回看
            5 -> {
                val reviews = data.scheduleReviews
                if (reviews.isNullOrEmpty()) {
                    ToastUtils2.showToast(mContext, R.string.classx_app_lesson_no_review)
                } else {
                    // One replay plays immediately; with two or more the user picks one from a
                    // popup. Both paths pass 0 for courseId, which lets the non-null courseId
                    // check in startOCS pass.
                    when (reviews.size) {
                        1 -> {
                            startOCS(
                                reviews[0].ocsId,
                                0,
                                data.name,
                                0,
                                classScheduleId = reviews[0].scheduleId
                            )
                        }

                        else -> {
                            //多个回看
                            PlaybackPopupWindow(
                                mContext,
                                reviews,
                                data.name,
                                object : PlaybackPopupWindow.OnSelectListener {
                                    override fun onSelect(ocsId: String?, classScheduleId: String?) {
                                        startOCS(
                                            ocsId,
                                            0,
                                            data.name,
                                            0,
                                            classScheduleId = classScheduleId
                                        )
                                    }
                                }).also {
                                val hostContext = mContext
                                // The popup is anchored to an Activity's decor view, so with any
                                // other kind of context no popup appears and no replay starts.
                                if (hostContext is Activity) {
                                    it.showAtLocation(
                                        (mContext as Activity).window.decorView,
                                        Gravity.BOTTOM,
                                        0,
                                        0
                                    )
                                }
                            }
                        }
                    }

                }

            }

            // Status 6 shows the same no-replay message as status 4.
            6 -> {
                ToastUtils2.showToast(mContext, R.string.classx_app_lesson_no_review)
            }

            else -> {
                // Any status outside 0 to 6 ends here with the unknown-state message.
                ToastUtils2.showToast(mContext, R.string.classx_app_unknown)
            }


        }

    }

    // 打开课程直播间
    @JavascriptInterface
    fun navigator_openAssistantLive(data: String, callback: String) {
        // Parsing and all resulting UI work are deferred through MainThreadPoster instead of
        // running inside the bridge call itself.
        MainThreadPoster.instance.post {
            val liveCourseBean = GsonUtils.optFromJsonString(data, LiveCourseBean::class.java)
            if (liveCourseBean != null) {
                startCheck(liveCourseBean)
            } else {
                ToastUtils2.showToast(mContext, R.string.classx_app_data_err)
            }
        }

    }

    // 打开课程直播间
    @JavascriptInterface
    fun navigator_openTeacherLive(data: String, callback: String) {
        // Identical to navigator_openAssistantLive: the payload goes through the same startCheck
        // status rules.
        MainThreadPoster.instance.post {
            val liveCourseBean = GsonUtils.optFromJsonString(data, LiveCourseBean::class.java)
            if (liveCourseBean != null) {
                startCheck(liveCourseBean)
            } else {
                ToastUtils2.showToast(mContext, R.string.classx_app_data_err)
            }
        }

    }

    // 打开课件
    // {"classId": 1, "coursewareId": "", "userSign": "", "tenantId": "", "startPos": 0}
    @JavascriptInterface
    fun navigator_openCourseware(data: String, callback: String) {
        MainThreadPoster.instance.post {
            val coursewareBean = GsonUtils.optFromJsonString(data, CoursewareBean::class.java)
            if (coursewareBean != null) {
                // A JSON null tenantId falls back to UserManager.userId, but an empty string is
                // kept: tenantId "" skips the fallback, fails the blank check below and shows the
                // org-code toast.
                var tenantId = coursewareBean.tenantId
                if (tenantId == null) {
                    tenantId = UserManager.userId
                }
                val ocsId = coursewareBean.coursewareId
                // coursewareId is checked before tenantId, so when both are bad only the
                // courseware id toast appears.
                if (ocsId.isNullOrBlank()) {
                    ToastUtils2.showToast(
                        mContext,
                        R.string.classx_app_courseware_ocsid_problem
                    )
                } else if (tenantId.isNullOrBlank()) {
                    ToastUtils2.showToast(
                        mContext,
                        R.string.classx_app_courseware_orgcode_problem
                    )
                } else {
                    // Built straight from the payload with no user-sign request; coursewareId must
                    // parse as a Long because of toLong, and lessonName falls back to an empty
                    // name when absent.
                    val lessonItem = LessonItem()
                    lessonItem.mIsOnline = true
                    lessonItem.mXTenantID = tenantId
                    lessonItem.mVersion = "5"
                    lessonItem.mUserID = UserManager.loginTime.toString()
                    lessonItem.mLessonName = coursewareBean.lessonName ?: ""
                    lessonItem.mLessonID = ocsId.toLong()
                    lessonItem.classScheduleId = coursewareBean.classScheduleId
                    lessonItem.mPlayPosition = coursewareBean.startPos
                    lessonItem.setLessonLanguage(coursewareBean.lang)
                    val playerViewConfig = PlayerViewConfig()
                    playerViewConfig.isShowFullScreenBtn = false
                    // null is passed where startOCS passes a StudyRecordUploader, so playback
                    // opened from here has no study record uploader attached.
                    OcsPlayerLauncher.getInstance().playItemWithCallbacks(
                        lessonItem,
                        null,
                        playerViewConfig
                    )
                }
            } else {
                ToastUtils2.showToast(mContext, R.string.classx_app_data_err)
            }
        }

    }

    // 打开课程直播间
    @JavascriptInterface
    fun navigator_openStudentLive(data: String, callback: String) {
        // Same flow as the other two live-room entry points.
        MainThreadPoster.instance.post {
            val liveCourseBean = GsonUtils.optFromJsonString(data, LiveCourseBean::class.java)
            if (liveCourseBean != null) {
                startCheck(liveCourseBean)
            } else {
                ToastUtils2.showToast(mContext, R.string.classx_app_data_err)
            }
        }

    }

    /**
     * Checks run in this order: ocsId non-blank, UserManager.userId non-blank, courseId non-null;
     * the first failure shows its toast and returns. ocsId must parse as a Long. A blank
     * classScheduleId plays at once; otherwise the user sign for that schedule is fetched first.
     * lessonId, courseId and learnStatus only reach StudyRecordUploader.
     */
    fun startOCS(ocsId: String?, courseId: Int?, lessonName: String?, lessonId: Int, classScheduleId: String?, learnStatus: Int? = null) {

        if (ocsId.isNullOrBlank()) {
            ToastUtils2.showToast(mContext, R.string.classx_app_courseware_ocsid_problem)
            return
        }
        val tenantId = UserManager.userId
        if (tenantId.isNullOrBlank()) {
            ToastUtils2.showToast(
                mContext,
                R.string.classx_app_courseware_orgcode_problem
            )
            return
        }

        if (courseId == null) {
            ToastUtils2.showToast(mContext, R.string.classx_app_courseware_course_id_problem)
            return
        }
        // The direct path makes no network call: the tenant comes from UserManager.userId and
        // mXUserSign is left unset.
        if (classScheduleId.isNullOrBlank()) {
            val lessonItem = LessonItem()
            lessonItem.mIsOnline = true
            lessonItem.mXTenantID = UserManager.userId
            lessonItem.mVersion = "5"
            lessonItem.mUserID = UserManager.loginTime.toString()
            lessonItem.mLessonName = lessonName
            lessonItem.mLessonID = ocsId.toLong()
            lessonItem.classScheduleId = classScheduleId
            val playerViewConfig = PlayerViewConfig()
            playerViewConfig.isShowFullScreenBtn = false
            OcsPlayerLauncher.getInstance().playItemWithCallbacks(
                lessonItem,
                StudyRecordUploader(
                    lessonId,
                    ocsId,
                    courseId,
                    learnStatus
                ),
                playerViewConfig
            )
        } else {
            // Shown before the request and hidden in both onFailed and onSuccess, so every
            // finished request clears it whatever the outcome.
            showLoadingDialog()
            // The access token is read from the AccessTokenService that ARouter resolves; userId
            // was already checked non-blank above, so the fallback only satisfies the non-null
            // parameter.
            val accessTokenService =
                ARouter.getInstance().navigation(AccessTokenService::class.java)
            OCSApiFactory.create(OCSApi::class.java)
                .getUserSign(
                    accessTokenService.getAccessToken(),
                    UserManager.userId ?: "",
                    ocsId.toLong(),
                    classScheduleId ?: ""
                )
                .enqueue(object : Callback2<UserSign> {
                    override fun onFailed(e: Throwable) {
                        super.onFailed(e)
                        // Beyond the inherited failure handling, only the dialog is hidden;
                        // nothing is played.
                        hideLoadingDialog()
                    }

                    override fun onSuccess(response: Response2<UserSign>) {
                        hideLoadingDialog()
                        // An unsuccessful response shows its message instead of playing.
                        if (response.isSuccessful) {
                            val lessonItem = LessonItem()
                            lessonItem.mIsOnline = true
                            lessonItem.mXTenantID = UserManager.userId
                            lessonItem.mVersion = "5"
                            lessonItem.mUserID = UserManager.loginTime.toString()
                            lessonItem.mLessonName = lessonName
                            lessonItem.mLessonID = ocsId.toLong()
                            lessonItem.classScheduleId = classScheduleId
                            // When a body is present, its tenantId replaces the one copied from
                            // UserManager together with the sign; with no body the item plays
                            // unsigned under the local tenant.
                            response.body?.let {
                                lessonItem.mXUserSign = it.usersign
                                lessonItem.mXTenantID = it.tenantId
                            }
                            val playerViewConfig = PlayerViewConfig()
                            playerViewConfig.isShowFullScreenBtn = false
                            OcsPlayerLauncher.getInstance().playItemWithCallbacks(
                                lessonItem,
                                StudyRecordUploader(
                                    lessonId,
                                    ocsId,
                                    courseId,
                                    learnStatus
                                ),
                                playerViewConfig
                            )
                        } else {
                            ToastUtils2.showMessage(mContext, response.message)
                        }
                    }
                })
        }
    }

    /**
     * Precondition: context must be an Activity because loginLive receives it cast; a null context
     * returns without doing anything. App id, secret and user id come from LiveConstant, and the
     * session's access token comes from UserManager.
     */
    private fun startLive(context: Context?, roomId: String, nickName: String) {

        if (context == null) return
        LiveLauncher
            .loginLive(
                LiveConstant.appId,
                LiveConstant.appSecret,
                LiveConstant.userId,
                roomId,
                UserManager.loginTime.toString(),
                nickName,
                context as Activity,
                UserManager.accessToken,
                LoadingDialogHelper(mContext)
            )
    }

    // 用户更新用户信息
    @JavascriptInterface
    fun account_updateUserInfo(data: String, callback: String) {

        // Runs directly in the bridge call; subscribers of event_user_info_updated receive an
        // empty-string value, so only the fact of an update is broadcast, not the payload.
        val update = GsonUtils.optFromJsonString(data, UpdateUserBean::class.java)
        ClassXDataBus.getStickyLiveData<Any>("event_user_info_updated")
            .postStickyValue("")
    }

    // 用户登录
    @JavascriptInterface
    fun account_login(data: String, callback: String) {
        MainThreadPoster.instance.post {
            // Opens the /main/login route with no extras through RouteNavigator.
            RouteNavigator.navigate(mContext, null, "/main/login")
        }

    }

    // 用户退出
    @JavascriptInterface
    fun account_logout(data: String, callback: String) {
        MainThreadPoster.instance.post {
            UserManager.logout()
        }

    }


    // 通用接口调用完成
    @JavascriptInterface
    fun service_eventComplete(data: String?, callback: String?) {
        MainThreadPoster.instance.post {
            // The empty-string value carries no data; observers of event_evaluation_complete react
            // to the event itself.
            ClassXDataBus.getStickyLiveData<Any>("event_evaluation_complete")
                .postStickyValue("")
        }

    }

    @JavascriptInterface
    fun navigator_open_url_inner(path: String, callback: String) {
        val data = GsonUtils.optFromJsonString(path, UrlBean::class.java)
        if (data != null && !data.url.isNullOrBlank()) {
            val url =
                if (data.url!!.startsWith("http://") || data.url!!.startsWith("https://")) data.url else (ServerUrls.getBaseUrl()
                        + data.url)
            ARouter.getInstance().build("/common/web/browser").withString(
                "url", url
            ).navigation()
        } else {
            ToastUtils2.showToast(mContext, R.string.classx_app_url_empty)
        }
    }
}
