/*
 * Hosts the courseware player on Android: it inflates its layout, wires the courseware pager,
 * control bar, loading and error overlays, watermarks and the danmaku barrage view, then runs a
 * lesson from opening to release. openLessons checks the list and picks a lesson, loadLesson
 * decrypts or parses it on a BaseTask, preparePlayer hands a new OcsPlayer to the
 * PlaybackController singleton, and startLesson restores story history and starts or holds
 * playback. Playback callbacks (onPrepared, onSeekStarted, onSeekCompleted, onInfo and the two
 * timer ticks) then keep pages, controls and barrage in step with the media time. Lesson, page and
 * session state lives in the PlayerBusiness, PlaybackController, PlayerManager and
 * PracticeProgress singletons rather than in this view. reset, stopLesson and releaseResources
 * tear a lesson down and save progress, and the released flag turns later saveProgress calls into
 * no-ops until startLesson clears it.
 */
package com.quavivik.ocs.playv5.widget;

import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;

import com.quavivik.ocs.bullethell.LMSBulletHellView;
import com.quavivik.ocs.player.R;
import com.quavivik.ocs.player.djinni.LessonInfo;
import com.quavivik.ocs.player.djinni.MediaType;
import com.quavivik.ocs.player.djinni.PageInfo;
import com.quavivik.ocs.player.djinni.StoryInfo;
import com.quavivik.ocs.player.djinni.XmlVersion;
import com.quavivik.ocs.playv5.base.BaseOCSPlayerView;
import com.quavivik.ocs.playv5.media.OCSVideoView;
import com.quavivik.ocs.playv5.model.OcsOralReportModel;
import com.quavivik.ocs.playv5.model.PageViewModel;
import com.quavivik.ocs.playv5.model.StoryHistory;
import com.quavivik.ocs.playv5.playerbox.PlayerBoxView;
import com.quavivik.ocs.playv5.ui.ele.EleTextView;
import com.quavivik.ocs.playv5.ui.page.OCSPlayerCourseware;
import com.quavivik.ocs.playv5.widget.drawingboard.DrawingBoard;
import com.quavivik.ocs.playv5.widget.loading.OCSLoadingContainer;
import com.quavivik.ocs.playv5.widget.loading.OCSPlayerLoadingView;
import com.quavivik.supermenu.SuperMenuManager;
import com.quavivik.trunk.TrunkFileUtils;
import com.mitalia.makerx.ocs.decrypt.model.CoursewareModel;
import com.mitalia.makerx.ocs.decrypt.model.OCSDecryptData;
import com.mitalia.makerx.ocs.decrypt.model.UserSignModel;

import sdk.player.PlayerManager;
import app.util.FileUtils;
import app.util.Logger;
import app.util.NetworkUtils;
import app.lib.common.util.ToastUtils2;
import app.core.SdkConfig;
import app.env.Environment2;
import app.sdk.core.analytics.Analytics;
import app.player2.OcsHostManager;
import app.player2.OcsPlayerListener;
import app.player2.PlayerBusiness;
import app.player2.PlayerViewConfig;
import app.sdk.player.barrage.model.BarrageMessage;
import app.dialog2.CommonDialog;
import app.player.dialog.QuestionAlertDialog;
import app.config.LessonItem;
import app.config.PageTiming;
import app.ui.DialogUtils;
import app.ui.PreferenceUtils;
import app.ui.SatisfactionApi;
import app.player3.ExpressionEngine;
import app.player3.PagePlayerManager;
import app.player3.PageStateCache;
import app.player3.PlaybackController;
import app.player3.PlayerError;
import app.player3.StoryNavigator;
import app.player3.TaskExecutor;
import app.task3.BaseTask;
import app.font.FontManager;
import app.player.listener.EmptyControlListener;
import app.player.listener.FinishListener;
import app.player.listener.PlaybackControlListener;
import app.player.media.OcsPlayer;
import app.player.media.PlayerEvent;
import app.player.media.PlayerOptions;
import app.player.listener2.DisplayDispatcher;
import app.player.listener2.PlayerStateDispatcher;
import app.player.trigger.BarrageManager;
import app.player.trigger.CacheUtil;
import app.player.trigger.CoursewareDirs;
import app.player.trigger.DeviceInfo;
import com.quavivik.common.util.DeviceUtils;
import app.player.trigger.GestureHelper;
import lib.app.ocs.play.util.LockTips;
import app.player.trigger.ScreenAdapter;
import app.screenshot.ScreenshotCallback;
import app.screenshot.ScreenshotUtils;
import ocs.player.dialog.FeedbackDialog;
import ocs.player.dialog.PlayerController;
import ocs.player.dialog.PlayerEventListener;
import ocs.player.dialog.SlideGestureSettings;
import ui.popup.Popup;
import app.player.progress.PracticeProgress;
import ocs.report.OcsReporter;
import app.ocs.courseware.CoursewareDecryptor;
import lib.decrypt.sdk.core.api.stats.StatReporter;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import master.flame.danmaku.controller.DrawHandler;
import master.flame.danmaku.danmaku.model.BaseDanmaku;
import master.flame.danmaku.danmaku.model.DanmakuTimer;
import master.flame.danmaku.ui.widget.DanmakuSurfaceView;

import org.json.JSONObject;

/**
 * Playback, page, gesture and lifecycle callbacks arrive through the overridden listener methods
 * below; the inherited registerListeners and unregisterListeners bracket the time they are wired,
 * from startLesson until reset or releaseResources.
 */
public class OCSPlayerView extends BaseOCSPlayerView implements PlaybackControlListener {

    /**
     * Codes passed as the order argument of onPermissionResult. Only the two toggle codes are sent
     * from inside this class (onClick, onDoubleTap and the single-tap gesture); every other code
     * must come from outside callers, together with the pages and valueObject each case expects.
     */
    private static final int MESSAGE_TYPE_TOGGLE_CONTROL = 1000;
    private static final int MESSAGE_TYPE_TOGGLE_PLAY = 1002;
    private static final int MESSAGE_COMPLETE_LEARNING = 1004;
    private static final int MESSAGE_TYPE_PAGE_FINISHED = 1006;
    private static final int MESSAGE_TYPE_SUBMIT_SUMMARY_RESULT = 1007;
    private static final int MESSAGE_TYPE_RESTUDY = 1010;
    private static final int MESSAGE_TYPE_STORY_CHANGED = 1011;
    private static final int MESSAGE_TYPE_GO_TO_PAGE = 1012;
    private static final int MESSAGE_TYPE_SHOW_ALERT = 1020;
    private static final int MESSAGE_TYPE_SHOW_SUMMARY_ELEMENT = 1028;
    private static final int MESSAGE_TYPE_SUMMARY_PAGE_READY = 1031;
    private static final int MESSAGE_TYPE_FETCH_ORAL_SCORE = 1033;

    /**
     * Public and static, so any code can set it and the value is shared by every instance of this
     * view. While true, the automatic pause near the end of a page in onMediaSizeChanged is
     * skipped.
     */
    public static boolean skipAutoPause;
    private OCSPlayErrorView errorView;
    private OCSGuideView guideView;
    /**
     * Recorded at the start of openLessons as whether PlaybackController already held a player.
     * onPause and onStop hide the loading overlay only when this is false.
     */
    private boolean hadPlayerBefore;
    /**
     * Direction of the seek in progress: 1 forward, -1 backward, 0 none. onSeekStarted sets it,
     * onSeekCompleted uses it to choose the page search direction and then resets it to 0, and
     * onInfo reports a stall only while it is 0.
     */
    private int seekDirection;
    private PlayerViewConfig uiConfig;
    private FeedbackDialog evaluateDialog;
    private OCSAlertView alertView;
    private boolean retrying;
    /**
     * While true, onVideoSizeChanged stops moving pages forward by time, so the page chosen before
     * the seek is kept until that seek completes.
     */
    private boolean seekPending;
    private RelativeLayout copyrightLayout;
    private OCSBreathingTextView breathingText;
    private SecurityView securityView;
    private RelativeLayout speedPlayerLayout;
    private OCSSpeedPlayerView speedPlayerView;
    /**
     * Set by reset and releaseResources and cleared by startLesson. saveProgress returns at once
     * while it is true, so progress is not written again after a teardown.
     */
    private boolean released;
    /**
     * The OcsReporter.sdkVersion value for which checkXmlVersion last ran its dialogs; the check
     * runs at most once per distinct value.
     */
    private String lastVersionChecked;
    private GestureHelper gestureHelper;
    /**
     * Captured in onWindowVisibilityChanged when the window becomes GONE, from getTotalStudyTime
     * and getUserStudyTime respectively. releaseResources reports them and passes them to onClose;
     * if the window never went GONE they are still 0.
     */
    private int savedStudyTime;
    private int savedExitTime;
    /**
     * Whether onProgress has already switched the control view into its loading display; onSeek
     * sets it back to false.
     */
    private boolean progressInitialized;
    /**
     * Set by decryptLesson after it has reported a failure itself, so loadLesson's onSuccess skips
     * its own Analytics and error event for the same failure. stopLesson clears it for the next
     * lesson.
     */
    private boolean decryptFailed;
    public OcsPlayerListener playerCallback;
    private OCSPlayerCourseware coursewareView;
    private PlayerController controlView;
    private RelativeLayout controlContainer;
    private RelativeLayout customLayout;
    /**
     * End of the buffered range in milliseconds, derived from the percentage in onBufferingUpdate.
     * onSeekStarted treats a target between the current position and this value as already
     * buffered.
     */
    private int maxBufferPosition;
    private LinearLayout linearContainer;
    /**
     * True after a buffering-ended info (702) and false after buffering starts (701) or after a
     * seek outside the buffered range. onMediaReady and onPause hide the loading overlay only
     * while it is true.
     */
    private boolean wasBuffering;
    private OCSNotWifiTipsDialog notWifiDialog;
    /**
     * True when the last online seek target lay between the current position and
     * maxBufferPosition. While true, onInfo neither shows the buffering overlay on 701 nor reports
     * a missing network as an error.
     */
    private boolean bufferingFromNetwork;
    private PlayerBoxView playerBox;
    public QuestionAlertDialog lightTipsDialog;
    private Popup loadingView;
    public QuestionAlertDialog upgradeDialog;
    private OCSLoadingContainer loadingContainer;
    private LMSBulletHellView bulletHellView;
    private Context viewContext;
    /**
     * Where the current touch went down; a later ACTION_MOVE farther than 20 px from it on either
     * axis cancels the long-press speed-up.
     */
    private float touchDownX;
    private CommonDialog tipsDialog;
    private float touchDownY;
    private QuestionAlertDialog continueDialog;
    /**
     * Filled asynchronously by checkEvaluate; onIndexChanged only offers the evaluation dialog on
     * a summary page while this is true.
     */
    private boolean evaluateEnabled = false;
    /**
     * Set by hideBarrage when the barrage view is not yet prepared, so the prepared callback
     * leaves it hidden; showBarrage clears it.
     */
    private boolean barrageHidden = false;
    /**
     * Set by checkOffline when the host accepts an offline check with status -994. onPrepared then
     * pauses and shows the resource-changed error instead of setting up playback.
     */
    public boolean resourceChangedFlag = false;

    /**
     * Shared by the error view's refresh button and the control listener's reset. It reads the
     * controller's progress, so it does nothing while controlView is null.
     */
    private View.OnClickListener retryClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (controlView != null) {
                retrying = true;
                int controllerProgress = controlView.getControllerProgress();
                if (controllerProgress == 0) {
                    // At position 0, the lesson list is reopened at the current lesson's index
                    // in it. openLessons uses 0 when that index is out of range.
                    List<LessonItem> lessonList = PlayerBusiness.getInstance().getLessonList();
                    openLessons(lessonList, lessonList != null ? lessonList.indexOf(PlayerBusiness.getInstance().getCurrentLesson()) : 0);
                } else {
                    // A non-zero position is replayed from page index 0 by a seek through seekTo,
                    // which shows a network error instead when an online lesson has no network.
                    PlayerBusiness.getInstance().setPageIndex(0);
                    seekTo(controllerProgress, true);
                }
            }
        }
    };

    /**
     * Receives messages from the feedback page. A JSON object such as {"isEvaluate":1} stores
     * evaluation status 1 for the current lesson's user, class and evaluation business id, which
     * makes showEvaluateDialog return early from then on; any other value is ignored and malformed
     * JSON is caught and printed.
     */
    public FeedbackDialog.FeedbackCallback satisfactionListener = new FeedbackDialog.FeedbackCallback() {
        @Override
        public void onJsMessage(String json) {
            try {
                JSONObject messageObj = new JSONObject(json);
                if (messageObj.has("isEvaluate") && messageObj.getInt("isEvaluate") == 1) {
                    // 已提交
                    LessonItem item = PlayerBusiness.getInstance().getCurrentLesson();
                    if (item == null) {
                        return;
                    }
                    SatisfactionApi.saveEvaluateStatus(
                            item.mUserID,
                            "" + item.mClassID,
                            "" + item.mEvaluateBusinessId,
                            1);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void close() {
            // Dismissing runs the dismiss listener set in showEvaluateDialog, which resumes
            // playback.
            evaluateDialog.dismiss();
        }

        @Override
        public void onDismiss() {
        }
    };

    /**
     * Shows the buffering overlay. onSeekStarted posts it with a 300 ms delay while the player is
     * still preparing; a buffering-ended info, reset and releaseResources remove it again.
     */
    private Runnable bufferingRunnable = new Runnable() {
        @Override
        public void run() {
            showLoading(R.string.ocs_player_state_buffering);
        }
    };

    /**
     * Cleared at the start of every dispatched touch event and set only by a move past the 20 px
     * threshold. Because the next event clears it again, the restore message sent on ACTION_UP
     * still runs after a drag.
     */
    private boolean touchMoved = false;

    // A long press speeds playback up, releasing the finger restores the saved speed.
    public final Handler gestureHandler = new Handler(Looper.myLooper()) {
        @Override
        public void dispatchMessage(@NonNull Message msg) {
            super.dispatchMessage(msg);
            if (touchMoved) {
                return;
            }
            // Message 1 is queued 800 ms after ACTION_DOWN and removed on up, cancel or a large
            // move, so it only arrives for a finger held still; the speed goes to 2.0 only if
            // playback is already running. Message 2 always restores the saved global speed and
            // hides the speed badge.
            if (msg.what == 1 && PlaybackController.getInstance().isPlaying()) {
                setSpeed(2.0F);
                showSpeedPlayer();
            } else if (msg.what == 2) {
                restoreSpeed();
                hideSpeedPlayer();
            }
        }
    };

    /**
     * Scratch objects reused by dispatchTouchEvent on each ACTION_DOWN, so no new objects are made
     * per touch; their contents only mean something during that call.
     */
    public Rect textBounds = new Rect();
    public RectF textRect = new RectF();
    public int[] locationArray = new int[2];

    public OCSPlayerView(Context context) {
        this(context, null);
    }

    public OCSPlayerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Every constructor only chains to the base class; the child views are created in
     * setupSubViews.
     */
    public OCSPlayerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public OCSPlayerView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public void setupSubViews(Context context) {
        // viewContext has to be set first: every child view below is built with it, and later
        // methods use it for network checks and dialogs.
        viewContext = context;
        SlideGestureSettings.getInstance().loadSlideGesture();
        // The gesture helper is created before the layout is inflated, so onTouchEvent can use it
        // as soon as any touch arrives.
        initGesture(context);
        View rootView = LayoutInflater.from(context).inflate(R.layout.ocs_player_view, this);
        setBackgroundColor(Color.BLACK);
        this.playerBox = (PlayerBoxView) rootView.findViewById(R.id.player_box);
        coursewareView = new OCSPlayerCourseware(context);
        coursewareView.setNotifyCommand(this);
        coursewareView.setGestureListener(this);
        // The courseware pager becomes the box's main view; the box stays GONE until startLesson
        // makes it visible.
        this.playerBox.setMainView(coursewareView);
        this.playerBox.onPlayerInit();
        this.playerBox.setVisibility(View.GONE);
        this.playerBox.setGestureListener(this);
        controlContainer = (RelativeLayout) rootView.findViewById(R.id.player_control);
        // Default control bar; setControlView can replace it later and re-attaches the same
        // control listener.
        controlView = new OCSPlayerControlView(viewContext);
        ((OCSPlayerControlView) controlView).setEventListener(getSimpleOCSControlListener());
        controlContainer.addView((View) controlView);
        customLayout = (RelativeLayout) findViewById(R.id.custom_layout);
        copyrightLayout = (RelativeLayout) findViewById(R.id.copyright_layout);
        breathingText = new OCSBreathingTextView(viewContext);
        securityView = new SecurityView(viewContext);
        RelativeLayout.LayoutParams p = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        securityView.setLayoutParams(p);
        copyrightLayout.addView(securityView);
        copyrightLayout.addView(breathingText);
        speedPlayerView = new OCSSpeedPlayerView(viewContext);
        speedPlayerLayout = (RelativeLayout) findViewById(R.id.speed_player_layout);
        speedPlayerLayout.addView(speedPlayerView);

        notWifiDialog = (OCSNotWifiTipsDialog) rootView.findViewById(R.id.not_wifi_dialog_view);
        // Closing the not-Wi-Fi tip resumes playback only when the lesson auto-plays and the user
        // has not paused by hand, and it tells the host which auto-play setting applied.
        notWifiDialog.setOcsNotWifiClickListener(new FinishListener() {
            @Override
            public void onFinished() {
                boolean status = PlayerBusiness.getInstance().isAutoPlay();
                if (status && !PlaybackController.getInstance().isManualPaused()) {
                    startPlay();
                }
                if (playerCallback != null) {
                    playerCallback.onNotWifiResume(status);
                }
                notWifiDialog.hide();
            }
        });
        loadingContainer = (OCSLoadingContainer) rootView.findViewById(R.id.player_loading);
        loadingContainer.setNotifyCommand(this);
        loadingView = new OCSPlayerLoadingView(viewContext);
        loadingContainer.addView((View) loadingView);
        // The loading overlay starts with a white background; hideLoading switches it to
        // transparent and showLoading never sets white again, so only loading shown before the
        // first hide is on white.
        loadingContainer.setBackgroundColor(Color.WHITE);
        bulletHellView = (LMSBulletHellView) rootView.findViewById(R.id.bullet_hell);
        // Once the barrage is prepared it is moved to the current playback position, paused while
        // playback is locked or the guide is visible, and shown only if the stored barrage switch
        // (default true) is on and hideBarrage has not been called meanwhile.
        bulletHellView.setCallback(new DrawHandler.Callback() {
            @Override
            public void prepared() {
                boolean playLocked = PlayerBusiness.getInstance().isPlayLocked();
                if (PlaybackController.getInstance().getCurrentPosition() > 0) {
                    seekBarrage(PlaybackController.getInstance().getCurrentPosition());
                }
                if (playLocked || (guideView != null && guideView.isShown())) {
                    pauseBarrage();
                }
                if (PreferenceUtils.getBoolean("com.quavivik.ocs.barrage.switch", true) && !barrageHidden) {
                    bulletHellView.show();
                }
            }

            @Override
            public void updateTimer(DanmakuTimer message) {
            }

            @Override
            public void danmakuShown(BaseDanmaku payload) {
            }

            @Override
            public void drawingFinished() {
            }
        });
        // The barrage starts hidden; the prepared callback above decides whether to show it.
        bulletHellView.hide();
        alertView = (OCSAlertView) rootView.findViewById(R.id.player_alert_dialog);
        // Focus lets back-key presses reach onKeyDown.
        setFocusableInTouchMode(true);
        requestFocus();
    }

    /**
     * The barrage takes one third of the height, for example 360 px of a 1080 px tall view, and
     * uses text scale 1.0 on tablets and 0.6 otherwise.
     */
    @Override
    public void applyLayoutSize(int w, int h) {
        playerBox.resizeToScreen();
        bulletHellView.getLayoutParams().height = h / 3;
        bulletHellView.setScaleTextSize(DeviceUtils.isTablet() ? 1.0f : 0.6f);
        coursewareView.refreshWhiteBoard();
        alertView.updateLayout();
    }

    public void clearPageListener() {
        PagePlayerManager.getInstance().releaseAll();
    }

    public void clearBarrageListener() {
        BarrageManager.getInstance().setRecordListener(null);
    }

    /**
     * Tears down the player and the lesson singletons; after this, startLesson is needed before
     * playback can run again.
     */
    @Override
    public void releaseResources() {
        super.releaseResources();
        if (playerBox != null) {
            this.playerBox.stopPlayback();
        }
        if (coursewareView != null) {
            coursewareView.release();
        }
        // Called without a null check, so setupSubViews must have run before this.
        bulletHellView.release();
        if (securityView != null) {
            securityView.reset();
        }
        // Runs while released is still false from startLesson, so progress is written here; if
        // reset already ran, released is true and this does nothing.
        saveProgress();
        FontManager.getInstance().release();
        TaskExecutor.getInstance().purge();
        ExpressionEngine.getInstance().clearVariables();
        PageStateCache.getInstance().clearCache(); //Clear all cached page data.
        removeCallbacks(this.bufferingRunnable);

        // Both events and onClose use the times captured when the window became GONE; the exit
        // time in the events comes from the saved user play data instead.
        LessonItem currentLesson = PlayerBusiness.getInstance().getCurrentLesson();
        if (currentLesson != null) {
            if (PlayerBusiness.getInstance().getSavedUserPlayData() != null) {
                int currentExitTime = PlayerBusiness.getInstance().getSavedUserPlayData().getExitTimeInMills();
                OcsReporter.reportEventWithParams("10000111", new String[]{"lessonId", "studyTime", "currentTime"}, new String[]{String.valueOf(currentLesson.mLessonID), String.valueOf(savedStudyTime), String.valueOf(currentExitTime)});
                OcsReporter.reportEventWithParams("10000108", new String[]{"lessonId", "studyTime", "currentTime"}, new String[]{String.valueOf(currentLesson.mLessonID), String.valueOf(savedStudyTime), String.valueOf(currentExitTime)});
            }
            if (playerCallback != null) {
                playerCallback.onClose(currentLesson, PlaybackController.getInstance().getDuration(), PlaybackController.getInstance().getCurrentPosition(), savedStudyTime, savedExitTime);
            }
        }

        if (PagePlayerManager.getInstance().getCurrentPage() != null) {
            PagePlayerManager.getInstance().getCurrentPage().release();
        }
        unregisterListeners();

        // Listeners are removed and the player released only when a player exists.
        if (PlaybackController.getInstance().getPlayer() != null) {
            PlaybackController.getInstance().removeListeners();
            PlaybackController.getInstance().release();
        }

        // These singleton resets come after onClose and the reports above, which still read the
        // current lesson and player values.
        PracticeProgress.getInstance().reset();
        PlayerBusiness.getInstance().release();
        OcsReporter.regenerateSessionId();
        PlayerManager.getInstance().setSession(null);
        released = true;
    }

    /**
     * Orientation changes are ignored while the control bar is locked.
     */
    @Override
    public void switchOrientation(boolean landscape) {
        if (controlView != null && OCSPlayerControlView.isLocked((OCSPlayerControlView) controlView)) {
            return;
        }
        super.switchOrientation(landscape);
    }

    /**
     * Returns the permission status from TrunkFileUtils; a 0 stays 0 only when index.hjmp3 exists
     * in the lesson directory, otherwise -2. The directory is the media path itself, or the folder
     * FileUtils.getFileDir gives for it when the path is a file. loadLesson parses index.xml only
     * on 0.
     */
    private int checkLessonPermission(String userId, String mUserToken, long mLessonID, String mMediaPath) {
        int status = TrunkFileUtils.checkPermission(PlayerManager.getInstance().getContext(), mLessonID, userId, mUserToken);
        if (status == 0) {
            String zipPath = new File(mMediaPath).isFile() ? FileUtils.getFileDir(mMediaPath) : mMediaPath;
            if (!new File(zipPath, "index.hjmp3").exists()) {
                return -2;
            }
            status = 0;
        }
        return status;
    }

    private void showAlert() {
        this.alertView.showAlert();
    }

    private void showError(PlayerError error) {
        showError(error, error.toIntValue());
    }

    /**
     * Always hides the loading overlay first; the error view is created and added only once and
     * then reused for every later error.
     */
    private void showError(final PlayerError error, int errorCode) {
        hideLoading();

        if (errorView == null) {
            errorView = new OCSPlayErrorView(viewContext);
            errorView.setOCSPlayErrorListener(new OCSPlayErrorView.ErrorActionListener() {
                @Override
                public void onBackClicked(View view) {
                    onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
                }

                @Override
                public void onRefreshClicked(View view) {
                    if (error == PlayerError.RESOURCE_CHANGED_ERROR) {
                        return;
                    }
                    errorView.showLoading();
                    retryClickListener.onClick(view);
                }
            });
            addView(errorView);
        }
        // Defaults: the generic loading message with a refresh button. Each listed case only swaps
        // the message, the button text or the refresh visibility.
        int strRes = R.string.ocs_loading_error;
        int backStr = R.string.ocs_refresh;
        boolean isRefreshVisible = true;
        switch (error) {
            case DECRYPT_ERROR:
                strRes = R.string.ocs_decrypt_error;
                break;
            case NETWORK_UNAVAILABLE_ERROR:
                strRes = R.string.ocs_network_unvailable;
                backStr = R.string.ocs_retry;
                break;
            case RESOURCE_CHANGED_ERROR:
                strRes = R.string.ocs_error_resource_changed;
                isRefreshVisible = false;
                // A changed resource cannot be retried, so the refresh button is hidden and the
                // host is asked to delete the lesson.
                if (null != playerCallback) {
                    playerCallback.deleteLesson();
                }
                break;
            case USER_PLAYBACK_RIGHTS_EXPIRE:
                strRes = R.string.ocs_error_layback_rights_expire;
                break;
            default:
                break;
        }
        SpannableStringBuilder builder = new SpannableStringBuilder(getResources().getString(strRes));
        // With error codes enabled in the session, the code is appended in the wrong-answer color;
        // for code 1001 the text " (1001)" is added and the span covers its last 7 characters.
        if (PlayerManager.getInstance().getSession().includeErrorCode()) {
            String appendStr = " (" + errorCode + ")";
            builder.append(appendStr);
            builder.setSpan(
                    new ForegroundColorSpan(getResources().getColor(R.color.ocs_exe_text_bg_wrong_stoke)),
                    builder.length() - appendStr.length(),
                    builder.length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        // The back button is hidden only when a UI config exists and turns it off.
        if (null != uiConfig && !uiConfig.isShowBack) {
            errorView.hideBackButton();
        }
        errorView.showSpannableErrorWithRetry(builder, getResources().getString(backStr), isRefreshVisible);
    }

    /**
     * Offers the satisfaction survey only in study or review mode, for a current lesson not yet
     * marked evaluated. The dialog is built once, with the URL of that first call, and reused;
     * showing it pauses playback and its dismissal resumes it.
     */
    private void showEvaluateDialog() {
        boolean studyMode = PlayerBusiness.getInstance().isStudyMode();
        boolean reviewMode = PlayerBusiness.getInstance().isReviewMode();
        Logger.debug("SatisfactionUtils isStudyStatus = " + studyMode);
        if (studyMode || reviewMode) {
            try {
                LessonItem item = PlayerBusiness.getInstance().getCurrentLesson();
                if (item == null) {
                    return;
                }
                String userId = item.mUserID;
                String classId = "" + item.mClassID;
                String businessId = "" + item.mEvaluateBusinessId;
                if (SatisfactionApi.getEvaluateStatus(userId, classId, businessId) == 1) {
                    return;
                }
                String url = SatisfactionApi.getEvaluationPageUrl(userId, classId, businessId);
                if (evaluateDialog == null) {
                    evaluateDialog = new FeedbackDialog(viewContext, url, satisfactionListener);
                    evaluateDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            PlaybackController.getInstance().resume();
                        }
                    });
                }
                evaluateDialog.setDialogWidth(-1);
                evaluateDialog.setCloseIcon(R.drawable.ocs_btn_close_expand_selector);
                if (!evaluateDialog.isShowing()) {
                    evaluateDialog.show();
                    PlaybackController.getInstance().pause();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns whether the guide was shown; it is shown only when isGuideEnabled approves the step,
     * after addGuideView attaches the guide view.
     */
    private boolean showGuide(int index) {
        if (!isGuideEnabled(index)) {
            return false;
        }
        addGuideView();
        guideView.setStep(index);
        if (!guideView.isShown()) {
            guideView.setVisibility(View.VISIBLE);
        }
        return true;
    }

    private boolean isGuideEnabled(int index) {
        return false;
    }

    /**
     * A double tap goes through the same checks as the toggle-play code.
     */
    @Override
    public void onDoubleTap(View view) {
        onPermissionResult(MESSAGE_TYPE_TOGGLE_PLAY, null, null);
    }

    /**
     * Dispatches on the order code. The summary-result, go-to-page and show-alert cases read pages
     * without a null check, so their callers must pass an array of the length each case reads.
     */
    @Override
    public void onPermissionResult(int order, int[] pages, Object valueObject) {
        final LessonItem lesson = PlayerBusiness.getInstance().getCurrentLesson();
        switch (order) {
            // Taps toggle the controls only when the session enables click-to-toggle.
            case MESSAGE_TYPE_TOGGLE_CONTROL:
                if (PlayerManager.getInstance().getSession().isClickToToggleControl()) {
                    if (controlView != null) {
                        controlView.toggle();
                    }
                }
                break;
            // Nothing happens while the control bar is locked, the business layer forbids
            // toggling, or the current page waits for an answer. A play-locked lesson that may
            // skip but does not play on question pages jumps to the next page; one that may not
            // skip shows the lock tip. Only a locked lesson that may skip and plays on question
            // pages falls through to normal play or pause.
            case MESSAGE_TYPE_TOGGLE_PLAY:
                if (controlView != null && !OCSPlayerControlView.isLocked((OCSPlayerControlView) controlView) && PlayerBusiness.getInstance().canTogglePlay()
                        && !PlayerBusiness.getInstance().isWaitingAnswer(PlayerBusiness.getInstance().getCurrentPageIndex())) {
                    if (PlayerBusiness.getInstance().isPlayLocked()
                            && (!PracticeProgress.getInstance().canSkipQuestion() || !lesson.mPlayWhenQuestionPage)) {
                        if (PracticeProgress.getInstance().canSkipQuestion()) {
                            PlaybackController.getInstance().next();
                        } else {
                            LockTips.show(getContext());
                        }
                    } else if (PlaybackController.getInstance().isPlaying()) {
                        // playMode records why playback stopped or started: 2 after this manual
                        // pause and 1 on resume.
                        PlaybackController.getInstance().pause();
                        PlaybackController.getInstance().playMode = 2;
                    } else {
                        PlaybackController.getInstance().playMode = 1;
                        // At the end, with controller progress equal to the duration, playback
                        // restarts from 0; the second argument of seekTo is false when page 0 is
                        // interactive.
                        if (controlView != null && controlView.getControllerProgress() == PlaybackController.getInstance().getDuration()) {
                            boolean question = PlayerBusiness.getInstance().isInteractivePage(0);
                            PlaybackController.getInstance().seekTo(0, !question);
                        } else {
                            PlaybackController.getInstance().resume();
                        }
                    }
                }
                break;
            case MESSAGE_COMPLETE_LEARNING:
                // 学习完成
                if (playerCallback != null) {
                    playerCallback.onCompleteLearning(PlayerBusiness.getInstance().getCurrentLesson());
                }
                if (PracticeProgress.getInstance().getUserPlayData() != null) {
                    PracticeProgress.getInstance().getUserPlayData().setIsStudyCompleted(true);
                }
                break;
            // Moves on from a finished page after 1500 ms, or at once when pages[0] is 0. The
            // delayed step acts only if the pager is still on the same page: lessons that play on
            // question pages without auto-next resume playback, all others go to the next page.
            case MESSAGE_TYPE_PAGE_FINISHED:
                int milliSecond = 0;
                if (pages == null || pages[0] != 0) {
                    milliSecond = 1500;
                }
                if (coursewareView != null) {
                    final int currentIndex = coursewareView.getCurrentItem();
                    coursewareView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            int realIndex = coursewareView.getCurrentItem();
                            if (currentIndex == realIndex) {
                                boolean autoNext = PlayerBusiness.getInstance().isAutoNext();
                                if (lesson != null && lesson.mPlayWhenQuestionPage && !autoNext) {
                                    startPlay();
                                } else {
                                    coursewareView.gotoPage(realIndex + 1, true);
                                }
                            }
                        }
                    }, milliSecond);
                }
                break;
            case MESSAGE_TYPE_SUBMIT_SUMMARY_RESULT:
                // pages carries the correct count, the total and the percentage, in that order.
                int correctPages = pages[0];
                int totalPages = pages[1];
                int percentage = pages[2];
                if (playerCallback != null) {
                    playerCallback.onSubmitSummaryPage(PlayerBusiness.getInstance().getCurrentLesson(), correctPages, totalPages, percentage);
                }
                break;
            case MESSAGE_TYPE_RESTUDY:
                if (playerCallback != null) {
                    playerCallback.onRestudyBI(PlayerBusiness.getInstance().getCurrentLesson());
                }
                BarrageManager.getInstance().reset();
                // A Boolean false keeps the answers, true clears them, and null or a non-Boolean
                // value (the cast fails and is caught) also clears them. Restudy then restarts at
                // page 0 with the page order refreshed.
                if (valueObject != null) {
                    try {
                        if ((Boolean) valueObject) {
                            PlayerBusiness.getInstance().clearAnswers();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        PlayerBusiness.getInstance().clearAnswers();
                    }
                } else {
                    PlayerBusiness.getInstance().clearAnswers();
                }
                PlayerBusiness.getInstance().setPageIndex(0);
                if (coursewareView != null) {
                    coursewareView.refreshPageOrder();
                }
                PlaybackController.getInstance().seekTo(0, true);
                break;
            case MESSAGE_TYPE_STORY_CHANGED:
                // Restarts the same lesson with the current session, through replayLesson.
                replayLesson();
                break;
            case MESSAGE_TYPE_GO_TO_PAGE:
                int viewPagerIndex = pages[0];
                if (controlView != null) {
                    controlView.updateTimeDisplay(viewPagerIndex, PlaybackController.getInstance().getDuration());
                }
                break;
            case MESSAGE_TYPE_SHOW_ALERT:
                alertView.showSummaryTips((String) valueObject, pages[0]);
                break;
            case MESSAGE_TYPE_SHOW_SUMMARY_ELEMENT:
                if (playerCallback != null) {
                    playerCallback.onShowSummaryElement(PlayerBusiness.getInstance().getCurrentLesson());
                }
                break;
            case MESSAGE_TYPE_SUMMARY_PAGE_READY:
                long courseDuration = PlayerBusiness.getInstance().getTotalStudyTime();
                long userDuration = PlayerBusiness.getInstance().getUserStudyTime();
                // Progress is saved only when a prepared player exists, before the host is told of
                // the summary page.
                if (isPlayerPrepared()) {
                    saveProgress();
                }
                if (playerCallback != null) {
                    playerCallback.onEnterSummaryPage(courseDuration, userDuration);
                }
                break;
            case MESSAGE_TYPE_FETCH_ORAL_SCORE:
                if (playerCallback != null) {
                    playerCallback.onGetOralScore((OcsOralReportModel) valueObject);
                }
                break;
            default:
                break;
        }
    }

    public void takeScreenshot(ScreenshotCallback callback) {
        // The control container is left out of the capture.
        ScreenshotUtils.captureViewAsync(this, new View[]{controlContainer}, callback);
    }

    /**
     * Vibrates, jumps the pager to the page of the given timing and hides the controls.
     */
    @Override
    public void onPageChanged(PageTiming timing) {
        DeviceInfo.vibrate(viewContext);
        coursewareView.gotoPage(timing.pageNumber, true);
        controlView.hide();
    }

    private void replayLesson() {
        // stopLesson clears the session, so it is saved here and put back before
        // startLesson(true), which also resets the story history.
        PlayerOptions options = PlayerManager.getInstance().getSession();
        stopLesson();
        PlayerManager.getInstance().setSession(options);
        startLesson(true);
    }

    @Override
    public void onFlingLeft(View view) {
        // Flings change pages only when they land on the video view.
        if (view instanceof OCSVideoView) {
            PlaybackController.getInstance().next();
        }
    }

    @Override
    public void onFlingRight(View view) {
        if (view instanceof OCSVideoView) {
            PlaybackController.getInstance().previous();
        }
    }

    /**
     * Returns false in every case. Shows the error, passes it to the controls and the host,
     * reports it when a lesson is loaded, and pauses the barrage.
     */
    @Override
    public boolean onError(PlayerError error) {
        showError(error);
        if (controlView != null) {
            controlView.attachPlayerView(error);
        }

        LessonItem lesson = PlayerBusiness.getInstance().getCurrentLesson();
        if (playerCallback != null) {
            playerCallback.onError(lesson, error);
        }
        if (lesson != null) {
            StatReporter.getInstance().reportEvent("" + lesson.mLessonID, StatReporter.EventTypes.PlayEvent.getType(), "", PlayerBusiness.getInstance().isOnline() ? "1" : "2");
            OcsReporter.reportEventWithParams("10000109", new String[]{"lessonId", "errorData"}, new String[]{String.valueOf(lesson.mLessonID), error.toString()});
            OcsReporter.reportEventWithParams("ocs_player_error", new String[]{"lessonId", "tenantId", "userSign", "errorInfo"}, new String[]{String.valueOf(lesson.mLessonID), lesson.mXTenantID, lesson.mXUserSign, error.toString()});
        }
        pauseBarrage();
        return false;
    }

    public void updateUI() {
    }

    @Override
    public void onIndexChanged(int page) {
        // A new page turns the automatic pause at page ends back on.
        skipAutoPause = false;
        if (controlView != null) {
            controlView.updatePageProgress(page, PlayerBusiness.getInstance().getPageCount());
        }
        if (coursewareView != null) {
            coursewareView.restartOrSeek(page, PlayerBusiness.getInstance().getPageCount());
        }

        boolean isShow = PlayerBusiness.getInstance().hasSummaryElement(page);//显示总结页
        Logger.debug("SatisfactionUtils pageIndex = " + page + " hasSummaryEle = " + isShow);
        // The evaluation dialog needs a summary page, network, the evaluateEnabled result from
        // checkEvaluate, evaluation enabled in the session and a non-zero evaluation business id.
        if (NetworkUtils.isNetworkAvailable(viewContext.getApplicationContext()) && isShow && evaluateEnabled) {
            if (!PlayerManager.getInstance().getSession().isEnableEvaluate()) {
                return;
            }
            if (PlayerBusiness.getInstance().getCurrentLesson().mEvaluateBusinessId == 0L) {
                return;
            }
            showEvaluateDialog();
        }
    }

    /** The study timer's one-second tick (PlayerStateDispatcher.dispatchVideoSizeChanged). */
    @Override
    public void onVideoSizeChanged(int progress, int duration) {
        // A tick while playing with the loading overlay visible means playback has resumed, so the
        // overlay is dropped.
        if (PlaybackController.getInstance().isPlaying() && loadingContainer.getVisibility() == View.VISIBLE) {
            hideLoading();
        }
        if (controlView != null) {
            controlView.updateTimeDisplay(progress, duration);
        }

        LessonItem item = PlayerBusiness.getInstance().getCurrentLesson();
        int pageIndex = PlayerBusiness.getInstance().getCurrentPageIndex();
        int pageCount = PlayerBusiness.getInstance().getPageCount();

        if (playerCallback != null) {
            playerCallback.onProgressChanged(item, progress, duration);
        }

        // Pages only move forward here and by at most one page per tick: on page 2 with the time
        // already in page 5, this tick goes to page 3, and later ticks continue. Backward moves
        // come from seeks instead.
        if (pageIndex >= 0 && pageIndex <= pageCount - 1 && !seekPending) {
            int pageToBe = PlayerBusiness.getInstance().getPageIndexAtTime(progress);
            if (pageIndex < pageToBe) {
                if (pageIndex < pageToBe - 1) {
                    pageToBe = pageIndex + 1;
                    int timeStamp = PlayerBusiness.getInstance().getPageRange(pageToBe).startTime;
                }
                if (controlView != null) {
                    controlView.updatePageProgress(pageToBe, pageCount);
                }
                if (coursewareView != null) {
                    coursewareView.gotoPage(pageToBe, false);
                }
                // Interactive pages hide the controls so they do not cover the question.
                if (PlayerBusiness.getInstance().isInteractivePage(pageToBe)) {
                    if (controlView != null) {
                        controlView.hide();
                    }
                }
            }
        }
    }

    @Override
    public void onSeekCompleted(PlayerEvent mp, int progress) {
        int pageIndex = PlayerBusiness.getInstance().getCurrentPageIndex();
        int pageCount = PlayerBusiness.getInstance().getPageCount();
        // seekPending is set by onHidden and onPrepared. The first seek that completes
        // afterwards keeps the current page and only clears the flag.
        if (seekPending) {
            seekPending = false;
            if (controlView != null) {
                controlView.seekTo(progress);
                controlView.updatePageProgress(pageIndex, pageCount);
            }
            return;
        }
        // The target page is searched forward only after a forward seek; controls and pager are
        // updated only when the page actually changes.
        int pageToBe = PlayerBusiness.getInstance().findPageIndex(progress, seekDirection == 1);
        if (controlView != null) {
            controlView.seekTo(progress);
            if (pageToBe != pageIndex) {
                controlView.updatePageProgress(pageToBe, pageCount);
            }
        }
        if (coursewareView != null) {
            coursewareView.seekTo(progress);
            if (coursewareView.getCurrentItem() != pageToBe) {
                coursewareView.gotoPageInternal(pageToBe, false, false);
            }
        }
        // A visible guide keeps playback paused after a seek.
        if (guideView != null && guideView.isShown()) {
            pause();
        }
        int duration = PlaybackController.getInstance().getDuration();
        int currentTime = PlaybackController.getInstance().getCurrentPosition();
        OcsReporter.reportEventWithParams("10000114", new String[]{"currentTime", "duration"}, new String[]{String.valueOf(currentTime), String.valueOf(duration)});

        // Cleared last, so the stall report in onInfo is muted until the seek completes.
        seekDirection = 0;
    }

    private void showSpeedPlayer() {
        if (speedPlayerLayout != null && !speedPlayerLayout.isShown()) {
            speedPlayerLayout.setVisibility(View.VISIBLE);
        }
        if (speedPlayerView != null) {
            speedPlayerView.show();
        }
    }

    private void setSpeed(float speed) {
        PlaybackController.getInstance().setSpeed(speed);
    }

    private void restoreSpeed() {
        // The cached global speed (default 1.0) is the same value onPrepared applies, so a long
        // press always ends at the user's chosen speed.
        setSpeed(CacheUtil.getFloat("ocs_global_speed", 1.0F));
    }

    private void hideSpeedPlayer() {
        if (speedPlayerView != null) {
            speedPlayerView.hide();
        }
        if (speedPlayerLayout != null && speedPlayerLayout.getVisibility() == View.VISIBLE) {
            speedPlayerLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Hides the message view and the overlay, and leaves the overlay background transparent for
     * later shows.
     */
    private void hideLoading() {
        if (loadingView != null) {
            loadingView.hide();
        }
        if (loadingContainer != null && loadingContainer.getVisibility() == View.VISIBLE) {
            loadingContainer.setVisibility(View.GONE);
        }
        loadingContainer.setBackgroundColor(Color.TRANSPARENT);
    }

    private void hideError() {
        if (errorView != null) {
            errorView.hideErrorView();
        }
    }

    private void initPageCache() {
        PageStateCache.getInstance().restore();
    }

    /**
     * Stops the current lesson but keeps the views for a replay or the next lesson. It clears the
     * session, so callers that continue with the same options must save and restore it, as
     * replayLesson does.
     */
    private void stopLesson() {
        if (coursewareView != null) {
            coursewareView.release();
        }
        LessonItem lesson = PlayerBusiness.getInstance().getCurrentLesson();
        if (controlView != null) {
            controlView.setPageData(lesson, 0, 0);
            ((View) controlView).setVisibility(View.GONE);
        }
        if (playerBox != null) {
            // a replay or the next lesson starts in this box: it keeps its page and video views
            playerBox.stopPlayback();
        }
        // The player is stopped and lesson info cleared only when a player exists; PlayerBusiness
        // is reset in either case.
        OcsPlayer player = PlaybackController.getInstance().getPlayer();
        if (player != null) {
            PlaybackController.getInstance().stop();
            PlayerBusiness.getInstance().setLessonInfo(null);
            PlayerBusiness.getInstance().reset();
        }
        PlayerBusiness.getInstance().reset();
        PlayerManager.getInstance().setSession(null);
        // Barrage is stopped and cleared only when it is prepared.
        DanmakuSurfaceView danmakuView = bulletHellView;
        if (danmakuView != null && danmakuView.isPrepared()) {
            bulletHellView.stop();
            bulletHellView.clear();
        }
        long studyTime = PlayerBusiness.getInstance().getStudyTime();
        int lastPlayPosition = getLastPlayPosition();
        OcsReporter.reportEventWithParams("10000111", new String[]{"lessonId", "studyTime", "currentTime"}, new String[]{lesson != null ? String.valueOf(lesson.mLessonID) : null, String.valueOf(studyTime), String.valueOf(lastPlayPosition)});
        OcsReporter.regenerateSessionId();
        // Cleared so the next lesson's load reports its own errors again.
        decryptFailed = false;
    }

    /**
     * Goes to the previous page when not on the first one; on the first page it returns to the
     * previous story and replays the lesson, but only when the history holds more than one story,
     * and otherwise does nothing.
     */
    public void playPrevious() {
        int pageIndex = PlayerBusiness.getInstance().getCurrentPageIndex();
        boolean check = StoryNavigator.getInstance().getHistorySize() > 1;

        if (pageIndex > 0) {
            PlaybackController.getInstance().previous();
        } else if (check) {
            StoryNavigator.getInstance().popStory();
            replayLesson();
        }
    }

    /**
     * Moves only when questions may be skipped and the current page is not the last: with 5 pages,
     * index 3 goes to the next page and index 4 does nothing. When skipping is not allowed it
     * shows the lock tip.
     */
    public void playNext() {
        int pageIndex = PlayerBusiness.getInstance().getCurrentPageIndex();
        int pageCount = PlayerBusiness.getInstance().getPageCount();

        if (PracticeProgress.getInstance().canSkipQuestion()) {
            pageCount -= 1;
            if (pageIndex < pageCount) {
                PlaybackController.getInstance().next();
            }
        } else {
            LockTips.show(getContext());
        }
    }

    /**
     * Also pauses the player box, whether or not the controller was playing.
     */
    public void pause() {
        if (PlaybackController.getInstance().isPlaying()) {
            PlaybackController.getInstance().pause();
        }
        if (this.playerBox != null) {
            this.playerBox.onPause();
        }
    }

    /**
     * A paused barrage is also cleared while playback is locked; nothing happens before the
     * barrage is prepared.
     */
    private void pauseBarrage() {
        if (bulletHellView.isPrepared()) {
            bulletHellView.pause();
            if (PlayerBusiness.getInstance().isPlayLocked()) {
                bulletHellView.clear();
            }
        }
    }

    /**
     * The barrage resumes only when prepared, not paused by hand and not play-locked.
     */
    private void resumeBarrage() {
        if (bulletHellView.isPrepared() && !PlaybackController.getInstance().isManualPaused() && !PlayerBusiness.getInstance().isPlayLocked()) {
            bulletHellView.resume();
        }
    }

    /**
     * Wraps a single lesson in a one-item list and opens it at index 0.
     */
    public void openLesson(LessonItem lesson) {
        List<LessonItem> items = new ArrayList<>();
        items.add(lesson);
        openLessons(items);
    }

    public void openLessons(List<LessonItem> items) {
        openLessons(items, 0);
    }

    /**
     * Shown only when a next lesson exists; playback pauses and a second dialog is not opened
     * while one is showing. The second button hides the box and loads the next lesson with
     * refresh, which resets the current one first.
     */
    private void showContinueDialog() {
        if (PlayerBusiness.getInstance().hasNextLesson()) {
            if (PlaybackController.getInstance().isPlaying()) {
                pause();
            }
            Dialog cDialog = continueDialog;
            if (cDialog != null && cDialog.isShowing()) {
                return;
            }
            continueDialog = DialogUtils.showMultiButtonDialog(
                    viewContext,
                    getResources().getString(R.string.ocs_continue_to_next),
                    false,
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            continueDialog.dismiss();
                        }
                    },
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            continueDialog.dismiss();
                            playerBox.setVisibility(View.GONE);
                            loadLesson(PlayerBusiness.getInstance().nextLesson(), true);
                        }
                    });
        }
    }

    /**
     * Fetches business data in the background through requestDecryptData with the business flag
     * set and no key refresh. Only statuses 0 and -995 with a user sign store the courseware and
     * pass its bizData and the custom layout to the host; errors are ignored.
     */
    private void fetchBusinessData(final LessonItem lesson) {
        if (playerCallback != null && NetworkUtils.isNetworkAvailable(viewContext)) {
            new BaseTask() {
                @Override
                public void onSuccess(Object result) {
                    if (result != null && playerCallback != null) {
                        OCSDecryptData data = (OCSDecryptData) result;
                        int status = data.status;
                        if ((status == 0 || status == -995) && data != null) {
                            if (data.data != null && data.data.userSign != null) {
                                PlayerBusiness.getInstance().setCourseware(data.data);
                                String bizData = data.data.userSign.bizData;
                                playerCallback.onBusinessData(bizData, customLayout);
                            }
                        }
                    }
                }

                @Override
                public Object computeResult() throws Exception {
                    return requestDecryptData(lesson, true, false);
                }

                @Override
                public void onError(int errorCode, String errorMessage) {
                }
            }.submit();
        }
    }

    /**
     * The background step refreshes the lesson's user sign, only for version "3" lessons with a
     * sign provider and network; the UI step then configures the barrage with the lesson's sign,
     * tenant and barrage business id and loads its data.
     */
    private void initBarrage() {
        new BaseTask() {
            @Override
            public void onSuccess(Object result) {
                LessonItem lesson = PlayerBusiness.getInstance().getCurrentLesson();
                bulletHellView.configure(lesson.mXUserSign, lesson.mXTenantID, lesson.mBarrageBusinessId);
                try {
                    // A user id that is not a number is skipped and the barrage keeps its default
                    // user id.
                    bulletHellView.setUserId(Long.parseLong(lesson.mUserID));
                } catch (NumberFormatException e) {
                }
                bulletHellView.loadData(null);
            }

            @Override
            public Object computeResult() throws IOException {
                LessonItem item = PlayerBusiness.getInstance().getCurrentLesson();
                if (PlayerManager.getInstance().signProvider != null
                        && NetworkUtils.isNetworkAvailable(viewContext)
                        && item.mVersion.equals("3")) {
                    String sign;
                    if (TextUtils.isEmpty(item.classScheduleId)) {
                        sign = PlayerManager.getInstance().signProvider.getUserSign(item.mUserID, item.mXTenantID, item.mLessonID);
                    } else {
                        sign = PlayerManager.getInstance().signProvider.getUserSign(item.mUserID, item.mXTenantID, item.mLessonID, item.classScheduleId);
                    }
                    if (!TextUtils.isEmpty(sign)) {
                        PlayerBusiness.getInstance().getCurrentLesson().mXUserSign = sign;
                    }
                }
                return null;
            }
        }.submit();
    }

    /**
     * 业务逻辑上的入口
     */
    public void openLessons(List<LessonItem> lessons, int index) {
        // Loading is shown and hadPlayerBefore recorded before any check, so even an invalid list
        // leaves both set.
        showLoading(R.string.ocs_player_state_loading);
        hadPlayerBefore = PlaybackController.getInstance().getPlayer() != null;

        if (lessons == null || lessons.size() == 0) {
            PlayerError error = PlayerError.DATA_SOURCE_ERROR;
            showError(error);
            if (playerCallback != null) {
                playerCallback.onError(null, error);
            }
            return;
        }

        // An index outside the list falls back to the first lesson, for example index 5 in a list
        // of 3 opens index 0.
        if (index < 0 || index >= lessons.size()) {
            index = 0;
        }

        LessonItem lesson = lessons.get(index);
        if (lesson == null) {
            PlayerError error = PlayerError.DATA_SOURCE_ERROR;
            showError(error);
            if (playerCallback != null) {
                playerCallback.onError(lesson, error);
            }
            return;
        }

        // The session set by setPlayerConfig is read here and dereferenced below, so it must be
        // set before this call.
        PlayerOptions options = PlayerManager.getInstance().getSession();
        OcsReporter.setTenantId(lesson.mXTenantID);
        PlayerBusiness.getInstance().setLessonList(lessons);
        PlayerBusiness.getInstance().setListIndex(index);

        if (playerCallback != null) {
            playerCallback.onOpen(lesson);
        }

        // Video mode skips decryption and the watermarks and plays the media path as a plain
        // video.
        if (options.isVideoMode()) {
            playVideo(lesson);
            return;
        }
        // The box leaves video mode and the watermarks start before the lesson loads in the
        // background.
        playerBox.setVideoMode(false);
        showSecurityWatermark();
        showBreathingWatermark();
        loadLesson(lesson, false);
    }

    private void seekBarrage(long position) {
        if (bulletHellView.isPrepared()) {
            bulletHellView.seekTo(position);
        }
    }

    /**
     * Seeks inside the buffered window show no loading. For example, at 10000 ms with
     * maxBufferPosition 40000, a seek to 30000 counts as buffered, while 5000 (backward) or 50000
     * does not. Unbuffered online seeks show buffering at once, after 300 ms while the player is
     * still preparing, or a network error without network.
     */
    @Override
    public void onSeekStarted(PlayerEvent mp, int progress) {
        int playProgress = PlaybackController.getInstance().getCurrentPosition();
        seekDirection = progress > playProgress ? 1 : -1;
        if (PlayerBusiness.getInstance().isOnline()) {
            bufferingFromNetwork = progress >= playProgress && progress <= maxBufferPosition;
            if (!bufferingFromNetwork) {
                wasBuffering = false;
                if (NetworkUtils.isNetworkAvailable(viewContext)) {
                    if (PlaybackController.getInstance().isPreparing()) {
                        postDelayed(bufferingRunnable, 300L);
                    } else {
                        showLoading(R.string.ocs_player_state_buffering);
                    }
                } else {
                    PlayerError error = PlayerError.NETWORK_UNAVAILABLE_ERROR;
                    showError(error);
                    if (playerCallback != null) {
                        playerCallback.onError(PlayerBusiness.getInstance().getCurrentLesson(), error);
                    }
                }
            }
        }

        int duration = PlaybackController.getInstance().getDuration();
        OcsReporter.reportEventWithParams("10000113", new String[]{"currentTime", "duration"}, new String[]{String.valueOf(progress), String.valueOf(duration)});
        // A target outside 0 to the duration gets one more report besides the normal seek report.
        if (progress < 0 || progress > duration) {
            OcsReporter.reportEventWithParams("10000115", new String[]{"currentTime", "duration"}, new String[]{String.valueOf(progress), String.valueOf(duration)});
        }

        // The barrage follows every seek, buffered or not, once it is prepared.
        seekBarrage(progress);
    }

    @Override
    public void onShown(LessonItem oldLesson) {
    }

    private void playVideo(final LessonItem lesson) {
        controlView.setTitle(lesson.mLessonName);

        // A minimal lesson model: media type VIDEO and version FIFTH, versions 0, no stories.
        LessonInfo model = new LessonInfo(0d,
                0d,
                XmlVersion.FIFTH,
                MediaType.VIDEO,
                null,
                null,
                null,
                null,
                null,
                null,
                null);
        PlayerBusiness.getInstance().setLessonInfo(model);
        // Video lessons use a fixed 1280 x 720 design size, where decrypted lessons use the style
        // size or 985 x 625.
        ScreenAdapter.getInstance().setDesignSize(1280, 720);
        StoryNavigator.getInstance().setLesson(model);

        // Posted to the UI queue, so the player is created and the lesson started after the
        // current call returns.
        post(new Runnable() {
            @Override
            public void run() {
                preparePlayer(true);
                playerBox.setVideoMode(true);
                PracticeProgress.getInstance().reset();
                PracticeProgress.getInstance().restoreState();
                startLesson(false);
                OcsReporter.reportEventWithParams("10000112", new String[]{"lessonId", "url", "currentTime"}, new String[]{String.valueOf(lesson.mLessonID), lesson.mMediaPath, String.valueOf(getLastPlayPosition())});
            }
        });
    }

    /**
     * Steps back five seconds, but not before the page start when going backward is disabled.
     */
    public void rewind() {
        // Target is 5 s back, not below 0. For example at 12000 ms on a page starting at 10000
        // with backward moves disabled, 7000 is raised to 10000.
        int playProgress = PlaybackController.getInstance().getCurrentPosition() - 5000;
        if (playProgress <= 0) {
            playProgress = 0;
        }

        int pageNumber = PlayerBusiness.getInstance().getCurrentPageIndex();
        PageInfo pageInfo = PlayerBusiness.getInstance().getPage(pageNumber);
        PageTiming pageTiming = PlayerBusiness.getInstance().getPageRange(pageNumber);

        if (pageInfo != null && !pageInfo.getPageBackwardEnabled()) {
            int startTime = pageTiming.startTime;
            if (playProgress <= startTime) {
                playProgress = startTime;
            }
        }

        LessonItem lesson = PlayerBusiness.getInstance().getCurrentLesson();

        OcsReporter.reportEventWithParams("10000104", new String[]{"lessonId", "currentTime"}, new String[]{String.valueOf(lesson.mLessonID), String.valueOf(playProgress)});

        boolean isTargetInteractive = PlayerBusiness.getInstance().isInteractiveAtTime(playProgress);
        PageViewModel page = PagePlayerManager.getInstance().getCurrentPage();
        boolean interactiveFlag = false;
        // The seek flag is false when the target time is interactive or the user paused by hand;
        // while the current page is playing and the target stays on the same page, it follows
        // whether the controller is playing.
        if (isTargetInteractive || PlaybackController.getInstance().isManualPaused()) {
            interactiveFlag = false;
        } else {
            interactiveFlag = true;
        }

        if (null != page && page.isPlaying()) {
            if (PlayerBusiness.getInstance().getPageIndexAtTime(playProgress) == PlayerBusiness.getInstance().getCurrentPageIndex()) {
                interactiveFlag = PlaybackController.getInstance().isPlaying();
            }
        }

        PlaybackController.getInstance().seekTo(playProgress, interactiveFlag);
    }

    /**
     * The argument is used as a playback time, passed to isInteractiveAtTime and seekTo; the flag
     * follows the same rules as in rewind.
     */
    public void seekToPosition(int page) {
        boolean isWatingOral = PlayerBusiness.getInstance().isInteractiveAtTime(page);
        PageViewModel pageViewModel = PagePlayerManager.getInstance().getCurrentPage();

        boolean interactiveFlag = false;
        if (isWatingOral || PlaybackController.getInstance().isManualPaused()) {
            interactiveFlag = false;
        } else {
            interactiveFlag = true;
        }

        if (null != pageViewModel && pageViewModel.isPlaying()) {
            if (PlayerBusiness.getInstance().getPageIndexAtTime(page) == PlayerBusiness.getInstance().getCurrentPageIndex()) {
                interactiveFlag = PlaybackController.getInstance().isPlaying();
            }
        }

        PlaybackController.getInstance().seekTo(page, interactiveFlag);
    }

    /**
     * Needs a current lesson; without one it shows a data source error. back is true for replays,
     * which reset the story history instead of restoring it.
     */
    private void startLesson(boolean back) {
        LessonItem currentLesson = PlayerBusiness.getInstance().getCurrentLesson();

        if (currentLesson == null) {
            PlayerError error = PlayerError.DATA_SOURCE_ERROR;
            showError(error);
            if (playerCallback != null) {
                playerCallback.onError(null, error);
            }
            return;
        }

        registerListeners();
        this.playerBox.setVisibility(View.VISIBLE);
        // Clearing released lets saveProgress write progress again for this lesson.
        released = false;

        // Saved histories are restored only when the story of the last entry still exists in the
        // lesson's story map.
        if (!back) {
            List<StoryHistory> storyHistories = getStoryHistories();
            if (storyHistories != null && storyHistories.size() > 0) {
                StoryHistory history = storyHistories.get(storyHistories.size() - 1);
                LessonInfo model = PlayerBusiness.getInstance().getLessonInfo();
                if (model != null && history != null) {
                    HashMap<String, StoryInfo> map = model.getStoryInfoMap();
                    if (map != null) {
                        // Restore the history only when its story still exists in the lesson.
                        boolean founded = false;
                        Iterator<Map.Entry<String, StoryInfo>> i = map.entrySet().iterator();
                        while (i.hasNext()) {
                            if (i.next().getKey().equals(history.storyId)) {
                                founded = true;
                                break;
                            }
                        }
                        if (founded) {
                            StoryNavigator.getInstance().restoreHistory(storyHistories);
                        }
                    }
                }
            }
        } else {
            PlayerBusiness.getInstance().resetStoryHistory();
        }
        // Auto-play starts through startPlay, which keeps the lock rules; otherwise the loading
        // overlay goes away and a prepared state is dispatched with no player event.
        if (PlayerBusiness.getInstance().isAutoPlay()) {
            showLoading(R.string.ocs_player_state_initialized);
            startPlay();
        } else {
            hideLoading();
            PlayerStateDispatcher.getInstance().dispatchPrepared(null);
        }
        FontManager.getInstance().refreshFonts();

        PlaybackController.getInstance().playMode = 1;
        checkEvaluate();
    }

    /**
     * Runs only when the session enables evaluation and the lesson has a non-zero evaluation
     * business id. The background step yields true only when queryEvaluationResult is false and
     * isEvaluationRequired is false; on true, the dialog opens at once if the view is shown and
     * the study is already completed.
     */
    private void checkEvaluate() {
        if (!PlayerManager.getInstance().getSession().isEnableEvaluate()) {
            return;
        }
        if (PlayerBusiness.getInstance().getCurrentLesson().mEvaluateBusinessId == 0L) {
            return;
        }
        new BaseTask() {
            @Override
            public void onError(int errorCode, String errorMessage) {
                super.onError(errorCode, errorMessage);
            }

            @Override
            public void onSuccess(Object result) {
                if (result != null && result instanceof Boolean) {
                    evaluateEnabled = (Boolean) result;
                    if (evaluateEnabled && OCSPlayerView.this.isShown() && PlayerBusiness.getInstance().isStudyCompleted()) {
                        showEvaluateDialog();
                    }
                }
                super.onSuccess(result);
            }

            @Override
            public Boolean computeResult() {
                LessonItem item = PlayerBusiness.getInstance().getCurrentLesson();
                if (item != null) {
                    String userId = item.mUserID;
                    String classId = "" + item.mClassID;
                    String businessId = "" + item.mEvaluateBusinessId;
                    if (!SatisfactionApi.queryEvaluationResult(userId, classId, businessId)) {
                        return !SatisfactionApi.isEvaluationRequired(userId, classId, businessId);
                    }
                }
                return Boolean.FALSE;
            }
        }.submit();
    }

    /**
     * Runs only with a host callback and network; loadLesson calls it for version "5" lessons
     * played offline. The host decides through onOfflineCheck; when it returns true and the status
     * is -994, the flag is set and 100 ms later a running player is stopped and the
     * resource-changed error shown.
     */
    private void checkOffline(final LessonItem currentLesson) {
        if (playerCallback != null && NetworkUtils.isNetworkAvailable(viewContext)) {
            new BaseTask() {
                @Override
                public void onSuccess(Object result) {
                    if (result == null) {
                        return;
                    }

                    OCSDecryptData decryptData = (OCSDecryptData) result;
                    int status = PlayerError.DECRYPT_ERROR.toIntValue();
                    if (decryptData != null) {
                        status = decryptData.status;
                    }

                    String bizData;
                    if (decryptData != null && decryptData.data != null && decryptData.data.userSign != null) {
                        bizData = decryptData.data.userSign.bizData;
                    } else {
                        bizData = "";
                    }

                    if (playerCallback.onOfflineCheck(status, bizData, customLayout) && status == -994) {
                        resourceChangedFlag = true;

                        OCSPlayerView.this.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (PlaybackController.getInstance().getPlayer() != null) {
                                    PlaybackController.getInstance().stop();
                                    showError(PlayerError.RESOURCE_CHANGED_ERROR);
                                }
                            }
                        }, 100L);
                    }
                }

                @Override
                public Object computeResult() throws Exception {
                    return CoursewareDecryptor.getInstance().getCoursewareChecked(currentLesson.mUserID,
                            currentLesson.mLessonID,
                            currentLesson.mXUserSign,
                            currentLesson.mXTenantID,
                            currentLesson.classScheduleId);
                }

                @Override
                public void onError(int errorCode, String errorMessage) {
                }
            }.submit();
        }
    }

    /**
     * Makes the control bar visible and creates the guide once; dismissing the guide removes it
     * and resumes playback unless the user paused by hand.
     */
    private void addGuideView() {
        ((View) controlView).setVisibility(View.VISIBLE);
        if (guideView == null) {
            guideView = new OCSGuideView(viewContext);
            guideView.setOnDismissListener(new OCSGuideView.DismissListener() {
                @Override
                public void onShowControl() {
                    if (controlView != null) {
                        controlView.show();
                    }
                }

                @Override
                public void onDismiss(View view) {
                    if (view != null) {
                        view.setVisibility(View.GONE);
                        removeView(view);
                    }

                    if (!PlaybackController.getInstance().isManualPaused()) {
                        startPlay();
                    }
                }
            });
        }

        // The guide is detached from any parent first, because adding a view that still has a
        // parent throws on Android.
        if (guideView.getParent() != null) {
            ((ViewGroup) guideView.getParent()).removeView(guideView);
        }
        addView(guideView);
    }

    /**
     * Needs a current lesson with a user name and at least one of the twill or marquee options:
     * both give MODE_BOTH, twill alone MODE_BACKGROUND and marquee alone MODE_TIMER. The watermark
     * is only shown on API 16 and above.
     */
    private void showSecurityWatermark() {
        if (PlayerBusiness.getInstance().getCurrentLesson() == null) {
            return;
        }
        if (PlayerManager.getInstance().getSession().isShowTwillWatermark() || PlayerManager.getInstance().getSession().isShowMarqueeWatermark()) {
            String sData = PlayerBusiness.getInstance().getCurrentLesson().mUserName;
            if (TextUtils.isEmpty(sData)) {
                return;
            }
            securityView.setText(sData);
            SecurityView view = securityView;
            if (view == null) {
                return;
            }

            view.reset();

            SecurityView.Config config = new SecurityView.Config();
            if (PlayerManager.getInstance().getSession().isShowTwillWatermark() && PlayerManager.getInstance().getSession().isShowMarqueeWatermark()) {
                securityView.setModeAndConfig(SecurityView.MODE_BOTH, config);
            } else if (PlayerManager.getInstance().getSession().isShowTwillWatermark()) {
                securityView.setModeAndConfig(SecurityView.MODE_BACKGROUND, config);
            } else if (PlayerManager.getInstance().getSession().isShowMarqueeWatermark()) {
                securityView.setModeAndConfig(SecurityView.MODE_TIMER, config);
            }

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                securityView.showWatermark();
            }
        }
    }

    /**
     * Needs a current lesson, the breathing option and a user name. The start is posted so
     * getWidth and getHeight hold the laid-out size; onConfigurationChanged calls this again for
     * the new size.
     */
    private void showBreathingWatermark() {
        if (PlayerBusiness.getInstance().getCurrentLesson() == null) {
            return;
        }

        if (!PlayerManager.getInstance().getSession().isShowBreathingWatermark()) {
            return;
        }

        String sData = PlayerBusiness.getInstance().getCurrentLesson().mUserName;
        if (TextUtils.isEmpty(sData)) {
            return;
        }

        breathingText.setText(sData);
        post(new Runnable() {
            @Override
            public void run() {
                breathingText.startBreathing(getWidth(), getHeight());
            }
        });
    }

    @Override
    public void onSurfaceReady(PlayerEvent mp) {
        // Online lessons show a connecting message while the surface is set up.
        if (PlayerBusiness.getInstance().isOnline()) {
            showLoading(R.string.ocs_player_state_connecting);
        }
        if (controlView != null) {
            controlView.switchToPortrait();
        }
        if (playerCallback != null) {
            playerCallback.onConnecting(PlayerBusiness.getInstance().getCurrentLesson());
        }
    }

    /**
     * Shows the overlay if hidden and replaces its message with the given string resource.
     */
    private void showLoading(int strRes) {
        if (loadingContainer != null && !loadingContainer.isShown()) {
            loadingContainer.setVisibility(View.VISIBLE);
        }
        if (loadingView != null) {
            loadingView.showMessage(getResources().getString(strRes));
        }
    }

    /**
     * Runs once per sdkVersion value and does nothing when both version values are 0. A version
     * name above 1.6 opens the upgrade dialog and ends the check; otherwise a positive version
     * code opens the light tip, for example name 1.5 with code 2.
     */
    private void checkXmlVersion() {
        if (PlayerBusiness.getInstance().getLessonInfo() == null) {
            return;
        }

        if (OcsReporter.sdkVersion.equals(lastVersionChecked)) {
            return;
        }
        lastVersionChecked = OcsReporter.sdkVersion;

        double version_code = PlayerBusiness.getInstance().getLessonInfo().getVersionCode();
        double version = PlayerBusiness.getInstance().getLessonInfo().getVersionName();
        if (version == 0d && version_code == 0d) {
            return;
        }

        if (version > 1.6f) {
            showUpgradeDialog();
            return;
        }
        if (version_code > 0) {
            showLightTipsDialog();
        }
    }

    /**
     * Pauses playback until the single button resumes it and closes the tip.
     */
    private void showLightTipsDialog() {
        PlaybackController.getInstance().pause();
        lightTipsDialog = DialogUtils.showSingleButtonDialog(
                viewContext,
                getResources().getString(R.string.ocs_xml_light_tips_title),
                getResources().getString(R.string.ocs_xml_light_tips_cancel),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        PlaybackController.getInstance().resume();
                        lightTipsDialog.dismiss();
                    }
                });
    }

    /**
     * Pauses playback. The first button resumes and closes; the second opens this app's market
     * details page and closes without resuming, showing a toast when no app can open the market
     * URI.
     */
    private void showUpgradeDialog() {
        PlaybackController.getInstance().pause();
        upgradeDialog = DialogUtils.showDoubleButtonDialog(
                viewContext,
                getResources().getString(R.string.ocs_xml_heavy_tips_title),
                getResources().getString(R.string.ocs_xml_heavy_tips_cancel),
                getResources().getString(R.string.ocs_xml_heavy_tips_confirm),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        PlaybackController.getInstance().resume();
                        upgradeDialog.dismiss();
                    }
                },
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            Uri uri = Uri.parse("market://details?id=" + viewContext.getPackageName());
                            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                            // Needed because viewContext might not be an Activity, and starting an
                            // activity from any other context requires a new task.
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            viewContext.startActivity(intent);
                        } catch (Exception e) {
                            ToastUtils2.show(viewContext, "您的手机没有安装Android应用市场");
                            e.printStackTrace();
                        }
                        upgradeDialog.dismiss();
                    }
                });
    }

    /**
     * Makes the player of the opened lesson and hands it to PlaybackController, whose service runs
     * the playback commands on it. With replace, a player left from an earlier lesson is released
     * first; without it, an existing player is kept.
     */
    private void preparePlayer(boolean replace) {
        // Both callers in this class pass true, so a new player is created for every load.
        OcsPlayer player = PlaybackController.getInstance().getPlayer();
        if (player != null) {
            if (!replace) {
                return;
            }
            player.release();
        }
        PlaybackController.getInstance().setPlayer(new OcsPlayer(viewContext));
    }

    /**
     * False while there is no player, otherwise the player's own prepared state.
     */
    public boolean isPlayerPrepared() {
        if (PlaybackController.getInstance().getPlayer() == null) {
            return false;
        }
        return PlaybackController.getInstance().getPlayer().isPrepared();
    }

    @Override
    public void onProgress(long cur, long total) {
        // The first progress callback switches the controls into download display.
        // onSeek clears the flag for the next download.
        if (!progressInitialized) {
            controlView.showLoading();
            progressInitialized = true;
        }
        // Both values are cast to int for the time display.
        controlView.updateTimeDisplay((int) cur, (int) total);
    }

    @Override
    public void onBufferingUpdate(PlayerEvent mp, int buffer) {
        // buffer is a percentage of the duration: with 200000 ms and 25 %, maxBufferPosition
        // becomes 50000. The control bar gets the same share of the controller's duration.
        maxBufferPosition = (int) (mp.getDuration() * buffer / 100L);
        if (controlView != null) {
            controlView.onBufferingUpdate((int) (buffer / 100f * PlaybackController.getInstance().getDuration()));
        }

        if (playerCallback != null) {
            playerCallback.onBufferingUpdate(PlayerBusiness.getInstance().getCurrentLesson(), buffer);
        }
    }

    @Override
    public void onInfo(PlayerEvent mp, int what, int extra) {
        // Buffering info matters only for online lessons.
        if (!PlayerBusiness.getInstance().isOnline()) {
            return;
        }
        LessonItem lesson = PlayerBusiness.getInstance().getCurrentLesson();
        if (NetworkUtils.isNetworkAvailable(viewContext)) {
            // 701: buffering started, 702: buffering ended
            if (what == 701) {
                if (!bufferingFromNetwork) {
                    showLoading(R.string.ocs_player_state_buffering);
                }
                wasBuffering = false;
                // Stalls are reported only when no seek is in progress.
                if (seekDirection == 0) {
                    OcsReporter.reportEventWithParams("ocs_playback_stalling", new String[]{"lessonId", "currentTime"}, new String[]{String.valueOf(lesson.mLessonID), String.valueOf(mp.getCurrentPosition())});
                }
            } else if (what == 702) {
                removeCallbacks(bufferingRunnable);
                hideLoading();
                // After buffering ends, a shown view whose controller should resume seeks to the
                // control bar's position to continue playback.
                if (isShown() && PlaybackController.getInstance().shouldResume()) {
                    int currentPosition = 0;
                    if (controlView != null) {
                        currentPosition = controlView.getControllerProgress();
                    }
                    PlaybackController.getInstance().seekTo(currentPosition, !PlayerBusiness.getInstance().isInteractiveAtTime(currentPosition));
                }
                wasBuffering = true;
            }
        } else if (!bufferingFromNetwork) {
            PlayerError error = PlayerError.NETWORK_UNAVAILABLE_ERROR;
            showError(error);
            if (playerCallback != null) {
                playerCallback.onError(lesson, error);
            }
        }
    }

    /**
     * 异步初始化
     */
    private void loadLesson(final LessonItem lesson, final boolean refresh) {
        // A null lesson shows a data source error and reports code -2 with the parse message;
        // playerCallback is dereferenced here without a check.
        if (lesson == null) {
            showError(PlayerError.DATA_SOURCE_ERROR);
            playerCallback.onError(lesson, -2, getResources().getString(R.string.ocs_error_parse));
            return;
        }
        controlView.setTitle(lesson.mLessonName);
        // A refresh tears down the current lesson on this (the UI) thread, as reset touches the
        // views, before the new one is decrypted.
        if (refresh) {
            OCSPlayerView.this.reset();
        }
        new BaseTask() {
            @Override
            public Object computeResult() throws Exception {
                // Runs on the background thread: version "5" lessons are decrypted, version "3"
                // lessons are permission-checked and then parsed from index.xml, and any other
                // version continues with status 0.
                int status;
                if ("5".equals(lesson.mVersion)) {
                    status = decryptLesson(lesson);
                } else if ("3".equals(lesson.mVersion)) {
                    status = checkLessonPermission(lesson.mUserID, lesson.mUserToken, lesson.mLessonID, lesson.mMediaPath) == 0
                            ? PlayerBusiness.getInstance().parseXml(lesson.mMediaPath, "index.xml")
                            : PlayerError.DECRYPT_ERROR.toIntValue();
                } else {
                    status = 0;
                }
                return status;
            }

            // An exception in computeResult becomes a data parse error for the UI and the host,
            // and is reported to Analytics with the lesson id.
            @Override
            public void onError(int errorCode, String errorMessage) {
                PlayerError playerError = PlayerError.DATA_PARSE_ERROR;
                showError(playerError);
                if (OCSPlayerView.this.playerCallback != null) {
                    OCSPlayerView.this.playerCallback.onError(PlayerBusiness.getInstance().getCurrentLesson(), playerError.toIntValue(),
                            OCSPlayerView.this.getResources().getString(R.string.ocs_error_parse));
                }
                Analytics.getInstance().reportError(null, "com.quavivik.ocs", playerError.toString(), "[" + lesson.mLessonID + "]");
            }

            @Override
            public void onSuccess(Object result) {
                int status = (Integer) result;
                PlayerError playerError = PlayerError.UNEXPECTED_ERROR;
                String error = playerError.toString();

                // On success, an offline version "5" lesson also gets the background offline
                // check.
                if (status == 0) {
                    if ("5".equals(lesson.mVersion) && !PlayerBusiness.getInstance().isOnline()) {
                        checkOffline(lesson);
                    }
                    LessonInfo model = PlayerBusiness.getInstance().getLessonInfo();
                    // Default design size, replaced by the lesson style's size for lessons that
                    // are not videos.
                    int width = 985;
                    int height = 625;
                    if (model != null) {
                        boolean isVideo = model.getLessonMediaType() == MediaType.VIDEO;
                        PlayerOptions options = PlayerManager.getInstance().getSession();
                        // Version "3" lessons that are not videos and are not in video mode are
                        // drawn on white.
                        if ("3".equals(lesson.mVersion) && !isVideo && !options.isVideoMode()) {
                            OCSPlayerView.this.setBackgroundColor(Color.WHITE);
                        }
                        if (!isVideo && model.getStyle() != null) {
                            width = (int) model.getStyle().getWidth();
                            height = (int) model.getStyle().getHeight();
                        }
                    }
                    ScreenAdapter.getInstance().setDesignSize(width, height);
                    SuperMenuManager.setLanguage(lesson.mLessonLanguage);

                    preparePlayer(true);

                    PracticeProgress.getInstance().reset();
                    PracticeProgress.getInstance().restoreState();
                    startLesson(false);

                    OcsReporter.reportEventWithParams("10000107", new String[]{"lessonId", "currentTime", "playEnv"}, new String[]{String.valueOf(lesson.mLessonID), String.valueOf(getLastPlayPosition()), PlayerBusiness.getInstance().isOnline() ? "1" : "2"});
                    // When the lesson hides the progress bar, the control bar's loading display is
                    // dismissed.
                    if (model != null && model.getPlayerOptions() != null
                            && !model.getPlayerOptions().getProgressBarVisible()) {
                        controlView.dismissLoading();
                    }
                } else if (status != -2 && status != -4 && status != PlayerError.DATA_PARSE_ERROR.toIntValue()) {
                    playerError = PlayerError.NETWORK_UNAVAILABLE_ERROR;
                    if (status == playerError.toIntValue()) {
                        error = playerError.toString();
                    } else {
                        playerError = PlayerError.RESOURCE_CHANGED_ERROR;
                        if (status == playerError.toIntValue()) {
                            error = OCSPlayerView.this.getResources().getString(R.string.ocs_error_resource_changed);
                            if (null != OCSPlayerView.this.playerCallback) {
                                OCSPlayerView.this.playerCallback.deleteLesson();
                            }
                        } else {
                            playerError = PlayerError.USER_PLAYBACK_RIGHTS_EXPIRE;
                            if (status == playerError.toIntValue()) {
                                error = OCSPlayerView.this.getResources().getString(R.string.ocs_error_layback_rights_expire);
                            } else {
                                if (status == PlayerError.PLAYER_CANCELED.toIntValue()) {
                                    return;
                                }
                                playerError = PlayerError.DECRYPT_ERROR;
                                error = OCSPlayerView.this.getResources().getString(R.string.ocs_error_auth);
                            }
                        }
                    }
                } else {
                    playerError = PlayerError.DATA_PARSE_ERROR;
                    error = OCSPlayerView.this.getResources().getString(R.string.ocs_error_parse);
                }

                // The raw status, not the mapped error's own code, is shown in the error view and
                // passed to the host.
                if (status != 0) {
                    showError(playerError, status);
                    if (null != OCSPlayerView.this.playerCallback) {
                        OCSPlayerView.this.playerCallback.onError(PlayerBusiness.getInstance().getCurrentLesson(), status, error);
                    }
                    if (!decryptFailed) {
                        Analytics.getInstance().reportError(null, "com.quavivik.ocs", String.valueOf(status), "[" + lesson.mLessonID + "]");
                        OcsReporter.reportEventWithParams("ocs_player_error", new String[]{"lessonId", "tenantId", "userSign", "errorInfo"}, new String[]{String.valueOf(lesson.mLessonID), lesson.mXTenantID, lesson.mXUserSign, error});
                    }
                }
            }
        }.submit();
    }

    /**
     * Runs on loadLesson's background thread and returns 0 on success, otherwise an error status.
     * A missing user sign is requested from the sign provider first; without one it returns
     * PARAM_NULL.
     */
    private int decryptLesson(LessonItem lesson) throws IOException {
        long startTime = System.currentTimeMillis();
        if (TextUtils.isEmpty(lesson.mXUserSign)) {
            String userSign;
            if (PlayerManager.getInstance().signProvider != null) {
                if (TextUtils.isEmpty(lesson.classScheduleId)) {
                    userSign = PlayerManager.getInstance().signProvider.getUserSign(lesson.mUserID, lesson.mXTenantID, lesson.mLessonID);
                } else {
                    userSign = PlayerManager.getInstance().signProvider.getUserSign(lesson.mUserID, lesson.mXTenantID, lesson.mLessonID, lesson.classScheduleId);
                }
            } else {
                userSign = null;
            }
            if (TextUtils.isEmpty(userSign)) {
                StatReporter.getInstance().reportEvent("" + lesson.mLessonID, StatReporter.EventTypes.DecryptEvent.getType(), "1000102", PlayerBusiness.getInstance().isOnline() ? "1" : "2");
                return PlayerError.PARAM_NULL.toIntValue();
            }
            lesson.mXUserSign = userSign;
        }
        OCSDecryptData data;
        // Online lessons always fetch with a key refresh. Offline lessons use the local courseware
        // and go online only when its status is neither 0 nor -995 and a network is available.
        if (PlayerBusiness.getInstance().isOnline()) {
            data = requestDecryptData(lesson, false, true);
        } else {
            OCSDecryptData offlineData = CoursewareDecryptor.getInstance().getCoursewareOffline(lesson.mUserID, lesson.mLessonID, lesson.mXUserSign, lesson.mXTenantID);
            int offlineStatus = offlineData.status;
            data = offlineStatus != 0 && offlineStatus != -995 && NetworkUtils.isNetworkAvailable(viewContext)
                    ? requestDecryptData(lesson, false, true) : offlineData;
        }
        int status = data.status;
        CoursewareModel courseware = data.data;
        if (courseware != null) {
            UserSignModel userSign = courseware.userSign;
            if (userSign != null) {
                // offlineExpired is read as seconds since the epoch: with expired 1000 and now
                // 2000 the status becomes the expired-rights code, and like any status other than
                // 0 and -995 it then takes the failure branch below. A value of 0 or a non-number
                // leaves the status unchanged.
                try {
                    long expired = Long.parseLong(userSign.offlineExpired);
                    long now = System.currentTimeMillis() / 1000L;
                    if (expired > 0L && expired < now) {
                        status = PlayerError.USER_PLAYBACK_RIGHTS_EXPIRE.toIntValue();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        if (data.data != null) {
            List<String> cdnHosts = data.data.cdnHosts;
            // With at least three CDN hosts, the first three replace the file hosts of the current
            // environment; alpha and beta have their own arrays and every other environment writes
            // the release array.
            if (cdnHosts != null && cdnHosts.size() >= 3) {
                for (int i = 0; i < 3; i++) {
                    String host = data.data.cdnHosts.get(i);
                    Environment2 env = SdkConfig.getInstance().getEnv();
                    if (env == Environment2.ENV_ALPHA) {
                        OcsHostManager.ALPHA_FILE_HOSTS[i] = host;
                    } else if (env == Environment2.ENV_BETA) {
                        OcsHostManager.BETA_FILE_HOSTS[i] = host;
                    } else {
                        OcsHostManager.RELEASE_FILE_HOSTS[i] = host;
                    }
                }
            }
        }
        // Failures are reported, the cached courseware is cleared and decryptFailed is set; status
        // -987 uses the same decrypt event code as a missing user sign, all others 1000103.
        if (status != 0 && status != -995) {
            if (data != null && data.status == -987) {
                StatReporter.getInstance().reportEvent("" + lesson.mLessonID, StatReporter.EventTypes.DecryptEvent.getType(), "1000102", PlayerBusiness.getInstance().isOnline() ? "1" : "2");
            } else {
                StatReporter.getInstance().reportEvent("" + lesson.mLessonID, StatReporter.EventTypes.DecryptEvent.getType(), "1000103", PlayerBusiness.getInstance().isOnline() ? "1" : "2");
            }
            CoursewareDecryptor.getInstance().clearCourseware(lesson.mUserID, lesson.mLessonID);
            decryptFailed = true;
            if (data.data != null) {
                Analytics.getInstance().reportError(null, "com.quavivik.ocs", PlayerError.DATA_PARSE_ERROR.toString(),
                        "lessonID: " + lesson.mLessonID + " status: " + data.status);
            } else {
                Analytics.getInstance().reportError(null, "com.quavivik.ocs", PlayerError.DATA_PARSE_ERROR.toString(), "" + lesson.mLessonID);
            }
            String clientTime = new SimpleDateFormat("yyyy年MM月dd日 HH:mm:ss").format(new Date(System.currentTimeMillis()));
            OcsReporter.reportEventWithParams("ocs_decryption_error", new String[]{"lessonId", "tenantId", "userSign", "errorInfo"},
                    new String[]{String.valueOf(lesson.mLessonID), lesson.mXTenantID, lesson.mXUserSign,
                            " status: " + data.status + " ,message: " + data.message + " ,client time: " + clientTime});
        } else {
            // Success stores the courseware, and the parse result becomes the returned status.
            PlayerBusiness.getInstance().setCourseware(data.data);
            status = PlayerBusiness.getInstance().parseCourseware();
        }
        // The decryption time is reported on every path that gets this far, success or failure.
        long duration = System.currentTimeMillis() - startTime;
        OcsReporter.reportEventWithParams("ocs_decryption_time",
                new String[]{"lessonId", "tenantId", "userSign", "other", "playerMode", "duration"},
                new String[]{String.valueOf(lesson.mLessonID), lesson.mXTenantID, lesson.mXUserSign,
                        "status:" + data.status + ", message:" + data.message, lesson.mIsOnline ? "onine" : "offine",
                        String.valueOf(duration)});
        return status;
    }

    /**
     * businessData chooses fetchCoursewareOnline over getCourseware. The status checks below read
     * the first response's status, and the sign-refresh retry always uses getCourseware whatever
     * businessData was.
     */
    private OCSDecryptData requestDecryptData(LessonItem lesson, boolean businessData, boolean refreshKey) throws IOException {
        OCSDecryptData data;
        if (businessData) {
            data = CoursewareDecryptor.getInstance().fetchCoursewareOnline(lesson.mUserID, lesson.mLessonID, lesson.mXUserSign, lesson.mXTenantID, lesson.classScheduleId);
        } else {
            data = CoursewareDecryptor.getInstance().getCourseware(lesson.mUserID, lesson.mLessonID, lesson.mXUserSign, lesson.mXTenantID, lesson.classScheduleId);
        }
        int status = data.status;
        // -996: the decryptor needs a key it does not hold yet
        if (refreshKey && data != null && status == -996) {
            // The key for the decryptor's key version is installed and stored only when the host
            // manager has one; the data already fetched is returned as it is.
            String keyVersion = CoursewareDecryptor.getInstance().getKeyVersion();
            String key = OcsHostManager.getInstance().getKey(keyVersion);
            if (!TextUtils.isEmpty(key)) {
                CoursewareDecryptor.getInstance().setKey(key);
                OcsHostManager.getInstance().saveKey("" + lesson.mLessonID, keyVersion, "");
            }
        }
        // These statuses ask for a fresh user sign before retrying once.
        if (status == -2127560622 || status == -2127560623 || status == -888) {
            // The host's new sign is stored on the lesson before the single retry, so later calls
            // use it too; an empty sign leaves the first response in place.
            if (playerCallback != null) {
                String sign = playerCallback.onRefreshUserSign(lesson);
                if (!TextUtils.isEmpty(sign)) {
                    lesson.mXUserSign = sign;
                    data = CoursewareDecryptor.getInstance().getCourseware(lesson.mUserID, lesson.mLessonID, sign, lesson.mXTenantID, lesson.classScheduleId);
                }
            }
        }
        return data;
    }

    /**
     * A saved position within 0 to the duration gives its page, searching forward; otherwise the
     * current story's page index, or 0 without a story. For example, a saved position of -1 falls
     * back to the story.
     */
    private int getLastPlayPage() {
        LessonItem lesson = PlayerBusiness.getInstance().getCurrentLesson();
        int duration = PlaybackController.getInstance().getDuration();
        int playPosition = lesson.mPlayPosition;
        Logger.debug("PlayPosition = " + playPosition);
        if (lesson != null && playPosition >= 0 && playPosition <= duration) {
            return PlayerBusiness.getInstance().findPageIndex(playPosition, true);
        }
        StoryHistory history = StoryNavigator.getInstance().getCurrentStory();
        return history != null ? history.pageIndex : 0;
    }

    /**
     * Order: the control bar's progress if positive, then the lesson's saved position if within 0
     * to the duration, then the current story's time. A positive story time is raised to the start
     * of the last played page: 8000 on a page starting at 12000 gives 12000, while a time of 0
     * stays 0.
     */
    private int getLastPlayPosition() {
        if (controlView != null && controlView.getControllerProgress() > 0) {
            return controlView.getControllerProgress();
        }
        LessonItem lesson = PlayerBusiness.getInstance().getCurrentLesson();
        if (lesson == null) {
            return 0;
        }
        int duration = PlaybackController.getInstance().getDuration();
        int playPosition = lesson.mPlayPosition;
        if (playPosition >= 0 && playPosition <= duration) {
            return playPosition;
        }
        StoryHistory history = StoryNavigator.getInstance().getCurrentStory();
        int time = history != null ? (int) history.time : 0;
        int lastPlayPage = getLastPlayPage();
        if (time > 0) {
            PageTiming timing = PlayerBusiness.getInstance().getPageRange(lastPlayPage);
            time = Math.max(time, timing != null ? timing.startTime : 0);
        }
        return time;
    }

    /**
     * Null when there is no saved play data.
     */
    private List<StoryHistory> getStoryHistories() {
        if (PlayerBusiness.getInstance().getSavedUserPlayData() != null) {
            return PlayerBusiness.getInstance().getSavedUserPlayData().getStoryHistories();
        }
        return null;
    }

    /**
     * Does nothing without a current lesson. Saves progress while a player is prepared, clears
     * caches and overlays, reports and tells the host with the current times, then stops the
     * lesson and sets released, so later saveProgress calls do nothing.
     */
    public void reset() {
        LessonItem lesson = PlayerBusiness.getInstance().getCurrentLesson();
        if (lesson == null) {
            return;
        }
        hideError();
        if (isPlayerPrepared()) {
            saveProgress();
        }
        TaskExecutor.getInstance().purge();
        ExpressionEngine.getInstance().clearVariables();
        PageStateCache.getInstance().clearCache(); //Clear all cached page data.
        if (controlView != null) {
            controlView.setPageData(lesson, 0, 0);
            ((View) controlView).setVisibility(View.GONE);
        }
        if (alertView.getVisibility() == View.VISIBLE) {
            alertView.setVisibility(View.GONE);
        }
        removeCallbacks(bufferingRunnable);

        unregisterListeners();

        int currentStudyTime = PlayerBusiness.getInstance().getTotalStudyTime();
        int currentUserTime = PlayerBusiness.getInstance().getUserStudyTime();
        int position = getLastPlayPosition();
        OcsReporter.reportEventWithParams("10000111", new String[]{"lessonId", "studyTime", "currentTime"}, new String[]{String.valueOf(lesson.mLessonID), String.valueOf(currentStudyTime), String.valueOf(position)});
        if (playerCallback != null) {
            playerCallback.onReset(lesson, PlaybackController.getInstance().getDuration(), PlaybackController.getInstance().getCurrentPosition(), currentStudyTime, currentUserTime);
        }
        stopLesson();
        PlayerBusiness.getInstance().setLessonInfo(null);
        PlayerBusiness.getInstance().release();
        released = true;
        if (securityView != null) {
            securityView.reset();
        }
    }

    @Override
    public void onPause() {
        // Loading is hidden on pause only with network, after buffering has ended, and when no
        // player existed before openLessons.
        if (NetworkUtils.isNetworkAvailable(viewContext) && wasBuffering && !hadPlayerBefore) {
            hideLoading();
        }
        if (controlView != null) {
            controlView.onPause();
        }
        if (coursewareView != null) {
            coursewareView.onPause();
        }
        if (playerCallback != null) {
            playerCallback.onPause(PlayerBusiness.getInstance().getCurrentLesson(), PlaybackController.getInstance().getCurrentPosition(), PlaybackController.getInstance().getDuration());
        }
        pauseBarrage();
    }

    @Override
    public void onStop() {
        // Unlike onPause, this does not depend on wasBuffering.
        if (NetworkUtils.isNetworkAvailable(viewContext) && !hadPlayerBefore) {
            hideLoading();
        }
        if (controlView != null) {
            controlView.onStop();
        }
        pauseBarrage();
    }

    @Override
    public void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        // Going GONE captures the study times that releaseResources reports later and saves
        // progress.
        if (visibility == View.GONE) {
            savedStudyTime = PlayerBusiness.getInstance().getTotalStudyTime();
            savedExitTime = PlayerBusiness.getInstance().getUserStudyTime();
            saveProgress();
        }
    }

    /**
     * Also stops the courseware's playback. Progress at or past the duration counts as finished:
     * with a duration of 300000, progress 300000 resets the page index and saves 0, while 120000
     * saves 120000.
     */
    private void saveProgress() {
        if (released) {
            return;
        }
        if (coursewareView != null) {
            coursewareView.stopPlayback();
        }

        int progress = controlView != null ? controlView.getControllerProgress() : 0;
        int position = 0;
        if (progress >= PlaybackController.getInstance().getDuration()) { //means finished
            PlayerBusiness.getInstance().setPageIndex(0);
        } else {
            position = progress;
        }
        PlayerBusiness.getInstance().saveProgress(position);
    }

    public void seekTo(int progress, boolean ration) {
        // An online lesson without network does not seek; the error appears 100 ms later instead.
        if (PlayerBusiness.getInstance().isOnline() && !NetworkUtils.isNetworkAvailable(viewContext)) {
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    PlayerError error = PlayerError.NETWORK_UNAVAILABLE_ERROR;
                    showError(error);
                    if (playerCallback != null) {
                        playerCallback.onError(PlayerBusiness.getInstance().getCurrentLesson(), error);
                    }
                }
            }, 100L);
            return;
        }
        PlaybackController.getInstance().seekTo(progress, ration);
    }

    public void showNotWifiTips() {
        if (notWifiDialog != null) {
            notWifiDialog.show();
        }
    }

    public void hideNotWifiTips() {
        if (notWifiDialog != null) {
            notWifiDialog.hide();
        }
    }

    /**
     * A prepared barrage hides at once; otherwise the hide is remembered for its prepared
     * callback.
     */
    public void hideBarrage() {
        DanmakuSurfaceView danmakuView = bulletHellView;
        if (danmakuView != null) {
            // When it is not prepared, the hide is remembered in barrageHidden and applied in the
            // prepared callback.
            if (danmakuView.isPrepared()) {
                bulletHellView.hide();
            } else {
                barrageHidden = true;
            }
        }
    }

    public void showBarrage() {
        // Shows the barrage view at once, whether or not it is prepared.
        barrageHidden = false;
        DanmakuSurfaceView danmakuView = bulletHellView;
        if (danmakuView != null) {
            danmakuView.show();
        }
    }

    public boolean isPlaying() {
        return PlaybackController.getInstance().isPlaying();
    }

    public PlayerController getControlView() {
        return controlView;
    }

    public long getCurrentTime() {
        return PlaybackController.getInstance().getCurrentPosition();
    }

    public long getTotalTime() {
        return PlaybackController.getInstance().getDuration();
    }

    public PlayerViewConfig getUIConfig() {
        return uiConfig;
    }

    /**
     * The new controller must be a View, since it is added to the container and cast to View
     * elsewhere; switchOrientation and the play toggle also cast it to OCSPlayerControlView. Only
     * a PlayerEventListener gets the control listener.
     */
    public void setControlView(PlayerController controlView) {
        this.controlView = controlView;
        controlContainer.removeAllViews();
        controlContainer.addView((View) this.controlView);
        if (controlView instanceof PlayerEventListener) {
            ((PlayerEventListener) controlView).setEventListener(getSimpleOCSControlListener());
        }
    }

    /**
     * Set custom view.
     * User can custom layout at here.
     */
    public void setCustomView(View subView) {
        customLayout.removeAllViews();
        customLayout.addView(subView);
    }

    /**
     * The new loading view must be a View; it replaces whatever the container held.
     */
    public void setLoadingView(Popup loadingView) {
        this.loadingView = loadingView;
        loadingContainer.removeAllViews();
        loadingContainer.addView((View) this.loadingView);
    }

    public void setPlayerCallback(OcsPlayerListener listener) {
        playerCallback = listener;
    }

    /**
     * A null session is stored as is and skips the rest. Word selection is only turned off here,
     * never back on, and the barrage option enables the control bar's play controls.
     */
    public void setPlayerConfig(PlayerOptions options) {
        PlayerManager.getInstance().setSession(options);
        if (options != null) {
            if (!options.isSelectedWordOn()) {
                SuperMenuManager.setEnable(false);
            }
            controlView.setRuleEnabled(options.isShowRule());
            controlView.setPlayControlsEnabled(options.isBarrageOn());
        }
    }

    /**
     * The config may add its own views to the custom layout; it also decides whether the error
     * view shows a back button.
     */
    public void setUIConfig(PlayerViewConfig config) {
        uiConfig = config;
        if (config != null) {
            config.onCustomViewConfig(viewContext, customLayout);
        }
    }

    /**
     * Saves the final controller position, tells the host and offers the next lesson when one
     * exists.
     */
    @Override
    public void onCompletion() {
        if (controlView != null) {
            controlView.onCompletion();
            PlayerBusiness.getInstance().saveProgress(controlView.getControllerProgress());
        }
        if (playerCallback != null) {
            playerCallback.onComplete(PlayerBusiness.getInstance().getCurrentLesson(), PlaybackController.getInstance().getDuration());
        }
        showContinueDialog();
    }

    /**
     * Uses the same lock rule as the toggle-play code: a locked lesson that may not skip, or does
     * not play on question pages, shows guide step 0 and stays paused.
     */
    public void startPlay() {
        LessonItem lesson = PlayerBusiness.getInstance().getCurrentLesson();
        if (lesson == null) {
            return;
        }
        boolean lockStatus = PlayerBusiness.getInstance().isPlayLocked();
        if (lockStatus && (!PracticeProgress.getInstance().canSkipQuestion() || !lesson.mPlayWhenQuestionPage)) {
            showGuide(0);
            PlaybackController.getInstance().pause();
        } else {
            PlaybackController.getInstance().resume();
        }
    }

    /**
     * The alert's right button jumps to the next question page and sets seekPending, so the next
     * completed seek keeps that page.
     */
    @Override
    public void onHidden(LessonItem lesson) {
        alertView.show();
        alertView.setOnButtonClickListener(new OCSAlertView.ButtonClickListener() {
            @Override
            public void onClick(View view) {
                if (view.getId() == R.id.right_button) {
                    int nextPage = PracticeProgress.getInstance().getNextQuestionId();
                    seekPending = true;
                    coursewareView.gotoPage(nextPage, true);
                    controlView.hide();
                }
            }
        });
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (controlView != null) {
            // The control bar gets the new orientation, and the breathing watermark restarts with
            // the new size.
            controlView.applyOrientation(newConfig.orientation);
        }
        showBreathingWatermark();
    }

    /**
     * Maps control-bar events: next, play and pause show guide step 1, hide saves a screenshot to
     * the courseware cache, lock locks the pager, exit-fullscreen rewinds, seeks go through
     * seekToPosition, and reset resets the lesson and then runs the retry listener with a null
     * view.
     */
    private EmptyControlListener getSimpleOCSControlListener() {
        return new EmptyControlListener() {
            @Override
            public void onNext() {
                showGuide(1);
            }

            @Override
            public void onPlay() {
                showGuide(1);
            }

            @Override
            public void setVisible(boolean visible) {
                if (visible) {
                    bulletHellView.show();
                } else {
                    bulletHellView.hide();
                }
            }

            @Override
            public void hide() {
                String path = CoursewareDirs.getCacheDir() + File.separator + "courseware_screenshot.jpg";
                ScreenshotUtils.saveScreenshot(OCSPlayerView.this, null, path);
            }

            @Override
            public void setLocked(boolean isLocked) {
                if (coursewareView != null) {
                    coursewareView.setLock(isLocked);
                }
            }

            @Override
            public void onPause() {
                showGuide(1);
            }

            @Override
            public void onExitFullscreen() {
                rewind();
            }

            @Override
            public void onSeekTo(int position) {
                seekToPosition(position);
            }

            @Override
            public void onBarrageSent(BarrageMessage message) {
                bulletHellView.addBarrage(message);
            }

            @Override
            public void reset() {
                OCSPlayerView.this.reset();
                retryClickListener.onClick(null);
            }

            @Override
            public void onSeekStart() {
            }

            @Override
            public void onBuffering(boolean visible) {
            }
        };
    }

    /**
     * A click toggles the controls, subject to the session's click-to-toggle option.
     */
    @Override
    public void onClick(View v) {
        onPermissionResult(MESSAGE_TYPE_TOGGLE_CONTROL, null, null);
    }

    /**
     * On ACTION_DOWN the leaf view under the point decides. A text view with word selection on,
     * touched inside its drawn text width, and a drawing board both get the event without starting
     * the long-press timer; all other downs record the point and queue the speed-up 800 ms later.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        touchMoved = false;
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View touchedView = findTouchedView(this, (int) ev.getX(), (int) ev.getY());

            if (touchedView instanceof EleTextView && PlayerManager.getInstance().getSession().isSelectedWordOn()
                    && PreferenceUtils.getBoolean("com.quavivik.ocs.word.switch", true)) {
                EleTextView eleTextView = (EleTextView) touchedView;

                String text = eleTextView.getText().toString();
                eleTextView.getPaint().getTextBounds(text, 0, text.length(), textBounds);
                int width = textBounds.width();
                touchedView.getLocationOnScreen(locationArray);
                textRect.left = locationArray[0];
                textRect.top = locationArray[1];
                textRect.right = locationArray[0] + width;
                textRect.bottom = locationArray[1] + touchedView.getHeight();

                if (textRect.contains(ev.getRawX(), ev.getRawY())) {
                    return super.dispatchTouchEvent(ev);
                }
            } else if (touchedView instanceof DrawingBoard) {
                return super.dispatchTouchEvent(ev);
            }

            touchDownX = ev.getX();
            touchDownY = ev.getY();
            gestureHandler.sendEmptyMessageDelayed(1, 800L);
        } else if (ev.getAction() == MotionEvent.ACTION_UP || ev.getAction() == MotionEvent.ACTION_CANCEL) {
            gestureHandler.removeMessages(1);
            gestureHandler.sendEmptyMessage(2);
        } else if (ev.getAction() == MotionEvent.ACTION_MOVE
                && (Math.abs(touchDownX - ev.getX()) > 20.0F || Math.abs(touchDownY - ev.getY()) > 20.0F)) {
            touchMoved = true;
            gestureHandler.removeMessages(1);
        }

        // Every path still passes the event on to the children.
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back closes the guide first, then the alert, then goes to the control bar's back
        // handler; only when none applies does the default handling run.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (guideView != null && guideView.isShown()) {
                guideView.close();
                return true;
            }
            if (alertView.getVisibility() == View.VISIBLE) {
                alertView.hide();
                return true;
            }
            if (controlView != null && controlView.getControlViewListener() != null) {
                controlView.getControlViewListener().onBackClick();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Always consumes the event so later events of the gesture keep arriving; only single taps
     * act, through the gesture helper.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        gestureHelper.onTouchEvent(event);
        return true;
    }

    /**
     * Searches depth first in child index order and returns the first hit, so with overlapping
     * children the lower index wins; leaves are checked by findTouchableView.
     */
    private View findTouchedView(View view, int x, int y) {
        View touchedView = null;
        if (view instanceof ViewGroup) {
            ViewGroup viewGroup = (ViewGroup) view;
            for (int i = 0; i < viewGroup.getChildCount(); i++) {
                touchedView = findTouchedView(viewGroup.getChildAt(i), x, y);

                if (touchedView != null) {
                    break;
                }
            }
        } else {
            touchedView = findTouchableView(view, x, y);
        }

        return touchedView;
    }

    /**
     * A drawing board matches on position alone; other views match the first of their touchables
     * that isInView accepts.
     */
    private View findTouchableView(View view, int x, int y) {
        View touchedView = null;

        if (view instanceof DrawingBoard) {
            if (isInView(view, x, y)) {
                touchedView = view;
            }
        } else {
            List<View> touchables = view.getTouchables();
            for (View touchable : touchables) {
                if (isInView(touchable, x, y)) {
                    touchedView = touchable;
                    break;
                }
            }
        }

        return touchedView;
    }

    /**
     * 判断touch事件是否在View范围内
     */
    private boolean isInView(View touchView, int x, int y) {
        int[] location = new int[2];
        touchView.getLocationOnScreen(location);
        int left = location[0];
        int top = location[1];
        int right = left + touchView.getMeasuredWidth();
        int bottom = top + touchView.getMeasuredHeight();

        if (touchView instanceof DrawingBoard) {
            return y >= top && y <= bottom
                    && x >= left && x <= right;
        }
        return touchView.isClickable()
                && y >= top && y <= bottom
                && x >= left && x <= right;
    }

    /**
     * Only single taps act, toggling the controls; every handler returns false.
     */
    private void initGesture(Context context) {
        gestureHelper = new GestureHelper(context, new GestureHelper.GestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                OCSPlayerView.this.onPermissionResult(MESSAGE_TYPE_TOGGLE_CONTROL, null, null);
                return false;
            }

            @Override
            public void onUp(MotionEvent e) {
            }

            @Override
            public boolean onDown(MotionEvent e) {
                return false;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                return false;
            }

            @Override
            public void onLongPress(MotionEvent e) {
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                return false;
            }

            @Override
            public void onShowPress(MotionEvent e) {
            }
        });
    }

    /** The study timer's 50 ms tick (PlayerStateDispatcher.dispatchMediaSizeChanged). */
    @Override
    public void onMediaSizeChanged(int progress, int duration) {
        int pageIndex = PlayerBusiness.getInstance().getCurrentPageIndex();
        PageTiming timing = PlayerBusiness.getInstance().getPageRange(pageIndex);
        PageInfo info = PlayerBusiness.getInstance().getPage(pageIndex);
        // The pager gets every tick before the pause check, so it is updated even on the tick that
        // pauses.
        if (coursewareView != null) {
            coursewareView.onTimeUpdate(progress, duration);
        }
        // Pause shortly before the end of a page that has to be answered.
        if (timing != null && info != null
                && (!PlayerBusiness.getInstance().canGoForward(info) || PlayerBusiness.getInstance().isWaitingAnswer(pageIndex))) {
            int endTime = timing.endTime;
            // Pause when playback is within 600 ms before the end of the page. With endTime 30000,
            // progress 29500 pauses and 29300 does not. A stored true flag under the page id, or
            // skipAutoPause, turns this off; onIndexChanged clears skipAutoPause.
            if (endTime - progress >= 0 && endTime - progress <= 600
                    && !CacheUtil.isLeavingState("" + info.getPageId()) && !skipAutoPause) {
                PlaybackController.getInstance().pause();
            }
        }
    }

    @Override
    public void onPrepared(PlayerEvent mp) {
        // A resource change found by checkOffline stops setup here and shows the error instead.
        if (resourceChangedFlag) {
            pause();
            showError(PlayerError.RESOURCE_CHANGED_ERROR);
            return;
        }
        hideLoading();
        hideError();
        ((View) controlView).setVisibility(View.VISIBLE);
        LessonItem lesson = PlayerBusiness.getInstance().getCurrentLesson();
        final int duration = PlaybackController.getInstance().getDuration();
        // The duration is stored for the business layer before the last position and page are
        // read.
        PlayerBusiness.getInstance().totalDuration = duration;
        final int lastPosition = getLastPlayPosition();
        int lastPlayPage = getLastPlayPage();
        if (controlView != null) {
            int pageCount = PlayerBusiness.getInstance().getPageCount();
            controlView.setPageData(lesson, lastPosition, duration);
            controlView.updatePageProgress(lastPlayPage, pageCount);
        }
        if (playerCallback != null) {
            playerCallback.onInitialized(lesson);
        }
        // Resuming needs a positive last position. When resuming is disabled and the last page is
        // unanswered, an auto-playing lesson restarts from 0 and a start is dispatched either way.
        if (lastPosition > 0) {
            if (!PlayerBusiness.getInstance().isResumeEnabled() && !PracticeProgress.getInstance().isPageAnswered(lastPlayPage)) {
                if (PlayerBusiness.getInstance().isAutoPlay()) {
                    seekTo(0, false);
                }
                DisplayDispatcher.getInstance().dispatchStart();
            } else {
                // seekPending takes the same value, so when the last page is interactive the
                // completing seek keeps that page and the seek flag is false.
                boolean question = seekPending = PlayerBusiness.getInstance().isInteractivePage(lastPlayPage);
                if (PlayerBusiness.getInstance().isAutoPlay()) {
                    seekTo(lastPosition, !question);
                }
            }
        }
        if (coursewareView != null) {
            coursewareView.setupAdapter(lastPlayPage);
            coursewareView.gotoPageInternal(lastPlayPage, false, false);
            // Posted so the pager's adapter is in place; a lesson starting from 0 gets a first
            // time update at 0.
            post(new Runnable() {
                @Override
                public void run() {
                    if (lastPosition <= 0) {
                        coursewareView.onTimeUpdate(0, duration);
                    }
                }
            });
        }
        if (PlayerManager.getInstance().getSession().isBarrageOn()) {
            initBarrage();
        }
        if (mp != null) {
            // The cached global speed applies whenever a player event is present.
            float speed = CacheUtil.getFloat("ocs_global_speed", 1.0F);
            PlaybackController.getInstance().setSpeed(speed);
        }
        retrying = false;
        checkXmlVersion();
        // Business data is fetched only for online lessons with a network.
        if (NetworkUtils.isNetworkAvailable(viewContext) && PlayerBusiness.getInstance().isOnline()) {
            fetchBusinessData(lesson);
        }
    }

    @Override
    public void onMediaReady(PlayerEvent mp) {
        // Loading is hidden only after buffering has ended and while a network is available.
        if (NetworkUtils.isNetworkAvailable(viewContext) && wasBuffering) {
            hideLoading();
        }
        hideError();
        if (controlView != null) {
            controlView.onPlay();
        }
        if (playerCallback != null) {
            playerCallback.onPlay(PlayerBusiness.getInstance().getCurrentLesson(), PlaybackController.getInstance().getCurrentPosition());
        }
        // Playback that starts while the view is not shown, or while the guide is visible, is
        // paused at once.
        if (!isShown()) {
            pause();
        }
        if (guideView != null && guideView.isShown()) {
            pause();
        }
        resumeBarrage();
    }

    @Override
    public void onSeek(long curSentFail, long totalSentFail) {
        // Returns the control bar from the download display that onProgress turned on; the
        // arguments are not used.
        progressInitialized = false;
        controlView.dismissLoading();
    }

    @Override
    public void onChanged(LessonItem lesson, int first, int second, int third) {
    }

    @Override
    public void onTimeChanged(long time) {
    }
}
