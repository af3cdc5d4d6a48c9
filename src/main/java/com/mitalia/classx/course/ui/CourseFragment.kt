/*
 * Shows a paged list of courses with pull-to-refresh and load-more, plus a banner for the most
 * recent live class that opens a live room as streamer or as viewer. The fragment sends requests
 * to CourseViewModel, and observers on its LiveData fill the list, switch the LoadSir state views
 * and fill the banner. pageNum is shared state: refresh resets it, load-more raises it before the
 * request, and the course observer reads it to choose refresh or load-more completion and lowers
 * it again on failure. Entering a room as a viewer can set pendingSurveyCommit, so onResume asks
 * whether an evaluation is still owed, and a true reply opens the evaluation dialog.
 */
package com.mitalia.classx.course.ui

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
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
import com.kingja.loadsir.core.LoadService
import com.kingja.loadsir.core.LoadSir
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener
import com.scwang.smart.refresh.layout.listener.OnRefreshListener
import com.mitalia.classx.LiveConstant
import com.mitalia.classx.R
import com.mitalia.classx.course.bean.CourseUserByPage
import com.mitalia.classx.course.bean.RecentLiveClass
import com.mitalia.classx.course.bean.ResultData
import com.mitalia.classx.course.vm.CourseViewModel
import com.mitalia.classx.survey.bean.CommittedRequestBean
import dagger.hilt.android.AndroidEntryPoint
import com.sunchen.netbus.type.NetType
import com.chad.library.adapter.base.listener.OnItemClickListener
import app.di.component.ServerUrls
import app.image.LoadingDialogHelper
import app.ui.image.loadRoundedImage
import app.image.util.ScreenUtils
import app.live.login.LiveLauncher
import app.constants.RouteNavigator
import app.loadsir.CourseEmptyCallback
import app.loadsir.ErrorCallback
import app.loadsir.LoadingCallback
import app.calendar.DateUtils
import app.dialog2.CommonDialog
import app.session.UserManager

/**
 * 课程fragment
 */
@AndroidEntryPoint
class CourseFragment : Hilt_CourseFragment() {
    lateinit var adapter: CourseAdapter
    /**
     * Backing list handed to CourseAdapter. The course observer clears it for page 1, appends each
     * page's rows and then calls notifyDataSetChanged. Item clicks index into it by adapter
     * position.
     */
    private var courses =  ArrayList<ResultData>()
    /**
     * Holds the last non-null live class emitted. Click handlers, both dialogs, enterRoom and
     * onResume read it when they run. A later null emission hides the banner but leaves this value
     * set.
     */
    var recentLiveClass:RecentLiveClass? = null
    /**
     * Footer row added only after the final page when that page is not page 1, so a single short
     * page shows no footer.
     */
    lateinit var footView: View

    /**
     * Page currently requested or last loaded. The first load and refresh use 1, and load-more
     * raises it before asking. For example, a failed request for page 3 drops it back to 2.
     */
    private var pageNum = 1

    // 网络对话框
    var mobileNetworkDialog: CommonDialog? = null

    // 评价对话框
    var evaluationDialog: CommonDialog? = null

    /**
     * Set by enterRoom for viewers of a schedule with scheduleType 1, and consumed by the next
     * onResume.
     */
    private var pendingSurveyCommit = false

    /**
     * ViewModelProvider(this) scopes the view model to this fragment, and lazy defers creating it
     * until first use.
     */
    private val viewModel: CourseViewModel by lazy {
        ViewModelProvider(this).get(CourseViewModel::class.java)
    }

    private var loadService: LoadService<*>? = null

    companion object {
        @JvmStatic
        fun newInstance(): CourseFragment {
            val courseFragment = CourseFragment()
            courseFragment.arguments = Bundle()
            return courseFragment
        }
    }

    override fun hasEventBus(): Boolean {
        return true
    }

    override fun getLayoutId(): Int {
        return R.layout.classx_app_fragment_course
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Retries with the current pageNum and the same arguments as a pull-to-refresh. The error view
     * is shown only for page 1, so the retry normally reloads the first page.
     */
    override fun onPageReload(v: View?) {
        super.onPageReload(v)
        loadService?.showCallback(LoadingCallback::class.java)
        viewModel.getCourse(pageNum,1,true)
    }

    override fun onResume() {
        super.onResume()
        // 需要评价时检查是否已提交评价
        // 处理返回时逻辑
        if (pendingSurveyCommit) {
            // The check runs only while the current time lies between the class's beginTime and
            // endTime. The flag is cleared in either case, but only when a live class is known. If
            // none is known, the flag stays set for a later resume.
            recentLiveClass?.let {liveClass->
                if (DateUtils.isNowInRange(liveClass.beginTime,liveClass.endTime)){
                    viewModel.checkCommit(CommittedRequestBean().apply {
                        surveyType = 1
                        classId = liveClass?.courseId
                        referenceId = liveClass?.classScheduleId.toString()
                    })
                }
                // 重置标志
                pendingSurveyCommit = false
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        //初始化LoadService
        val loadSir = LoadSir.Builder()
            .addCallback(CourseEmptyCallback())
            .addCallback(LoadingCallback())
            .addCallback(ErrorCallback())
            .setDefaultCallback(LoadingCallback::class.java)
            .build()
        // Loading is the default callback, so the refresh area shows loading until the first
        // reply. A retry from any callback view goes through onPageReload.
        loadService = loadSir.register(requireView().findViewById<SmartRefreshLayout>(R.id.refresh)) { v -> onPageReload(v) }
        // The list is vertical, and the adapter renders the shared courses list.
        val rv = requireView().findViewById<RecyclerView>(R.id.rv_course)
        rv.layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        adapter = CourseAdapter(R.layout.classx_app_item_course, courses)
        footView = layoutInflater.inflate(R.layout.classx_app_item_bottom, rv, false)
        adapter.addChildClickViewIds(R.id.btn_share,R.id.btn_go)
        rv.adapter = adapter
        //Item事件
        adapter.setOnItemClickListener(object : OnItemClickListener {
            //详情
            override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                // Passes the clicked course's id, name, cover URL and a lesson-count subtitle to
                // the course detail route.
                val bundle = Bundle()
                bundle.putInt("courseId", courses[position].courseId)
                bundle.putString("courseTitle", courses[position].courseName)
                bundle.putString("courseImgUrl", courses[position].courseCoverUrl)
                bundle.putString("courseSubtitle", getString(R.string.classx_app_sum_lesson_format, courses[position].courseLessonNum))
                RouteNavigator.navigate(context, bundle,"/main/course_detail")
            }
        })
        requireView().findViewById<ImageView>(R.id.iv_close).setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                // Hides the banner only until the next non-null live class emission makes it
                // visible again.
                requireView().findViewById<RelativeLayout>(R.id.rl_live).visibility = View.GONE
            }
        })

        //下拉刷新
        requireView().findViewById<SmartRefreshLayout>(R.id.refresh).setOnRefreshListener(object : OnRefreshListener{
            override fun onRefresh(refreshLayout: RefreshLayout) {
                // Refresh always restarts from page 1, so the observer clears the list before
                // adding rows.
                pageNum = 1
                viewModel.getCourse(pageNum,1,true)
            }

        })
        //上拉加载
        requireView().findViewById<SmartRefreshLayout>(R.id.refresh).setOnLoadMoreListener(object : OnLoadMoreListener{
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                // The page number is raised before the request so the observer sees which page
                // answered.
                pageNum += 1
                viewModel.getCourse(pageNum,1,false)
            }

        })
        viewModel.courseLiveData.observe(viewLifecycleOwner, object : Observer<CourseUserByPage>{
            override fun onChanged(coursePage: CourseUserByPage?) {
                // A null page counts as a failed load, so the refresh or load-more indicator
                // finishes unsuccessfully.
                if(pageNum == 1){
                    requireView().findViewById<SmartRefreshLayout>(R.id.refresh).finishRefresh(coursePage != null)
                }else{
                    requireView().findViewById<SmartRefreshLayout>(R.id.refresh).finishLoadMore(coursePage != null)
                }

                if(coursePage!= null){
                    // With no pagination info, load-more is turned off, because the page count
                    // can't be worked out.
                    if(coursePage.pagination == null){
                        requireView().findViewById<SmartRefreshLayout>(R.id.refresh).setEnableLoadMore(false)
                    }else{
                        if(hasMorePages(pageNum,coursePage.pagination.pageSize,coursePage.pagination.totalCount)){
                            requireView().findViewById<SmartRefreshLayout>(R.id.refresh).setEnableLoadMore(true)
                            // Removing the footer here clears a footer left from an earlier end of
                            // list, for example after a refresh.
                            adapter.removeFooterView(footView)
                        }else{
                            requireView().findViewById<SmartRefreshLayout>(R.id.refresh).setEnableLoadMore(false)
                            if(pageNum != 1){
                                // The footer is removed before it is added, so the same footer
                                // view never ends up attached twice.
                                adapter.removeFooterView(footView)
                                adapter.addFooterView(footView)
                            }
                        }
                    }
                    if(pageNum == 1){
                        courses.clear()
                    }
                    // An empty or null resultData on page 1 shows the empty view. On later pages
                    // it adds nothing and leaves the current state view as it is.
                    if(!coursePage.resultData.isNullOrEmpty()){
                        courses.addAll(coursePage.resultData!!)
                        loadService?.showSuccess()
                    }else if(pageNum == 1){
                        loadService?.showCallback(CourseEmptyCallback::class.java)
                    }
                    adapter.notifyDataSetChanged()
                }else{
                    // A failed refresh keeps the rows already shown. The error view appears only
                    // when page 1 fails and nothing is listed. A failed later page steps pageNum
                    // back so the next load-more asks for that page again.
                    if(pageNum == 1){
                        if(courses.size == 0){
                            loadService?.showCallback(ErrorCallback::class.java)
                        }
                    }else{
                        pageNum -= 1
                    }
                }
            }
        })
        // Each non-null emission shows the banner, stores the class, fills its time, title and
        // status, and resets the classroom click listener.
        viewModel.getRecentLiveClassLiveData().observe(viewLifecycleOwner, object : Observer<RecentLiveClass>{
            override fun onChanged(liveClass: RecentLiveClass?) {
                if(liveClass == null){
                    requireView().findViewById<RelativeLayout>(R.id.rl_live).visibility = View.GONE
                }else{
                    requireView().findViewById<RelativeLayout>(R.id.rl_live).visibility =View.VISIBLE
                    recentLiveClass = liveClass
                    requireView().findViewById<TextView>(R.id.tv_time).text = DateUtils.formatTimeRange(liveClass.beginTime, liveClass.endTime)
                    requireView().findViewById<TextView>(R.id.tv_title).text = liveClass.name
                    val liveStatus = liveClass.liveStatus
                    val tvStatus = requireView().findViewById<TextView>(R.id.tv_status)
                    val ivLive = requireView().findViewById<LottieAnimationView>(R.id.iv_live)
                    // liveStatus 2 shows the about-to-start text, 3 shows the live text with the
                    // Lottie view, and any other value shows the unknown text with the animation
                    // hidden.
                    when(liveStatus){
                        2->{
                            tvStatus.text = getString(R.string.classx_app_about_to_start)
                            ivLive.visibility = View.GONE
                        }
                        3->{
                            tvStatus.text = getString(R.string.classx_app_live)
                            ivLive.visibility = View.VISIBLE
                        }
                        else->{
                            tvStatus.text = getString(R.string.classx_app_unknown)
                            ivLive.visibility = View.GONE
                        }
                    }
                    // 直播间
                    requireView().findViewById<TextView>(R.id.tv_classroom).setOnClickListener(object : View.OnClickListener{
                        override fun onClick(v: View?) {
                            // Enters as streamer when teacherId equals the string form of
                            // UserManager.getLoginTime(), and as viewer otherwise. In both cases
                            // UserManager.getRefreshToken() is passed as viewName. If
                            // checkNetworkAndEnter returns false, entry is left to the network
                            // dialog or is stopped by a toast.
                            if (recentLiveClass!!.teacherId ==  UserManager.getLoginTime().toString()) {
                                // 主播登录
                                // 检查网络状态
                                if (checkNetworkAndEnter(recentLiveClass!!.roomId, UserManager.getRefreshToken())) {

                                    joinChannel(recentLiveClass!!.roomId, UserManager.getRefreshToken())
                                }
                            } else {
                                // 观众登录
                                // 检查网络状态
                                if (checkNetworkAndEnter(recentLiveClass!!.roomId, UserManager.getRefreshToken())) {
                                    enterRoom(recentLiveClass!!.roomId, UserManager.getRefreshToken())
                                }
                            }
                        }
                    })
                }

            }
        })
        // Only an explicit true opens the evaluation dialog. False and null do nothing.
        viewModel.getCheckCommitLiveData().observe(viewLifecycleOwner, object : Observer<Boolean> {
            override fun onChanged(needsEvaluation: Boolean?) {
               if(needsEvaluation!=null && needsEvaluation){
                   showEvaluationDialog()
               }
            }
        })

        //刷新
        viewModel.getCourse(pageNum, 0, true)
        // Loads the banner data. The course request just before it passes 0 as its second
        // argument, where refresh and load-more pass 1.
        viewModel.getRecentLiveClass()
        requireView().findViewById<TextView>(R.id.tv_org_name).text =UserManager.getUserName()
    }

    /**
     * The dialog is built once and then reused. Its right button builds the survey URL when
     * clicked, so it uses whichever live class is stored at that moment.
     */
    private fun showEvaluationDialog() {
        // 评价对话框
        if (evaluationDialog == null) {
            evaluationDialog = CommonDialog(requireContext(), 1314)
            evaluationDialog!!.apply {
                setTitleText(R.string.classx_app_not_been_evaluated)
                setDescription(R.string.classx_app_evaluated_desc)
                setRightButtonText(R.string.classx_app_to_evaluate)
                setLeftButtonClickListener {
                    dismiss()
                }
                setRightButtonClickListener {
                    dismiss()
                    // Opens the in-app browser route with the base URL plus a query holding
                    // surveyType 1 and the stored live class's schedule, course and lesson ids. A
                    // null live class puts the text null into those fields.
                    ARouter.getInstance().build("/common/web/browser")
                            .withString("url", ServerUrls.getBaseUrl()+ "evaluation?surveyType=1&referenceId=" + recentLiveClass?.classScheduleId+"&classId=" + recentLiveClass?.courseId+"&lessonId=" + recentLiveClass?.lessonId+"&source=classX_android")
                            .navigation()
                }
            }
        }
        evaluationDialog?.show()


    }

    /**
     * 显示网络提示对话框
     */
    private fun showMobileNetworkDialog(roomId: String, viewName: String?) {
        // The dialog is built only once per fragment instance. Its confirm button is set on every
        // call, and it enters as streamer or audience using the same teacherId comparison.
        if (mobileNetworkDialog == null) {
            mobileNetworkDialog = CommonDialog(requireContext(), 1314)
            mobileNetworkDialog!!.apply {
                setTitleText(R.string.classx_app_mobile_network_environment)
                setDescription(R.string.classx_app_use_flow)
                setRightButtonText(R.string.classx_app_keep_playing)
                setLeftButtonClickListener { dismiss() }
            }
        }
        // Setting the confirm action here means a reused dialog enters the room passed to this
        // call, not the one from its first call.
        mobileNetworkDialog?.apply {
            setRightButtonClickListener {
                dismiss()
                if (recentLiveClass?.teacherId == UserManager.getLoginTime().toString()) {
                    joinChannel(roomId, viewName)
                } else {
                    enterRoom(roomId, viewName)
                }
            }
        }
        mobileNetworkDialog?.show()
    }

    /**
     * 进入房间
     */
    private fun enterRoom(roomId: String, viewName: String?) {
        // Returns early once the fragment is detached from its activity, because requireActivity
        // and requireContext below would throw.
        if (activity == null) {
            return
        }
        if (roomId.isBlank()) {
            showToast(getString(R.string.classx_app_room_id_cannot_be_empty))
            return
        }
        if (viewName.isNullOrBlank()) {
            showToast(getString(R.string.classx_app_view_name_cannot_be_empty))
            return
        }
        // Only viewers set the survey flag, and only for scheduleType 1, so the next onResume
        // checks for a pending evaluation.
        if (recentLiveClass?.teacherId != UserManager.getLoginTime().toString()) {
            recentLiveClass?.let {
                if(it.scheduleType == 1){
                    pendingSurveyCommit=true;
                }
            }
        }
        // Viewer login uses the LiveConstant app credentials, the room id, the string form of
        // UserManager.getLoginTime(), the given view name and the access token. A
        // LoadingDialogHelper shows progress.
        LiveLauncher.loginLive(
            LiveConstant.appId,
            LiveConstant.appSecret,
            LiveConstant.userId,
            roomId,
            UserManager.getLoginTime().toString(),
            viewName,
            requireActivity(),
            UserManager.getAccessToken(),
            LoadingDialogHelper(requireContext())
        )


    }

    /**
     * 进入房间
     */
    private fun joinChannel(roomId: String, viewName: String?) {
        // Applies the same detached, blank-room and blank-name guards as enterRoom, but sets no
        // survey flag.
        if (activity == null) {
            return
        }
        if (roomId.isBlank()) {
            showToast(getString(R.string.classx_app_room_id_cannot_be_empty))
            return
        }
        if (viewName.isNullOrBlank()) {
            showToast(getString(R.string.classx_app_view_name_cannot_be_empty))
            return
        }
        // Streamer login passes the room id, a fixed literal as the channel password, the view
        // name and a loading dialog helper.
        LiveLauncher.loginStreamer(
            roomId,
            "channelPasswd",
            viewName,
            requireActivity(),
            LoadingDialogHelper(requireContext())
        )
    }

    /**
     * 检查网络
     */
    private fun checkNetworkAndEnter(roomId: String, viewName: String?): Boolean {
        // 检查网络状态
        if (lastNetType != null) {
            // A mobile network opens the confirm dialog and returns false, and no network shows a
            // toast and returns false. Any other type, or a null lastNetType, returns true so the
            // caller enters at once.
            when (lastNetType) {
                NetType.MOBILE -> {
                    // 显示当前网络为移动网络
                    showMobileNetworkDialog(roomId, viewName)
                    return false
                }
                NetType.NONE -> {
                    // 没有网络
                    showToast(getString(R.string.classx_app_no_network))
                    return false
                }
                else -> {
                }
            }
        }
        return true
    }

    /*判断是否还有更多页*/
    private fun hasMorePages(pageNumber: Int, pageSize: Int, total: Int): Boolean {
        // Example: with pageSize 10 and total 25, page 2 gives 20 < 25 and more pages remain,
        // while page 3 gives 30 < 25 and loading stops. A total equal to the loaded count also
        // stops.
        return pageNumber * pageSize < total
    }

    /**
     * [BaseQuickAdapter] 适配
     * 适配课程item
     */
    inner class CourseAdapter(@LayoutRes layoutResId: Int, data: MutableList<ResultData>? = null) :
        BaseQuickAdapter<ResultData, BaseViewHolder>(layoutResId, data) {

        private val layoutResId: Int
        override fun convert(holder: BaseViewHolder, item: ResultData) {
            // daysLeft is computed before the null check. Its value matters only when expiredDate
            // is present.
            val daysLeft = DateUtils.dayDifferenceFromNow(item.expiredDate)
            holder.setText(R.id.tv_course_title, item.courseName)
                .setText(R.id.tv_progress, java.lang.String.valueOf(item.lessonLearningRate) + "%")
                .setText(R.id.tv_course_content, java.lang.String.valueOf(item.subtitle))
                .setGone(R.id.tv_course_content,item.subtitle==null || item.subtitle!!.isBlank())

            // A missing expiry shows the permanent label, 0 days left shows the ended label, and
            // any other value shows the to-the-end label with the day count.
            if (item.expiredDate == null || item.expiredDate!!.isBlank()) {
                holder.setGone(R.id.tv_time, true)
                holder.setGone(R.id.tv_day, true)
                holder.setText(R.id.tv_time_over, getString(R.string.classx_app_permanent))
            } else if (daysLeft == 0) {
                holder.setGone(R.id.tv_time, true)
                holder.setGone(R.id.tv_day, true)
                holder.setText(R.id.tv_time_over, getString(R.string.classx_app_course_is_over))
            } else {
                holder.setGone(R.id.tv_time, false)
                holder.setGone(R.id.tv_day, false)
                holder.setText(R.id.tv_time_over, getString(R.string.classx_app_to_the_end))
                holder.setText(R.id.tv_time, java.lang.String.valueOf(daysLeft))
            }
            val progressBar = holder.getView<ProgressBar>(R.id.progress)
            // The progress bar and the percentage text both come from lessonLearningRate.
            progressBar.progress = item.lessonLearningRate
            val ivCourse = holder.getView<ImageView>(R.id.iv_course)
            // Loads the cover with corners rounded by 4dp converted to pixels.
            ivCourse.loadRoundedImage(item.courseCoverUrl, ScreenUtils.dpToPx(4f))
        }

        init {
            this.layoutResId = layoutResId
        }
    }
}
