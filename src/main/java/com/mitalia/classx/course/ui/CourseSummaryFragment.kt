/*
 * Shows a course summary page: validity date, overall progress, a card for the recent or first
 * lesson, a cover image with a blurred copy, a rich-text description and an optional teacher QR
 * dialog. onViewCreated first injects courseId and wires the scroll and click handlers. It then
 * subscribes to the view model's LiveData and finally requests the summary. Each non-null result
 * fills the views and is kept in courseOverview, which the cover click later reads to start a
 * lesson in the player. A null result shows the error page; a page reload or a value on the
 * "event_ocs_upload" bus channel requests the summary again.
 */
package com.mitalia.classx.course.ui

import android.graphics.Bitmap
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.view.View
import android.webkit.WebView
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.ScrollView
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import app.blur.core.BlurBuilder
import app.dialog.AddTeacherDialog
import app.session.UserManager
import app.course.upload.StudyRecordUploader
import app.ui.image.loadRoundedBitmap
import app.image.util.ScreenUtils
import app.calendar.DateUtils
import app.constants.RouteNavigator
import app.ui2.getSupportFragmentColor
import app.player2.OcsPlayerLauncher
import app.player2.PlayerViewConfig
import app.config.LessonItem
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.mitalia.classx.R
import com.mitalia.classx.course.bean.CourseOverview
import com.mitalia.classx.course.vm.CourseSummaryViewModel
import com.mitalia.classx.framework.util.ClassXDataBus
import com.mitalia.classx.framework.view.YLCircleImageView
import dagger.hilt.android.AndroidEntryPoint

@AndroidEntryPoint
@Route(path = "/main/course/summary")
class CourseSummaryFragment : Hilt_CourseSummaryFragment() {

    /**
     * Set from the "courseId" argument by the injector class; it stays 0 until injection runs.
     */
    @Autowired

    @JvmField
    var courseId = 0

    /**
     * Created on first use and scoped to this fragment, so reloads reuse the same view model and
     * LiveData.
     */
    private val viewModel by lazy {
        ViewModelProvider(this)[CourseSummaryViewModel::class.java]
    }

    /**
     * Scroll distance at which the title bar becomes fully opaque; as a Double it makes the alpha
     * division below floating-point.
     */
    private val scrollThreshold = 200.0
    /**
     * Latest summary from the view model; while it is null, tapping the cover does nothing.
     */
    var courseOverview: CourseOverview? = null
    /**
     * Created only when the summary has a non-blank QR code; until then, tapping the icon does
     * nothing.
     */
    private var wechatDialog: AddTeacherDialog? = null


    override fun getLayoutId(): Int =
        R.layout.classx_app_fragment_course_summary

    override fun hasStatusPage(): Boolean {
        return true
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onPageReload(v: View?) {
        // The LiveData observer below ends this loading state, either by hiding it or by showing
        // the error page.
        showLoadingPage()
        viewModel.getCourseSummary(courseId)
    }

    // Wraps the rich text so that images and figures fit the WebView width.
    private fun buildHtmlDocument(bodyHTML: String): String {
        // Besides the width limits, this also clears margins and padding on figure and p. For
        // example, "<p>x</p>" becomes a full html document with this style block in its head.
        return ("<html><head>"
                + "<style>img{max-width: 100%; width: auto; height: auto;}"
                + "figure{max-width: 100%; width: auto; height: auto;}"
                + "figure{margin:0; padding:0;}p{margin:0; padding:0;}</style>"
                + "</head><body>" + bodyHTML + "</body></html>")
    }


    private fun openLesson(
        ocsId: String?,
        courseId: Int?,
        lessonName: String?,
        lessonId: Int,
        lang: String = "en"
    ) {
        // Each check shows its own toast and returns before anything reaches the player. The
        // checks cover a blank ocsId, a blank user id and a null courseId.
        if (ocsId.isNullOrBlank()) {
            showToast(getString(R.string.classx_app_courseware_ocsid_problem));
            return
        }
        val orgCode = UserManager.getUserId();
        if (orgCode.isNullOrBlank()) {
            showToast(getString(R.string.classx_app_courseware_orgcode_problem));
            return;
        }
        if (courseId == null) {
            showToast(getString(R.string.classx_app_courseware_course_id_problem));
            return;
        }
        val item = LessonItem()
        item.mIsOnline = true
        // The same user id that was checked above is used as the tenant id.
        item.mXTenantID = UserManager.getUserId()
        item.mVersion = "5"
        item.mUserID = UserManager.getLoginTime().toString()
        item.mLessonName = lessonName
        // ocsId is known to be non-blank here, and it becomes the numeric lesson id.
        item.mLessonID = ocsId.toLong()
        item.setLessonLanguage(lang)

        val playerViewConfig = PlayerViewConfig()
        // The player opens with its full-screen button hidden.
        playerViewConfig.isShowFullScreenBtn = false
        OcsPlayerLauncher.getInstance().playItemWithCallbacks(
            item,
            StudyRecordUploader(lessonId, ocsId, courseId),
            playerViewConfig
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Injection runs here, before the request at the end of this method first reads courseId.
        RouteNavigator.inject(this)

        // View.setOnScrollChangeListener needs API 23, so on older devices the title bar keeps its
        // initial look while scrolling.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Fades the title bar in while the content scrolls up to the threshold.
            requireView().findViewById<ScrollView>(R.id.scroll_view)
                .setOnScrollChangeListener(View.OnScrollChangeListener { _: View?, _: Int, scrollY: Int, _: Int, _: Int ->
                    if (scrollY == 0) {
                        requireView().findViewById<RelativeLayout>(R.id.rl_title)
                            .setBackgroundResource(R.color.classx_app_color_00FFFFFF)
                        requireView().findViewById<TextView>(R.id.tv_title_top)
                            .setTextColor(getSupportFragmentColor(R.color.classx_app_color_00333D48))
                    } else if (scrollY > scrollThreshold) {
                        requireView().findViewById<RelativeLayout>(R.id.rl_title)
                            .setBackgroundResource(R.color.white)
                        requireView().findViewById<TextView>(R.id.tv_title_top)
                            .setTextColor(getSupportFragmentColor(R.color.classx_app_color_333D48))
                    } else {
                        // The title text stays in its transparent colour until the threshold is
                        // passed, so only the background fades.
                        val alpha = (scrollY * 255 / scrollThreshold).toInt()
                        requireView().findViewById<RelativeLayout>(R.id.rl_title)
                            .setBackgroundColor(Color.argb(alpha, 255, 255, 255))
                        requireView().findViewById<TextView>(R.id.tv_title_top)
                            .setTextColor(getSupportFragmentColor(R.color.classx_app_color_00333D48))
                    }
                })
        }

        // Both the scroll view and the title bar are padded by the status bar height, so neither
        // sits under the status bar.
        requireView().findViewById<ScrollView>(R.id.scroll_view)
            .setPadding(0, ScreenUtils.getStatusBarHeight(), 0, 0)
        requireView().findViewById<RelativeLayout>(R.id.rl_title)
            .setPadding(0, ScreenUtils.getStatusBarHeight(), 0, 0)

        requireView().findViewById<ImageView>(R.id.iv_back).setOnClickListener { activity?.finish() }

        requireView().findViewById<ImageView>(R.id.iv_wechat).setOnClickListener {
            wechatDialog?.run { this.show() }
        }

        requireView().findViewById<FrameLayout>(R.id.fl_image).setOnClickListener {
            // Prefers the last studied lesson and falls back to the first lesson. When neither id
            // exists, the click does nothing, matching the card being hidden.
            courseOverview?.run {
                if (this.lastStudyLessonId != null) {
                    openLesson(lastStudyOcsId, courseId, lessonName, lastStudyLessonId, lang)
                } else if (this.firstLessonId != null) {
                    openLesson(firstOcsId, courseId, firstLessonName, firstLessonId, lang)
                }
            }
        }

        viewModel.courseSummaryLiveData.observe(
            viewLifecycleOwner,
            Observer<CourseOverview?> { courseOverview ->
                if (courseOverview != null) {
                    hidePageState()
                    this.courseOverview = courseOverview
                    // A blank expiry date means the course never expires.
                    if (courseOverview.expiredDate.isNullOrBlank()) {
                        requireView().findViewById<TextView>(R.id.tv_valid).text =
                            getString(R.string.classx_app_permanent)
                    } else {
                        requireView().findViewById<TextView>(R.id.tv_valid).text =
                            DateUtils.formatDate(courseOverview.expiredDate, DateUtils.dateFormat)
                    }
                    // For example, a courseLearningRate of 40 shows "40%".
                    val progress = "${courseOverview.courseLearningRate}%"
                    requireView().findViewById<TextView>(R.id.tv_study_progress).text = progress
                    // This covers three cases. With no last or first lesson, the card is hidden.
                    // With only a first lesson, the card invites the user to start at 0% progress.
                    // With a last lesson, it shows that lesson and its own learning rate.
                    if (courseOverview.lastStudyLessonId == null) {
                        if (courseOverview.firstLessonId == null) {
                            requireView().findViewById<FrameLayout>(R.id.fl_image).visibility =
                                View.GONE
                        } else {
                            requireView().findViewById<TextView>(R.id.tv_course_recent_title).text =
                                courseOverview.firstLessonName
                            requireView().findViewById<TextView>(R.id.tv_last_learned).text =
                                getString(R.string.classx_app_start_study)
                            requireView().findViewById<TextView>(R.id.tv_course_recent_study_progress).text =
                                getString(R.string.classx_app_learned2_format, 0)
                        }

                    } else {
                        requireView().findViewById<TextView>(R.id.tv_course_recent_title).text =
                            courseOverview.lessonName
                        requireView().findViewById<TextView>(R.id.tv_last_learned).text =
                            getString(R.string.classx_app_last_learned)
                        requireView().findViewById<TextView>(R.id.tv_course_recent_study_progress).text =
                            getString(
                                R.string.classx_app_learned2_format,
                                courseOverview.lessonLearningRate
                            )
                    }

                    if (courseOverview.lastStudyLessonId != null) {
                        requireView().findViewById<TextView>(R.id.tv_course_recent_study_progress).text =
                            getString(R.string.classx_app_learned2_format, courseOverview.lessonLearningRate)
                    }
                    requireView().findViewById<TextView>(R.id.tv_title_top).text =
                        courseOverview.courseFrontName
                    requireView().findViewById<TextView>(R.id.tv_title).text =
                        courseOverview.courseFrontName
                    val richText = courseOverview.richText
                    // Blank rich text leaves the WebView unchanged, so any earlier content stays
                    // on screen.
                    if (!richText.isNullOrBlank()) {
                        requireView().findViewById<WebView>(R.id.webview_summary).loadDataWithBaseURL(
                            "",
                            buildHtmlDocument(richText), "text/html", "utf-8",
                            null
                        )
                    }



                    val ivImage = requireView().findViewById<ImageView>(R.id.iv_image)

                    // Keeps the cover image at a 16:9 ratio.
                    val ivImageWidth = ivImage.width
                    // Uses the width at the time of this emission. For example, a width of 1080
                    // gives a height of 1080*9/16.0 = 607.5, which becomes 607.
                    ivImage.layoutParams.height = (ivImageWidth.times(9) / 16.0).toInt()
                    // The cover is loaded with corners rounded by 8dp.
                    ivImage.loadRoundedBitmap(
                        courseOverview.bigImage,
                        ScreenUtils.dp2px(8f),
                        object : RequestListener<Bitmap> {
                            override fun onResourceReady(
                                resource: Bitmap?,
                                model: Any?,
                                target: Target<Bitmap>?,
                                dataSource: DataSource?,
                                isFirstResource: Boolean
                            ): Boolean {
                                // Returning true tells Glide the listener handled the result, so
                                // Glide does not set the target. That is why the bitmap is set
                                // here by hand, alongside the blurred copy.
                                if (resource != null) {
                                    requireView().findViewById<ImageView>(R.id.iv_image)
                                        .setImageBitmap(resource)
                                    BlurBuilder.with(requireContext())
                                        .blurRadius(300f)
                                        .blurScale(10)
                                        .into(resource, requireView().findViewById<YLCircleImageView>(R.id.iv_blurred))
                                }
                                return true
                            }

                            override fun onLoadFailed(
                                e: GlideException?,
                                model: Any?,
                                target: Target<Bitmap>?,
                                isFirstResource: Boolean
                            ): Boolean {
                                // Returning true on failure keeps Glide from applying its own
                                // failure handling, so the image view keeps its current content.
                                return true
                            }
                        })


                    val qrCode = courseOverview.qrCode
                    // A QR code shows the icon and creates the dialog. A later summary without one
                    // neither hides the icon nor clears the dialog.
                    if (!qrCode.isNullOrBlank()) {
                        requireView().findViewById<ImageView>(R.id.iv_wechat).visibility =
                            View.VISIBLE
                        wechatDialog = AddTeacherDialog(requireContext(), qrCode)
                    }
                } else {

                    showErrorPage()
                }

            })
        // Each value on this bus channel requests the summary again for the same courseId, and the
        // observer above re-renders the result.
        ClassXDataBus.getStickyLiveData<Boolean>("event_ocs_upload")
            .observe(viewLifecycleOwner, Observer { viewModel.getCourseSummary(courseId) })
        // The first request runs only after the observers are registered, so its result is
        // rendered.
        viewModel.getCourseSummary(courseId)
    }

}
