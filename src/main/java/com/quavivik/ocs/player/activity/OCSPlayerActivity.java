/*
 * Plays one courseware lesson, using an in-process audio or video service as the clock, a pager
 * for the pages, and a once-per-second ticker that keeps the seek bar, current page, study time
 * and timed stops in step with playback. onCreate builds the panes and parses the lesson in the
 * background. On success it binds the service; for non-video lessons the connection callback
 * starts playback, builds the pages and starts the ticker. Shared flags such as syncProgress,
 * notifyPageChange, pendingSeek and the PlayerBusiness pending play state decide whether ticks
 * advance the UI and whether page changes move the media. Pages send numbered commands back
 * through onPermissionResult, and finish saves progress and releases everything.
 */
package com.quavivik.ocs.player.activity;

import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.SystemClock;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.DecelerateInterpolator;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SeekBar;

import androidx.fragment.app.FragmentActivity;

import com.quavivik.ocs.bullethell.LMSBulletHellView;
import com.quavivik.ocs.player.R;
import com.quavivik.ocs.player.adapter.OCSPagerAdapter;
import com.quavivik.ocs.player.djinni.PageType;
import com.quavivik.ocs.player.media.OCSPlayerAudioService;
import com.quavivik.ocs.player.receiver.PlayerReceiver;
import com.quavivik.ocs.player.ui.OCSViewPager;
import com.quavivik.ocs.player.ui.PlayerControlPane;
import com.quavivik.ocs.player.ui.PlayerTopBarPane;
import com.quavivik.ocs.player.ui.ViewPager;
import com.quavivik.ocs.player.ui.page.BasePageView;
import com.quavivik.supermenu.DefaultOption;
import com.quavivik.supermenu.SuperMenuManager;
import com.quavivik.supermenu.controller.SplitController;

import master.flame.danmaku.controller.DrawHandler;
import master.flame.danmaku.danmaku.model.BaseDanmaku;
import master.flame.danmaku.danmaku.model.DanmakuTimer;

import sdk.player.PlayerManager;
import app.util.Logger;
import app.task.TaskScheduler2;
import app.player2.OcsPlayerLauncher;
import app.player2.OcsPlayerListener;
import app.player2.PlayerBusiness;
import app.player2.PlayerViewConfig;
import app.sdk.player.barrage.model.BarrageMessage;
import app.constant.ActionConstants;
import app.config.LessonItem;
import app.player.dialog.Permissions;
import app.player.dialog.QuestionAlertDialog;
import app.player.dialog.StudyCompleteDialog;
import app.media.BasePlayer;
import app.ui.DialogUtils;
import app.ui.PreferenceUtils;
import app.ui.SatisfactionApi;
import app.ui.WeakMessageHandler;
import ocs.player.dialog.FeedbackDialog;
import ocs.player.dialog.SendBarrageDialog;
import app.player.listener.EmptyControlListener;
import app.player.media.PlayerOptions;
import app.player.trigger.CacheUtil;
import app.player.trigger.CoursewareDirs;
import app.screenshot.ScreenshotUtils;
import app.player.progress.PracticeProgress;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Timer;

import org.json.JSONObject;

/**
 * Implements the WeakMessageHandler callback, which receives the ticker's message each second, and
 * the Permissions listener, whose onPermissionResult carries numbered commands from the pages.
 */
public class OCSPlayerActivity extends FragmentActivity implements WeakMessageHandler.MessageCallback, Permissions.PermissionResultListener {
    private static final int DEFAULT_INTERVAL_MS = 1000;
    /**
     * Broadcast action that closeReceiver, registered in onCreate, answers by calling finish.
     */
    public static final String CLOSE_ACTION = "com.quavivik.cctalk.ocsplayer.close";

    public LessonItem lessonInfo;
    /**
     * Appended to the lesson's media path to form the file the service prepares, both in
     * startPlayback and getMediaPath.
     */
    private String mediaFileSuffix = "/index.hjmp3";
    private int pageCount;
    /**
     * Playback position in milliseconds. It is volatile because the ticker's first run happens on
     * a separate thread while UI callbacks also write it.
     */
    private volatile int currentPosition;
    /**
     * Seek bar progress captured when a drag starts. It is the from value passed to onSeek and the
     * rollback target when the dragged-to page is not accessible.
     */
    private int lastSeekProgress;
    /**
     * Study time in milliseconds, counted by the ticker at 1000 per tick while syncProgress is
     * true and pushed to PlayerBusiness as both pending study times.
     */
    private int elapsedMillis;
    private int playedTime;
    /**
     * Resume point read from saved user play data in startCourseware; it stays 0 when there is
     * none, so playback starts at the beginning.
     */
    private int exitTimeMillis;
    private int totalDuration;
    /**
     * Page saved at exit; 0 means the page is derived from exitTimeMillis instead.
     */
    private int exitPageNo;

    /**
     * Read by the page-selected listener: when true, a page change moves currentPosition and the
     * media to the page start. setPageIndex lowers it only for the length of one setCurrentItem
     * call.
     */
    private boolean notifyPageChange = true;
    /**
     * For video lessons this stays true until the first playing tick reads the real media
     * position; after that, ticks add 1000 ms instead. resetState sets it back for the next
     * lesson.
     */
    private boolean canAutoPlay = true;
    private boolean inBackground;
    /**
     * Set when the ticker advances the page while the activity is paused, so onResume can tell the
     * adapter to redraw.
     */
    private boolean pendingRefresh;
    /**
     * True while playback is held at a timed stop whose duration is 0, until the user presses play
     * or changes page.
     */
    private boolean waitingForAnswer;
    /**
     * Set after playback completes, so the next play click restarts from time 0 and page 0. A user
     * seek, or selecting a page before the last, clears it.
     */
    private boolean pendingSeek;
    private boolean autoResume;
    private boolean exiting = false;
    private boolean playingBeforeDialog;
    /**
     * Gates onBackPressed. It is false until the audio service is bound, and it is set false again
     * while parsing and when the next-lesson dialog opens.
     */
    public boolean readyToExit = false;
    /**
     * While true, ticks post the progress message and add study time. Pausing, timed stops and the
     * quiz dialog set it false, which freezes the seek bar and the elapsed time.
     */
    private boolean syncProgress = true;

    /**
     * Last played time passed to updateCurrentPage; it is compared with playedTime so repeated
     * times skip the update.
     */
    private int lastPageIndexValue = -100;

    private Context appContext;

    private StudyCompleteDialog studyCompleteDialog;

    private OCSViewPager pager;
    public PlayerControlPane controlPane;
    private QuestionAlertDialog answerDialog;

    private OCSPlayerAudioService audioService;
    /**
     * Countdown for a timed stop with a nonzero duration; while it is non-null, onMessage holds
     * progress. cancelPageTimer stops it, clears it and hides the bar.
     */
    private CountDownTimer pageTimer;
    private PlayerOptions playerConfig;
    private WeakMessageHandler uiHandler;
    private OCSPagerAdapter pagerAdapter;
    private ProgressBar timerProgressBar;
    private PlayerReceiver playerReceiver;
    private OcsPlayerListener playerListener;

    private FeedbackDialog evaluateDialog;
    private SendBarrageDialog barrageDialog;
    private QuestionAlertDialog nextLessonDialog;
    private LinearLayout frameContainer;
    private LinearLayout loadingLayout;
    private FeedbackDialog screenshotDialog;

    private PlayerTopBarPane topBarPane;
    private Timer timer;

    /**
     * 弹幕功能控件
     */
    private LMSBulletHellView bulletHellView;

    /**
     * 弹幕开关监听
     */
    public CompoundButton.OnCheckedChangeListener barrageSwitchListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // The preference is written before the allow check, so a toggle made on an interactive
            // or summary page is still stored for the prepared callback in initBulletHell to read.
            PreferenceUtils.putBoolean("com.quavivik.ocs.barrage.switch", isChecked);
            if (!isBarrageAllowed()) {
                return;
            }

            if (isChecked) {
                showBarrage();
            } else {
                hideBarrage();
            }
        }
    };

    /**
     * 文本标点后做换行处理
     * 拓展特殊字符 , :
     */
    static {
        // These SuperMenuManager and DefaultOption settings are static, so they apply to every
        // instance from class load. parseCourseware later replaces the language with the lesson's
        // own, and enableDetailEntry can turn the detail entry back on.
        SuperMenuManager.setLanguage("en");

        // 隐藏选词详情里的语种信息
        DefaultOption.showLangBox = false;
        // 禁用长按搜索
        DefaultOption.longClickEnable = false;
        //禁用详情入口
        DefaultOption.showDetailEntry = false;
        List<Character> list = new ArrayList<>();
        list.add('\n');
        list.add(':');
        list.add(',');
        list.add('，');
        SplitController.extensionFeatureChar(list);
    }

    /**
     * 发送弹幕按钮监听
     */
    public View.OnClickListener writeBarrageListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // 记录播放状态，等待弹幕发送对话框完成操作
            getPagerAdapter().refreshAllControllers();
            // The dismiss listener reads the field at dismiss time, and the screenshot button
            // writes the same field.
            playingBeforeDialog = audioService.isPlaying();
            if (playingBeforeDialog) {
                pausePlayback();
            }
            // The dialog is built once and reused. Its dismiss listener resumes playback only if
            // playback was running when the button was pressed.
            if (barrageDialog == null) {
                barrageDialog = new SendBarrageDialog(appContext, new EmptyControlListener() {
                    @Override
                    public void onBarrageSent(BarrageMessage barrage) {
                        // A sent barrage is added straight to the bullet view, so it appears
                        // without a reload.
                        bulletHellView.addBarrage(barrage);
                    }
                });
                barrageDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        if (playingBeforeDialog) {
                            resumePlayback();
                        }
                    }
                });
            }

            // getCurrentSeconds truncates to whole seconds, so a position of 12345 ms gives a
            // barrage time of 12000 ms.
            barrageDialog.setBarrageTime(getCurrentSeconds() * 1000);
            // Pauses again even when nothing was playing, so the pane shows the paused state and
            // the listener gets onPause before the dialog opens.
            pausePlayback();
            barrageDialog.show();
        }
    };

    public Handler handler = new Handler();
    public Runnable progressTicker = null;

    private View.OnClickListener exitClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            finish();
        }
    };

    /**
     * 课件评价对话框回调
     */
    public FeedbackDialog.FeedbackCallback evaluateListener = new FeedbackDialog.FeedbackCallback() {
        @Override
        public void onDismiss() {
        }

        @Override
        public void onJsMessage(String message) {
            try {
                JSONObject payload = new JSONObject(message);
                // Only a JSON payload whose isEvaluate field is the integer 1 records the
                // evaluation; other messages and parse errors, caught below, do nothing.
                if (!payload.has("isEvaluate") || payload.getInt("isEvaluate") != 1) {
                    return;
                }
                LessonItem course = PlayerBusiness.getInstance().getCurrentLesson();
                if (course == null) {
                    return;
                }
                // Status 1 is the value showEvaluateDialog checks later to skip asking again for
                // this user, class and lesson.
                SatisfactionApi.saveEvaluateStatus(course.mUserID, "" + course.mClassID, "" + course.mLessonID, 1);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        @Override
        public void close() {
            evaluateDialog.dismiss();
        }
    };

    /**
     * 底部控制栏回调
     */
    private PlayerControlPane.OnControlListener controlPaneListener = new PlayerControlPane.OnControlListener() {
        @Override
        public void onPauseClicked() {
            pausePlayback();
        }

        @Override
        public void onPlayClicked() {
            // After completion the position sits at the end, so this reset is what lets a play
            // click start from the beginning instead of the final millisecond.
            if (pendingSeek) {
                resetPlayback();
            }
            resumePlayback();
            if (OCSPlayerActivity.this.getPagerAdapter() != null) {
                OCSPlayerActivity.this.getPagerAdapter().refreshAllControllers();
            }
            // Pressing play during a timed stop or an answer wait cancels that hold; otherwise
            // onMessage would keep freezing progress.
            if (pageTimer != null) {
                cancelPageTimer();
            }
            if (waitingForAnswer) {
                resetWaitingState();
            }
        }
    };

    private SeekBar.OnSeekBarChangeListener seekBarListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar sb, int progress, boolean fromUser) {
            if (fromUser) {
                // Dragging to the maximum, which startCourseware set to totalDuration, is handled
                // as reaching the end rather than as a seek.
                if (progress == totalDuration) { // 如果是最后一位,触发播放完成逻辑
                    onPlaybackComplete();
                } else {
                    if (pendingSeek) {
                        pendingSeek = false;
                    }
                    // Only user changes seek the media; programmatic progress changes still reach
                    // playerListener below.
                    seekTo(progress, fromUser);
                }
            }
            if (playerListener != null) {
                playerListener.onProgressChanged(lessonInfo, currentPosition, totalDuration);
            }

        }

        @Override
        public void onStartTrackingTouch(SeekBar sb) {
            // Playback stays paused for the whole drag; onStopTrackingTouch decides whether to
            // resume.
            pausePlayback();
            lastSeekProgress = sb.getProgress();
        }

        @Override
        public void onStopTrackingTouch(SeekBar sb) {
            if (bulletHellView != null && bulletHellView.isPrepared()) {
                bulletHellView.seekTo((long) sb.getProgress());
            }
            if (playerListener != null) {
                playerListener.onSeek(lessonInfo, lastSeekProgress, sb.getProgress(), totalDuration);
            }

            // Takes the service position after the seeks made during the drag, truncated to whole
            // seconds, and uses it to pick and check the target page.
            seekToTime(getCurrentSeconds() * 1000);
            // 跳转到可浏览页面时恢复播放
            int pageIndex = PlayerBusiness.getInstance().getPageIndexAtTime(getCurrentSeconds() * 1000);
            // Playback resumes only on an accessible page; otherwise seekToTime has already rolled
            // back and opened the quiz dialog.
            if (PracticeProgress.getInstance().checkPageAccess(pageIndex)) {
                resumePlayback();
            }

        }
    };
    private BroadcastReceiver closeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (CLOSE_ACTION.equals(intent.getAction())) {
                finish();
            }
        }
    };
    private ServiceConnection audioServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // The service runs in this process, so the binder is cast to its local binder, which
            // hands back the service object.
            OCSPlayerAudioService.LocalBinder audioBinder = (OCSPlayerAudioService.LocalBinder) service;
            audioService = audioBinder.getService();
            // startPlayback needs audioService, so it runs only after the assignment; the exit
            // button and back key stay disabled until this point.
            startPlayback();
            registerPlayerReceiver();
            //服务绑定完成后退出按钮可用
            topBarPane.getBtnExit().setClickable(true);
            readyToExit = true;
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
        }
    };

    public void initHooks() {
    }

    private void initExtras() {
    }

    public void setMainLayout() {
        setContentView(R.layout.ocs_player_main_container);
    }

    private void initViews() {
        frameContainer = findViewById(R.id.frg_container);
        loadingLayout = findViewById(R.id.loadingLayout);
        pager = findViewById(R.id.pager_mainpage_container);
        timerProgressBar = findViewById(R.id.timer_progress_bar);
        // The callback listener and view config arrive as serializable intent extras. A missing
        // listener is handled by the null checks throughout.
        playerListener = (OcsPlayerListener) getIntent().getSerializableExtra(ActionConstants.CALLBACK_KEY);
        PlayerViewConfig config = (PlayerViewConfig) getIntent().getSerializableExtra(ActionConstants.CONFIG_CALLBACK_KEY);

        autoResume = getIntent().getBooleanExtra(ActionConstants.PLAYER_BACKGROUND_KEY, false);
        controlPane = new PlayerControlPane(this, seekBarListener, controlPaneListener, OCSPlayerActivity.this, config);
        LinearLayout controlContainer = findViewById(R.id.control_pane_container);
        controlContainer.addView(controlPane);
        topBarPane = new PlayerTopBarPane(this, exitClickListener, OCSPlayerActivity.this, config);
        // 服务绑定前退出按钮不可用
        topBarPane.getBtnExit().setClickable(false);
        // Requires lessonInfo, which onCreate sets before calling this method.
        topBarPane.setTitle(lessonInfo.mLessonName);
        LinearLayout topBarContainer = findViewById(R.id.topbar_pane_container);
        topBarContainer.addView(topBarPane);
        topBarPane.showPane();
        initFeedbackButton();
        controlPane.showPane();
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(final int position) {
                PlayerBusiness.getInstance().setCurrentPageIndex(position);
                SuperMenuManager.hideFloatWindow();
                // Any page before the last one clears the completed state, so pressing play there
                // no longer restarts from zero.
                if (position < pageCount - 1 && pendingSeek) {
                    pendingSeek = false;
                }

                // 切换到交互页时暂停播放
                if (PlayerBusiness.getInstance().isInteractivePage(position)) {
                    // The play state is recorded only when none is pending and the page does not
                    // have interactive pages on both sides. State 1 means resume and 2 means stay
                    // paused once a courseware page is reached again.
                    if (PlayerBusiness.getInstance().getPendingPlayState() == 0
                            && (!PlayerBusiness.getInstance().isInteractivePage(position - 1)
                            || !PlayerBusiness.getInstance().isInteractivePage(position + 1))) {
                        int state = audioService.isPlaying() ? 1 : 2;
                        PlayerBusiness.getInstance().setPendingPlayState(state);
                    }
                    pausePlayback();
                    topBarPane.closePopups();
                    controlPane.enterInteractiveMode();
                    if (notifyPageChange) {
                        // Math.max keeps the seek bar from moving backwards when the interactive
                        // page starts earlier than the current progress.
                        currentPosition = PlayerBusiness.getInstance().getPageRange(position).startTime;
                        controlPane.setSeekBarProgress(Math.max(currentPosition, controlPane.getCurrentSeekBarProgress()));
                    }
                }

                // 切换到课件页
                if (notifyPageChange && !PlayerBusiness.getInstance().isInteractivePage(position)) {
                    // Moving to a courseware page jumps the media to that page's start time, so
                    // playback there begins at a page boundary.
                    currentPosition = PlayerBusiness.getInstance().getPageRange(position).startTime;
                    PlayerBusiness.getInstance().isInteractivePage(position - 1);
                    audioService.seekTo(currentPosition);
                    // While syncProgress is true the next tick sets the seek bar, so it is set
                    // here only while ticks are frozen.
                    if (!syncProgress) {
                        controlPane.setSeekBarProgress(currentPosition);
                    }
                    // Applies and clears the state saved on entering an interactive page or a
                    // stop: 1 resumes and 2 keeps the media paused.
                    if (PlayerBusiness.getInstance().getPendingPlayState() == 1) {
                        resumePlayback();
                        PlayerBusiness.getInstance().setPendingPlayState(0);
                    } else if (PlayerBusiness.getInstance().getPendingPlayState() == 2) {
                        pausePlayback();
                        PlayerBusiness.getInstance().setPendingPlayState(0);
                    }
                }

                // 强制取消定时任务
                if (pageTimer != null) {
                    cancelPageTimer();
                }

                // 强制取消答题任务
                if (waitingForAnswer) {
                    resetWaitingState();
                }

                // 页码更新
                controlPane.setCurrentPage(position + 1);

                // Barrages show only when the page permits them and the switch is on; interactive
                // and summary pages hide them.
                if (isBarrageAllowed() && controlPane.getControlBarrage().isChecked()) {
                    showBarrage();
                } else {
                    hideBarrage();
                }

                // The second argument lets the barrage layer run only when the new page is not
                // interactive and the media is playing.
                if (bulletHellView != null && bulletHellView.isPrepared() && notifyPageChange) {
                    // 跳转至弹幕数据的指定位置
                    bulletHellView.seekTo((long) currentPosition, !PlayerBusiness.getInstance().isInteractivePage(position)
                            && audioService.isPlaying());
                }
                refreshPageViews();
                // 联网且为总结页时弹出评价窗口
                if (isNetworkConnected() && PlayerBusiness.getInstance().isCurrentPageSummary()) {
                    showEvaluateDialog();
                }

            }

            @Override
            public void onPageScrolled(final int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    /**
     * 当前页不是交互页或总结页时允许弹幕操作。
     */
    private boolean isBarrageAllowed() {
        // Both checks read the current page index in PlayerBusiness, which setPageIndex and
        // onPageSelected keep updated.
        return !PlayerBusiness.getInstance().isCurrentPageInteractive() && !PlayerBusiness.getInstance().isCurrentPageSummary();
    }

    /**
     * 初始化弹幕模块以及按钮
     */
    private void initBulletHell() {
        //关联弹幕View
        bulletHellView = (LMSBulletHellView) findViewById(R.id.bullet_hell);
        // The toggle starts in the off state; the prepared callback turns it on only if the saved
        // preference says so.
        controlPane.setBarrageOnCheckedChangeListener(barrageSwitchListener);
        controlPane.setWriteBarrageListener(writeBarrageListener);
        controlPane.setBarrageOffState();

        // Credentials and ids come from the current lesson in PlayerBusiness, which must be
        // non-null here.
        String token = PlayerBusiness.getInstance().getCurrentLesson().mXUserSign;
        String appKey = PlayerBusiness.getInstance().getCurrentLesson().mXTenantID;
        long lessonId = PlayerBusiness.getInstance().getCurrentLesson().mLessonID;
        String uid = PlayerBusiness.getInstance().getCurrentLesson().mUserID;

        try {
            // A user id that is not numeric is logged and skipped, and configuration continues
            // without it.
            bulletHellView.setUserId(Long.parseLong(uid));
        } catch (Exception e) {
            e.printStackTrace();
        }
        //弹幕模块配置
        bulletHellView.configure(token, appKey, lessonId);

        bulletHellView.setCallback(new DrawHandler.Callback() {
            @Override
            public void prepared() {
                // The work is posted with runOnUiThread because it touches the bullet view and the
                // control pane.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        //弹幕模块准备完成后、与课堂进度同步
                        long realCurrentTime = getCurrentSeconds();
                        // Seconds times 1000 gives the same whole-second alignment as
                        // getCurrentSeconds; for example, a position of 65432 ms seeks the
                        // barrages to 65000.
                        bulletHellView.seekTo(realCurrentTime * 1000L
                                , (!PlayerBusiness.getInstance().isCurrentPageInteractive()
                                        //课堂处于播放状态
                                        && audioService.isPlaying()));
                        // Without saved user play data the barrage stays in the off state set
                        // above, whatever the preference says.
                        if (PlayerBusiness.getInstance().getSavedUserPlayData() != null) {
                            if (PreferenceUtils.getBoolean("com.quavivik.ocs.barrage.switch", false)) {
                                bulletHellView.show();
                                controlPane.setBarrageOnState();
                            } else {
                                bulletHellView.hide();
                                controlPane.setBarrageOffState();
                            }
                        }
                    }
                });
            }

            @Override
            public void updateTimer(DanmakuTimer danmakuTimer) {
            }

            @Override
            public void danmakuShown(BaseDanmaku danmaku) {
            }

            @Override
            public void drawingFinished() {
            }
        });

        bulletHellView.refresh();

    }

    private void releaseSession() {
        PracticeProgress.getInstance().restoreState();
    }

    public void startCourseware() {
        // Swaps the loading view for the pager once the service has prepared the media.
        loadingLayout.setVisibility(View.GONE);
        pager.setVisibility(View.VISIBLE);
        // Registers this activity as the command listener for page views.
        BasePageView.setNotifyCommandListener(this);
        pagerAdapter = new OCSPagerAdapter(this, pageCount, String.valueOf(lessonInfo.mLessonID));
        pager.setAdapter(pagerAdapter);
        uiHandler = new WeakMessageHandler(this);
        // totalDuration is both the seek bar maximum and the value onProgressChanged compares with
        // to detect the end.
        totalDuration = audioService.getDuration();
        PlayerBusiness.getInstance().totalDuration = audioService.getDuration();
        controlPane.setSeekBarMax(totalDuration);
        if (PracticeProgress.getInstance().getUserPlayData() != null) {
            exitTimeMillis = PracticeProgress.getInstance().getUserPlayData().getExitTimeInMills();
            exitPageNo = PracticeProgress.getInstance().getUserPlayData().getExitPageNO();
        }
        // A saved page number takes precedence. When it is 0, the page is found from the exit
        // time; for example, an exit time inside the third page's range opens index 2.
        if (exitPageNo == 0) {
            setPageIndex(PlayerBusiness.getInstance().getPageIndexAtTime(exitTimeMillis), false);
        } else {
            setPageIndex(exitPageNo, false);
        }
        // Clamps the resume time to the start of the saved page: with exitPageNo 3 starting at
        // 60000 ms and an exit time of 45000 ms, playback seeks to 60000. When exitPageNo is 0,
        // the range of page 0 is used.
        if (exitTimeMillis < PlayerBusiness.getInstance().getPageRange(exitPageNo).startTime) {
            exitTimeMillis = PlayerBusiness.getInstance().getPageRange(exitPageNo).startTime;
        }
        seekTo(exitTimeMillis, true);
        controlPane.setSeekBarProgress(exitTimeMillis);
        // A resume page that is interactive starts paused. The ticker starts either way and only
        // advances while the media plays.
        if (PlayerBusiness.getInstance().isInteractivePage(exitPageNo)) {
            pausePlayback();
        }
        startProgressTicker();
    }

    private void showEvaluateDialog() {
        // Either enough study time or reaching the summary triggers the prompt; a stored
        // evaluation status of 1 suppresses it.
        boolean needsEvaluation = PlayerBusiness.getInstance().isStudyTimeEnough();
        boolean needsSummaryEvaluation = PlayerBusiness.getInstance().isCurrentSummaryReached();
        if (needsEvaluation || needsSummaryEvaluation) {
            try {
                LessonItem course = PlayerBusiness.getInstance().getCurrentLesson();
                String userId = course.mUserID;
                String classId = "" + course.mClassID;
                String lessonId = "" + course.mLessonID;
                if (SatisfactionApi.getEvaluateStatus(userId, classId, lessonId) == 1) {
                    return;
                }
                String url = SatisfactionApi.getEvaluationPageUrl(userId, classId, lessonId);
                // Built once with the URL from its first call and reused afterwards; the isShowing
                // check keeps it from being shown twice.
                if (evaluateDialog == null) {
                    evaluateDialog = new FeedbackDialog(appContext, url, evaluateListener);
                    evaluateDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                        }
                    });
                }
                evaluateDialog.setDialogWidth(WindowManager.LayoutParams.MATCH_PARENT);
                evaluateDialog.setCloseIcon(R.drawable.ocs_btn_close_expand_selector);
                if (!evaluateDialog.isShowing()) {
                    evaluateDialog.show();
                }
            } catch (Exception e) {
                // Failures in the status lookup or the dialog are logged, and the prompt is
                // skipped.
                e.printStackTrace();
            }
        }
    }

    public void showFragment(Fragment fragment) {
        frameContainer.setVisibility(View.VISIBLE);
        // Uses the platform fragment manager, matching the android.app.Fragment parameter, and
        // makes the container visible before replacing its content.
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        transaction.replace(R.id.frg_container, fragment);
        transaction.commit();
    }

    private boolean isNetworkConnected() {
        ConnectivityManager connectivity = (ConnectivityManager) appContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivity == null) {
            return false;
        }
        // Returns true as soon as any network reports CONNECTED; a missing service or an empty
        // list counts as offline.
        NetworkInfo[] infos = connectivity.getAllNetworkInfo();
        if (infos != null && infos.length > 0) {
            for (NetworkInfo info : infos) {
                if (info.getState() == NetworkInfo.State.CONNECTED) {
                    return true;
                }
            }
        }
        return false;
    }

    public boolean isPlaying() {
        // Reports false until the service has connected.
        return audioService != null ? audioService.isPlaying() : false;
    }

    public boolean isVideoCourse() {
        return lessonInfo.mMediaType == LessonItem.MEDIA_TYPE_VIDEO;
    }

    private void showStudyCompleteDialog() {
        // Nothing is shown while the activity is finishing; the dialog is created once and reused.
        if (isFinishing()) {
            return;
        }
        if (studyCompleteDialog == null) {
            studyCompleteDialog = new StudyCompleteDialog(this);
        }
        studyCompleteDialog.show();
    }

    public void enableDetailEntry() {
        DefaultOption.showDetailEntry = true;
    }

    private void showStartQuizDialog(final int time) {
        // Created once and not cancelable, so the user must pick a button. Both buttons are
        // rebound on each call so they capture the new time.
        if (answerDialog == null) {
            answerDialog = new QuestionAlertDialog(this);
            answerDialog.setFirstDescription("开始做题");
            answerDialog.setFirstDescriptionTextSize(15.0F);
            answerDialog.setCancelable(false);
        }
        // time is the seek bar position to return to, which seekToTime passes as lastSeekProgress.
        // Both buttons seek the media and the bar there and set syncProgress so ticks resume.
        answerDialog.setRightButton("开始", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                answerDialog.dismiss();
                controlPane.setSeekBarProgress(time);
                currentPosition = time;
                audioService.seekTo(time);
                // The start button selects the page of the next question from PracticeProgress and
                // does not resume playback.
                int practicePage = PracticeProgress.getInstance().getNextQuestionId();
                setPageIndex(practicePage, false);
                syncProgress = true;
            }
        });
        answerDialog.setLeftButton("继续学习", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                currentPosition = time;
                answerDialog.dismiss();
                controlPane.setSeekBarProgress(time);
                audioService.seekTo(time);
                if (bulletHellView != null && bulletHellView.isPrepared()) {
                    bulletHellView.seekTo((long) time);
                }
                // The continue button returns to the page containing time and resumes.
                setPageIndex(PlayerBusiness.getInstance().getPageIndexAtTime(currentPosition), false);
                resumePlayback();
                syncProgress = true;
            }
        });
        answerDialog.show();
    }

    private void startProgressTicker() {
        // Created only once; later calls, including after moving to the next lesson, reuse the
        // running ticker.
        if (progressTicker == null) {
            progressTicker = new Runnable() {
                @Override
                public void run() {
                    try {
                        // Once finish sets exiting, the runnable returns without reposting, which
                        // ends the loop.
                        if (exiting) {
                            return;
                        }
                        // The position advances only while the media plays; paused ticks leave
                        // currentPosition as it is.
                        if (audioService.isPlaying()) {
                            if (PlayerBusiness.getInstance().getCurrentLesson() != null
                                    && PlayerBusiness.getInstance().getCurrentLesson().mMediaType == LessonItem.MEDIA_TYPE_VIDEO) {
                                // The video position is read once and then advanced by 1000 per
                                // tick, so 5000 read on the first tick becomes 6000 and then 7000
                                // on the next two.
                                if (canAutoPlay) {
                                    currentPosition = audioService.getCurrentPosition();
                                    canAutoPlay = false;
                                } else {
                                    currentPosition += 1000;
                                }
                            } else {
                                currentPosition = audioService.getCurrentPosition();
                            }
                        }
                        if (syncProgress) {
                            // Message 0 drives onMessage on the UI thread, which moves the seek
                            // bar and the pages.
                            uiHandler.sendEmptyMessage(0);
                            elapsedMillis += 1000;
                            PlayerBusiness.getInstance().setPendingStudyTime(elapsedMillis);
                            PlayerBusiness.getInstance().setPendingUserStudyTime(elapsedMillis);
                        }
                        // 对齐到下一个整秒再执行
                        long uptimeMillis = SystemClock.uptimeMillis();
                        // Rounds up to the next whole second of uptime, so ticks land on second
                        // boundaries: 12345 gives 13000, and exactly 13000 gives 14000.
                        long nextTime = uptimeMillis + (1000L - uptimeMillis % 1000L);
                        // Reposts through handler, which is created with the activity, so every
                        // tick after the first runs on the main thread.
                        handler.postAtTime(progressTicker, nextTime);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            };
            // The first run happens on this new thread; it may read the service and post the first
            // message before it reschedules.
            new Thread(progressTicker).start();
        }
    }

    private void seekToTime(int timeMillis) {
        int pageIndex = PlayerBusiness.getInstance().getPageIndexAtTime(timeMillis);
        // PracticeProgress decides whether the page at the target time may be viewed.
        if (PracticeProgress.getInstance().checkPageAccess(pageIndex)) {
            setPageIndex(pageIndex, false);
            if (!syncProgress) {
                controlPane.updateSeekBarProgress(timeMillis);
            }
        } else {
            // An inaccessible target undoes the seek: the bar returns to where the drag started,
            // the pending state becomes 1 unless the time is a stop time, and the quiz dialog
            // offers that same position.
            controlPane.setSeekBarProgress(lastSeekProgress);
            PlayerBusiness.getInstance().setPendingPlayState(!PlayerBusiness.getInstance().isStopTime(timeMillis) ? 1 : 2);
            pausePlayback();
            showStartQuizDialog(lastSeekProgress);
        }
    }

    public void jumpTo(int timeMillis) {
        // Moves the media and the seek bar first, then applies the same page and access rules as a
        // drag.
        seekTo(timeMillis, false);
        seekToTime(timeMillis);
    }

    public void addControlView(View view, LinearLayout.LayoutParams params) {
        // Requires the control pane, which initViews creates.
        controlPane.addCustomView(view, params);
    }

    public void addTopBarView(View view, LinearLayout.LayoutParams params) {
        topBarPane.addCustomView(view, params);
    }

    private void resetWaitingState() {
        syncProgress = true;
        waitingForAnswer = false;
    }

    /**
     * Callers check pageTimer for null first, because cancel is called on it directly.
     */
    private void cancelPageTimer() {
        syncProgress = true;
        pageTimer.cancel();
        pageTimer = null;
        hideTimerProgress();
    }

    private void hideTimerProgress() {
        // Resets the maximum to 0, so the next showProgress starts from an empty bar.
        timerProgressBar.setProgress(0);
        timerProgressBar.setMax(0);
        timerProgressBar.setVisibility(View.GONE);
    }

    private void showProgress(int duration) {
        // Records whether to resume at the end of the countdown, then pauses; onFinish calls
        // resumePlayback itself.
        PlayerBusiness.getInstance().setPendingPlayState(audioService.isPlaying() ? 1 : 2);
        pausePlayback();
        timerProgressBar.setVisibility(View.VISIBLE);
        timerProgressBar.setMax(duration);
    }

    private void refreshPageViews() {
        // Refreshes every page view the adapter holds, not only the visible one.
        for (Map.Entry<Integer, BasePageView> entry : getPagerAdapter().getPageViews().entrySet()) {
            entry.getValue().refresh();
        }
    }

    private void showBarrage() {
        if (bulletHellView != null) {
            bulletHellView.show();
            controlPane.setBarrageOnState();
        }
    }

    private void hideBarrage() {
        if (bulletHellView != null) {
            bulletHellView.hide();
            controlPane.setBarrageOffState();
        }
    }

    private void startPlayback() {
        // Completion of the prepared file routes to onPlaybackComplete. For video lessons this
        // method only prepares and does not start playback, build the pages or start the ticker.
        audioService.prepare(this, lessonInfo.mMediaPath + mediaFileSuffix, lessonInfo.mMediaType == LessonItem.MEDIA_TYPE_VIDEO, new BasePlayer.CompletionCallback() {
            @Override
            public void onCompletion() {
                onPlaybackComplete();
            }
        });
        if (lessonInfo.mMediaType != LessonItem.MEDIA_TYPE_VIDEO) {
            resumePlayback();
            startCourseware();
        }
    }

    public OCSPagerAdapter getPagerAdapter() {
        return pagerAdapter;
    }

    private void parseCourseware() {
        // 资源解析中，显示loading View，屏蔽pager
        pager.setVisibility(View.GONE);
        loadingLayout.setVisibility(View.VISIBLE);
        readyToExit = false;
        // 异步解析课件
        TaskScheduler2.executeLegacyTask(new TaskScheduler2.LegacyAsyncTask<Object, Integer>(null) {

            @Override
            public Integer onDoInBackground(Object params) {
                // Runs on a background thread. parseXml returns 0 on success, and any exception
                // becomes -2.
                int result = 0;
                try {
                    result = PlayerBusiness.getInstance().parseXml(lessonInfo.mMediaPath, "index.xml");
                } catch (Exception e) {
                    e.printStackTrace();
                    result = -2;
                }
                if (result != 0)
                    return result;
                return result;
            }

            @Override
            public void onPostExecuteForeground(Integer result) {
                // Runs on the main thread; only a 0 result goes on to restore the session state
                // and bind the service.
                if (result == 0) {

                    try {
                        releaseSession();
                        // 服务绑定，启动音频
                        bindAudioService();

                        pageCount = PlayerBusiness.getInstance().getPageCount();
                        // 设置初始页码
                        controlPane.setPageInfo(pager.getCurrentItem() + 1, pageCount);

                        // With barrages off in the options, the toggle is hidden and
                        // bulletHellView stays null, which each barrage call checks.
                        if (playerConfig.isBarrageOn()) {
                            // 初始化弹幕
                            initBulletHell();
                        } else {
                            controlPane.setBarrageOffState();
                            controlPane.getControlBarrage().setVisibility(View.GONE);
                        }

                        // 设置超级菜单语言
                        SuperMenuManager.setLanguage(lessonInfo.mLessonLanguage);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    // 提示课件解析失败，退出播放器
                    if (playerListener != null) {
                        // Any nonzero parse result is reported to the listener as an error and
                        // closes the player.
                        playerListener.onError(lessonInfo, result, "解析课件失败");
                    }
                    OCSPlayerActivity.this.finish();
                }
            }
        });
    }

    private void initFeedbackButton() {
        // The button is shown only when feedback is enabled, but the click listener is set either
        // way.
        if (playerConfig.isFeedbackOn()) {
            topBarPane.showFeedbackButton();
        }
        topBarPane.setFeedbackClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getPagerAdapter().refreshAllControllers();
                playingBeforeDialog = audioService.isPlaying();
                if (playingBeforeDialog) {
                    pausePlayback();
                }
                if (screenshotDialog == null) {
                    screenshotDialog = new FeedbackDialog(OCSPlayerActivity.this);
                    screenshotDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            if (playingBeforeDialog) {
                                resumePlayback();
                            }
                        }
                    });
                }
                // The screenshot is written to a fixed file in the courseware cache directory,
                // replaced on each press, before the dialog opens.
                String capturePath = CoursewareDirs.getCacheDir() + File.separator + "courseware_screenshot.jpg";
                ScreenshotUtils.saveScreenshot(getWindow().getDecorView(), null, capturePath);

                pausePlayback();
                screenshotDialog.show();
            }
        });
    }

    private void resetPlayback() {
        // Moves the media and seek bar to 0, selects page 0 without letting the listener seek
        // again, and rewinds the barrages if they are ready.
        seekTo(0, false);
        setPageIndex(0, false);
        if (bulletHellView != null && bulletHellView.isPrepared()) {
            bulletHellView.seekTo(0L);
        }
    }

    private void setPageIndex(int index, boolean from) {
        // PlayerBusiness is updated first, so page checks made during the page change see the new
        // index.
        PlayerBusiness.getInstance().setCurrentPageIndex(index);
        // Callers pass false when they have already positioned the media and true when the page
        // change itself should seek.
        notifyPageChange = from;
        pager.setCurrentItem(index);
        notifyPageChange = true;
    }

    @Override
    public void onMessage(Message msg) {
        try {
            // Ticks that arrive before the service connects are ignored.
            if (audioService == null) {
                return;
            }
            if (waitingForAnswer || pageTimer != null || (answerDialog != null && answerDialog.isShowing())) {
                // While a countdown, answer wait or quiz dialog is active, syncProgress is forced
                // false, which stops further messages until something sets it back.
                syncProgress = false;
                return;
            }

            playedTime = currentPosition;
            controlPane.setSeekBarProgress(playedTime);

            // The initial value of -100 makes the first comparison differ from any played time of
            // zero or more. That way updateCurrentPage runs on the first message, even at time 0.
            if (lastPageIndexValue != playedTime) {
                pagerAdapter.updateCurrentPage(playedTime);
                lastPageIndexValue = playedTime;
            }

            // For video, completion is checked against the counted position, which grows by 1000
            // per tick.
            if (lessonInfo.mMediaType == LessonItem.MEDIA_TYPE_VIDEO && currentPosition >= totalDuration) {
                onPlaybackComplete();
            }
            int pageIndex = pager.getCurrentItem();

            // Interactive pages never auto-advance; the user must leave them.
            if (PlayerBusiness.getInstance().isInteractivePage(pageIndex)) {
                return;
            }

            final int endTimeRaw = PlayerBusiness.getInstance().pageRanges.get(pageIndex).endTime;
            // When played time reaches the page's end time, the next page is selected without
            // seeking: with endTime 30000 and playedTime 30000 on index 1 of 5 pages, index 2 is
            // selected. The last page never advances.
            if (endTimeRaw <= playedTime && pageCount - 1 != pageIndex) {
                setPageIndex(pageIndex + 1, false);

                if (inBackground) {
                    // pendingRefresh asks onResume to redraw pages that changed while in the
                    // background.
                    pendingRefresh = true;
                }
            }
            // Stops are looked up by the exact played time in milliseconds, so only a tick that
            // lands on that value triggers one.
            final Integer timerDuration = PlayerBusiness.getInstance().getTimerStopMap().get((long) playedTime);
            if (timerDuration != null) {
                // A duration of 0 holds playback until play is pressed or the page changes. A
                // nonzero duration pauses, shows a countdown bar and resumes when it ends.
                if (timerDuration == 0) {
                    waitingForAnswer = true;
                    PlayerBusiness.getInstance().setPendingPlayState(audioService.isPlaying() ? 1 : 2);
                    pausePlayback();
                } else {
                    showProgress(timerDuration);
                    // Ticks every 100 ms, and each tick animates the bar over 350 ms to the
                    // remaining time; a 5000 ms stop sets the bar maximum to 5000 and drains it
                    // toward 0.
                    pageTimer = new CountDownTimer(timerDuration, 100L) {
                        @Override
                        public void onTick(long millisUntilFinished) {
                            ObjectAnimator mObjectAnimator = ObjectAnimator.ofInt(timerProgressBar, "progress", (int) millisUntilFinished);
                            mObjectAnimator.setDuration(350L);
                            mObjectAnimator.setInterpolator(new DecelerateInterpolator());
                            mObjectAnimator.start();
                        }

                        @Override
                        public void onFinish() {
                            cancelPageTimer();
                            resumePlayback();
                        }
                    }.start();
                }
            }

        } catch (Exception e) {

        }
    }

    @Override
    public void onPermissionResult(int command, int[] args, Object data) {
        // Page commands: 1000 hides both panes, 1003 shows them, 1004 marks learning complete,
        // 1005 pauses or plays, 1006 turns the page, 1007 submits summary results, 1009 moves the
        // video view and 1010 replays.
        switch (command) {
            case 1000:
                controlPane.hidePane();
                topBarPane.hidePane();
                break;
            case 1003:
                topBarPane.showPane();
                controlPane.showPane();
                break;
            case 1004:
                if (playerListener != null) {
                    playerListener.onCompleteLearning(lessonInfo);
                }
                if (PracticeProgress.getInstance().getUserPlayData() != null) {
                    PracticeProgress.getInstance().getUserPlayData().setIsStudyCompleted(true);
                }
                break;
            case 1005:
                // An args[0] of 0 pauses and any other value plays; args must be non-null for this
                // command.
                if (args[0] == 0) {
                    pausePlayback();
                    break;
                }
                resumePlayback();
                break;
            case 1006: {
                // Null args or a nonzero first value waits 1500 ms before turning the page; a zero
                // first value turns it at once.
                int delay = args == null || args[0] != 0 ? 1500 : 0;
                final int selectedPage = pager.getCurrentItem();
                uiHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        int currentItem = pager.getCurrentItem();
                        // The page turns only if it has not changed since the command, so a manual
                        // page change during the delay cancels the turn.
                        if (selectedPage == currentItem) {
                            setPageIndex(currentItem + 1, true);
                        }
                    }
                }, delay);
                break;
            }
            case 1007: {
                // Expects at least three values, which are forwarded unchanged to the listener.
                int first = args[0];
                int second = args[1];
                int third = args[2];
                if (playerListener != null) {
                    playerListener.onSubmitSummaryPage(lessonInfo, first, second, third);
                }
                break;
            }
            case 1009:
                if (audioService != null && audioService.getVideoView() != null) {
                    // The video view's old parent, assumed to be a LinearLayout, is cleared of all
                    // children before the view is added to the container passed as data.
                    if (audioService.getVideoView().getParent() != null) {
                        ((LinearLayout) audioService.getVideoView().getParent()).removeAllViews();
                    }
                    ((LinearLayout) data).addView(audioService.getVideoView());
                }
                break;
            case 1010:
                // Rewinds to the start, plays, and tells PlayerBusiness about the replay.
                resetPlayback();
                resumePlayback();
                PlayerBusiness.getInstance().onReplay();
                break;
            default:
                break;
        }
    }

    @Override
    public void finish() {
        try {
            Logger.log("finish the OCSPlayerActivity=====");
            // Set first, so the ticker stops reposting even if a later step throws.
            exiting = true;
            inBackground = false;
            pendingRefresh = false;
            if (controlPane != null) {
                // Progress is saved from the seek bar before the service and the pages are
                // released.
                PlayerBusiness.getInstance().saveProgress(controlPane.getCurrentSeekBarProgress());
            }
            if (playerListener != null) {
                playerListener.onClose(lessonInfo, totalDuration, playedTime, PlayerBusiness.getInstance().getPendingStudyTime(), PlayerBusiness.getInstance().getPendingUserStudyTime());
            }
            // 清除消息
            if (uiHandler != null) {
                // Removes pending tick messages and the delayed page turns posted through
                // uiHandler.
                uiHandler.removeCallbacksAndMessages(null);
            }

            // 清除定时任务
            if (pageTimer != null) {
                cancelPageTimer();
            }

            if (audioService != null) {
                audioService.release();
            }
            if (timer != null) {
                timer.cancel();
            }
            syncProgress = false;
            exiting = true;

            if (pagerAdapter != null) {
                pagerAdapter.releasePages();
            }
            // The singletons are reset last because the steps above still read them.
            PracticeProgress.getInstance().reset();
            PlayerBusiness.getInstance().release();
        } catch (Exception exception) {
            // If any step fails, the service is still released before the error is logged.
            if (audioService != null) {
                audioService.release();
            }
            Logger.log("onDestroy Excption" + exception.toString());
        }
        try {
            // Each teardown call has its own try, so a failure, such as unregistering a receiver
            // that was never registered, does not stop the rest or super.finish.
            unbindService(audioServiceConnection);
        } catch (Exception exception) {
            Logger.log("unbindService(mServiceConnection) Exception" + exception.toString());
        }
        try {
            unregisterReceiver(closeReceiver);
        } catch (Exception exception) {
            Logger.log("unregisterReceiver(mBroadcastReceiver) Exception:" + exception.toString());
        }
        try {
            unregisterReceiver(playerReceiver);
        } catch (Exception exception) {
            Logger.log("unregisterReceiver(mPlayerReceiver) Exception:" + exception.toString());
        }
        super.finish();
    }

    public void refreshPageControllers() {
        // Does nothing before the adapter exists.
        if (getPagerAdapter() != null) {
            getPagerAdapter().refreshAllControllers();
        }
    }

    public int getCurrentSeconds() {
        // Integer division truncates, so 12999 ms gives 12.
        return audioService != null ? audioService.getCurrentPosition() / 1000 : 0;
    }

    public String getMediaPath() {
        return lessonInfo.mMediaPath + mediaFileSuffix;
    }

    public OCSPlayerAudioService getAudio() {
        return audioService;
    }

    public void nextPage() {
        // Passes true, so the page-selected listener seeks the media to the new page's start.
        setPageIndex(pager.getCurrentItem() + 1, true);
    }

    public void previousPage() {
        setPageIndex(pager.getCurrentItem() - 1, true);
    }

    public OCSViewPager getPager() {
        return pager;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CacheUtil.init(PlayerManager.getInstance().getContext());
        // Options fall back to defaults when the intent carries none, because initViews and
        // parseCourseware read them.
        playerConfig = (PlayerOptions) getIntent().getSerializableExtra(ActionConstants.PLAYER_CONFIG_KEY);
        if (playerConfig == null) {
            playerConfig = new PlayerOptions();
        }
        initExtras();
        setMainLayout();
        appContext = OCSPlayerActivity.this;
        lessonInfo = PlayerBusiness.getInstance().getCurrentLesson();
        // Without a current lesson there is nothing to play; finish checks each view and the
        // service for null.
        if (lessonInfo == null) {
            finish();
            return;
        }
        // initViews needs lessonInfo and playerConfig, and parseCourseware needs the views
        // initViews creates.
        initViews();
        initHooks();
        parseCourseware();
        // Runs alongside parsing; its UI step checks for a null adapter because the pages may not
        // exist yet.
        checkSummaryEvaluation();
        //启动课件回调
        if (playerListener != null) {
            playerListener.onOpen(lessonInfo);
        }
        // 注册关闭播放器广播
        registerReceiver(closeReceiver, new IntentFilter(CLOSE_ACTION));

        //注册selected text
        if (playerConfig.isSelectedWordOn()) {
            topBarPane.showSelectedWordMenu();
        } else {
            topBarPane.hideSelectedWordMenu();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The barrages are released here only if they reached the prepared state.
        if (bulletHellView != null && bulletHellView.isPrepared()) {
            bulletHellView.release();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Read by onMessage to defer page redraws until onResume.
        inBackground = true;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Redraws the pages the ticker changed while the activity was paused, then clears both
        // flags.
        if (pager != null && pendingRefresh) {
            pagerAdapter.notifyDataSetChanged();
        }
        inBackground = false;
        pendingRefresh = false;
    }

    @Override
    public void onBackPressed() {
        // The back key is ignored while readyToExit is false.
        if (readyToExit) {
            super.onBackPressed();
        }
    }

    private void bindAudioService() {
        Intent intent = new Intent(this, OCSPlayerAudioService.class);
        // BIND_AUTO_CREATE creates the service if needed, and the connection callback then drives
        // playback.
        bindService(intent, audioServiceConnection, Context.BIND_AUTO_CREATE);
    }

    public void pausePlayback() {
        // Clearing syncProgress first stops the ticker from moving the seek bar and counting study
        // time.
        syncProgress = false;
        if (audioService != null) {
            audioService.pause();
        }
        controlPane.showPausedState();
        if (playerListener != null) {
            playerListener.onPause(lessonInfo, playedTime, totalDuration);
        }
        if (bulletHellView != null && bulletHellView.isPrepared()) {
            bulletHellView.pause();
        }
    }

    public void resumePlayback() {
        // Playing clears the completed state and lets ticks resume counting.
        pendingSeek = false;
        if (audioService != null) {
            audioService.play();
        }
        controlPane.showPlayingState();
        syncProgress = true;
        if (playerListener != null) {
            playerListener.onPlay(lessonInfo, totalDuration);
        }
        if (bulletHellView != null && bulletHellView.isPrepared()) {
            bulletHellView.resume();
        }
    }

    public void seekTo(int timeMillis, boolean fromUser) {
        // currentPosition is set at once, so the next tick shows the new time even before the
        // player reports it.
        currentPosition = timeMillis;
        if (audioService != null) {
            audioService.seekTo(timeMillis);
        }
        if (fromUser) {
            controlPane.updateSeekBarProgress(timeMillis);
        } else {
            controlPane.setSeekBarProgress(timeMillis);
        }
    }

    private void onPlaybackComplete() {

        try {
            // pendingSeek makes the next play click restart from the beginning, and clearing
            // syncProgress stops the ticker from counting.
            pendingSeek = true;
            syncProgress = false;

            seekTo(audioService.getDuration(), false);
            controlPane.showPausedState();

            // If the pager is not already on the last page, it selects the last index by adapter
            // count.
            if (pageCount - 1 != pager.getCurrentItem()) {
                setPageIndex(pagerAdapter.getCount() - 1, false);
            }
            if (audioService.isPlaying()) {
                audioService.pause();
            }

            // 记录课件播放进度
            PlayerBusiness.getInstance().saveProgress(controlPane.getCurrentSeekBarProgress());
            if (playerListener != null) {
                playerListener.onComplete(lessonInfo, totalDuration);
            }

            showNextLessonDialog();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void checkSummaryEvaluation() {
        // The evaluation check runs on a new thread, and its result is applied on the UI thread.
        new Thread(new Runnable() {
            @Override
            public void run() {

                final boolean needEvaluate = SatisfactionApi.isEvaluationRequired(lessonInfo.mUserID, "" + lessonInfo.mClassID, "" + lessonInfo.mLessonID);

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The prompt opens only when the check returned false and the current page
                        // is a summary page.
                        if (!needEvaluate && getPagerAdapter() != null && getPagerAdapter().getCurrentPage() != null && getPagerAdapter().getCurrentPage().getPageType() == PageType.SUMMARY) {
                            showEvaluateDialog();
                        }
                    }
                });

            }
        }).start();
    }

    private void showNextLessonDialog() {
        if (PlayerBusiness.getInstance().hasNextLesson()) {
            // The back key is disabled while the next-lesson offer is active.
            readyToExit = false;
            Dialog dialog = nextLessonDialog;
            // A dialog that is already showing is not shown twice.
            if (dialog != null && dialog.isShowing()) {
                return;
            }
            nextLessonDialog = DialogUtils.showMultiButtonDialog(appContext,
                    "继续播放下一课？",
                    false,
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            nextLessonDialog.dismiss();
                        }
                    },
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            nextLessonDialog.dismiss();
                            pager.setVisibility(View.GONE);
                            loadingLayout.setVisibility(View.VISIBLE);
                            TaskScheduler2.executeLegacyTask(new TaskScheduler2.LegacyAsyncTask<Object, Integer>(null) {
                                @Override
                                public Integer onDoInBackground(Object param) {
                                    // Runs in the background: advances to the next lesson and
                                    // checks play permission; only on a 0 result does it clear the
                                    // lesson info, parse the new lesson and reset PlayerBusiness.
                                    lessonInfo = PlayerBusiness.getInstance().nextLesson();
                                    int result = OcsPlayerLauncher.getInstance().checkPlayPermission(
                                            lessonInfo.mUserID
                                            , lessonInfo.mUserToken
                                            , lessonInfo.mLessonID
                                            , lessonInfo.mMediaPath);
                                    if (result == 0) {
                                        PlayerBusiness.getInstance().setLessonInfo(null);
                                        result = PlayerBusiness.getInstance().parseXml(lessonInfo.mMediaPath, "index.xml");
                                        PlayerBusiness.getInstance().reset();
                                    }
                                    return result;
                                }

                                @Override
                                public void onPostExecuteForeground(Integer result) {
                                    if (result == 0) {
                                        // On success the activity's counters are reset, the old
                                        // media is released, and startPlayback prepares the new
                                        // file while the running ticker is reused.
                                        resetState();
                                        pageCount = PlayerBusiness.getInstance().getPageCount();
                                        audioService.release();
                                        startPlayback();
                                        controlPane.setPageInfo(pager.getCurrentItem() + 1, pageCount);
                                        topBarPane.setTitle(lessonInfo.mLessonName);
                                    } else if (result != -2 && result != -4) {
                                        if (playerListener != null) {
                                            playerListener.onError(lessonInfo, result, "权限认证不通过");
                                        }
                                        OCSPlayerActivity.this.finish();
                                    } else {
                                        if (playerListener != null) {
                                            playerListener.onError(lessonInfo, result, "解析课件失败");
                                        }
                                        OCSPlayerActivity.this.finish();
                                    }
                                }
                            });
                        }
                    });
        }
    }

    /**
     * 注册播放器广播接收
     */
    private void registerPlayerReceiver() {
        // Registered only once; the null check keeps a later service reconnection from registering
        // it again.
        if (playerReceiver == null) {
            playerReceiver = new PlayerReceiver(this);
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("hujiangclass.action.capture");// 截屏
            intentFilter.addAction("android.intent.action.NEW_OUTGOING_CALL"); // 去电
            intentFilter.addAction("android.intent.action.PHONE_STATE"); // 来电
            registerReceiver(playerReceiver, intentFilter);
        }
    }

    private void resetState() {
        // Returns each per-lesson counter and flag to its starting value, including -100, so the
        // first message of the new lesson updates the page.
        totalDuration = 0;
        lastSeekProgress = 0;
        notifyPageChange = true;
        playedTime = 0;
        pageCount = 0;
        waitingForAnswer = false;
        lastPageIndexValue = -100;
        currentPosition = 0;
        pendingSeek = false;
        canAutoPlay = true;
        elapsedMillis = 0;
    }

}
