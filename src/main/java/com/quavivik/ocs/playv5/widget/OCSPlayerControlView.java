/*
 * Implements the player's control overlay: a seek bar, a time or page readout and a
 * PlaybackControlPanel whose buttons turn into seeks, page jumps, play/pause toggles, dialogs and
 * orientation changes. In media mode the bar works in the media's time scale; in page-only mode
 * each page takes 1000 units, so page i spans i*1000 to (i+1)*1000. The player drives the view
 * through onPlay, onPause, seekTo, setPageData and updatePageProgress. A drag on the bar runs
 * showLoading, then onSeekProgressChanged for each move, then reset, which commits the seek.
 * Events go out through mainListener, which fans them out to two external listeners, and a
 * 3-second timer auto-hides the controls while the locked flag is set.
 */
package com.quavivik.ocs.playv5.widget;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Build;
import android.os.CountDownTimer;
import android.text.format.DateUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.quavivik.ocs.player.R;
import com.quavivik.ocs.player.djinni.PageInfo;

import app.util.Logger;
import app.player2.PlayerViewConfig;
import app.player2.PlayerBusiness;
import app.sdk.player.barrage.model.BarrageMessage;
import app.ui.SatisfactionApi;
import app.ui.TimeStringUtils;
import app.ui.DialogUtils;
import app.player3.PlaybackController;
import app.player3.PagePlayerManager;
import app.player3.StoryNavigator;
import app.player3.PlayerError;
import app.player.listener.EmptyControlListener;
import app.player.listener.ControlListener;
import app.player.listener.LessonLoadListener;
import app.player.listener2.PlayerEventDispatcher;
import app.player.listener2.DisplayDispatcher;
import app.player.trigger.DeviceUtils2;
import app.player.trigger.PlayerNetworkTips;
import app.player.progress.PracticeProgress;
import app.config.LessonItem;
import app.config.PageTiming;
import ocs.player.dialog.PlayerController;
import ocs.player.dialog.PlaybackControlPanel;
import ocs.player.dialog.FeedbackDialog;
import ocs.player.dialog.PlayerEventListener;
import ocs.player.dialog.SettingsDialog;
import ocs.report.OcsReporter;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 播放控制的浮层 [会自动隐藏 和 自动显示，以及一些点击事件]
 * */
public class OCSPlayerControlView extends LinearLayout implements PlayerController, View.OnClickListener, PlayerEventListener {

    /**
     * 评价对话框.
     */
    private FeedbackDialog evaluateDialog;

    /**
     * Number of milliseconds per second conversion
     */
    private static final int MILLIS_PER_SECOND = 1000;

    /**
     * Context passed to initViews; getHostContext hands it out, and the orientation code casts it
     * to Activity.
     */
    private Context context;
    private TextView playTimeView;
    public ImageView exitButton;
    public TextView titleView;
    private OCSSeekBar seekBar;

    /**
     * 横屏对话框实例.
     */
    private FeedbackDialog orientationDialog;
    private LinearLayout topRightLayout;
    private LinearLayout topDownloadLayout;

    /**
     * 设置对话框.
     */
    private SettingsDialog settingsDialog;
    /**
     * Seek bar progress saved by showLoading when a drag starts; reset and onSeekProgressChanged
     * return to it when the page forbids seeking or the target page cannot be reached.
     */
    private int lastProgress;
    /**
     * Set by showLoading when isLoopMode is false and PagePlayerManager reports a playing page;
     * reset uses it to tell whether a drag that stays on the current page counts as playing.
     */
    private boolean seekResumable;
    /**
     * reachedEnd and reachedStart mark that a drag was clamped at a page boundary. Both
     * onSeekProgressChanged and reset set them, and reset shows the prohibit toast and clears them
     * at the end of the drag.
     */
    private boolean reachedEnd;
    private boolean reachedStart;
    /**
     * wasNotPaused is true when isLoopMode was false at drag start; it feeds the isPlaying flag
     * that reset passes to seekTo.
     */
    private boolean wasNotPaused;
    /**
     * Value of PlaybackController.isReady() at drag start; if the page forbids seeking, reset
     * restarts playback only when this was true and the player is no longer ready.
     */
    private boolean wasPlayingOnSeek;
    private PlaybackControlPanel controlBar;

    /**
     * 当前是否正在播放.
     */
    private boolean locked;

    /**
     * 对话框关闭后是否恢复播放.
     */
    private boolean resumeAfterDialog;

    /**
     * 切换到横屏前的屏幕方向.
     */
    private int orientationBeforeLandscape;

    /**
     * 原始屏幕方向.
     */
    private int savedOrientation;
    /**
     * Listener set by setEventListener; it gets every mainListener event, including setLocked,
     * setInteractive and onNext.
     */
    private EmptyControlListener controlListener;
    /**
     * Fans each event out to the listener set by setEventListener and to the one set by
     * setControlViewListener. Most calls on the second listener are made only when it is an
     * EmptyControlListener. setLocked and setInteractive reach only the first listener and skip
     * the base call.
     */
    private EmptyControlListener mainListener = new EmptyControlListener() {
        @Override
        public void onPlay() {
            super.onPlay();
            if (controlListener != null) {
                controlListener.onPlay();
            }
            if (controlViewListener != null) {
                controlViewListener.onPlay();
            }
        }

        @Override
        public void onBuffering(boolean buffering) {
            super.onBuffering(buffering);
            if (controlListener != null) {
                controlListener.onBuffering(buffering);
            }
            if (controlViewListener != null) {
                controlViewListener.onBuffering(buffering);
            }
        }

        @Override
        public void onPause() {
            super.onPause();
            if (controlListener != null) {
                controlListener.onPause();
            }
            if (controlViewListener != null) {
                controlViewListener.onPause();
            }
        }

        // From here to onSeekTo and onBarrageSent, and in reset, the second listener is reached
        // only when it is also an EmptyControlListener, because plain ControlListener lacks these
        // methods.
        @Override
        public void setVisible(boolean visible) {
            super.setVisible(visible);
            if (controlListener != null) {
                controlListener.setVisible(visible);
            }
            if (controlViewListener != null) {
                if (controlViewListener instanceof EmptyControlListener) {
                    ((EmptyControlListener) controlViewListener).setVisible(visible);
                }
            }
        }

        @Override
        public void hide() {
            super.hide();
            if (controlListener != null) {
                controlListener.hide();
            }
            if (controlViewListener != null) {
                if (controlViewListener instanceof EmptyControlListener) {
                    ((EmptyControlListener) controlViewListener).hide();
                }
            }

        }

        @Override
        public void reset() {
            super.reset();
            if (controlListener != null) {
                controlListener.reset();
            }
            if (controlViewListener != null) {
                if (controlViewListener instanceof EmptyControlListener) {
                    ((EmptyControlListener) controlViewListener).reset();
                }
            }

        }

        @Override
        public void onSeekStart() {
            super.onSeekStart();
            if (controlListener != null) {
                controlListener.onSeekStart();
            }
            if (controlViewListener != null) {
                if (controlViewListener instanceof EmptyControlListener) {
                    ((EmptyControlListener) controlViewListener).onSeekStart();
                }
            }

        }

        // The base setLocked is not called; only the listener from setEventListener hears the new
        // lock state.
        @Override
        public void setLocked(boolean locked) {
            if (controlListener != null) {
                controlListener.setLocked(locked);
            }
        }

        @Override
        public void onEnterFullscreen() {
            super.onEnterFullscreen();
            if (controlListener != null) {
                controlListener.onEnterFullscreen();
            }
            if (controlViewListener != null) {
                if (controlViewListener instanceof EmptyControlListener) {
                    ((EmptyControlListener) controlViewListener).onEnterFullscreen();
                }
            }

        }

        @Override
        public void onExitFullscreen() {
            super.onExitFullscreen();
            if (controlListener != null) {
                controlListener.onExitFullscreen();
            }
            if (controlViewListener != null) {
                if (controlViewListener instanceof EmptyControlListener) {
                    ((EmptyControlListener) controlViewListener).onExitFullscreen();
                }
            }

        }

        @Override
        public void onSeekTo(int progress) {
            super.onSeekTo(progress);
            if (controlListener != null) {
                controlListener.onSeekTo(progress);
            }
            if (controlViewListener != null) {
                if (controlViewListener instanceof EmptyControlListener) {
                    ((EmptyControlListener) controlViewListener).onSeekTo(progress);
                }
            }

        }

        @Override
        public void onBarrageSent(BarrageMessage message) {
            super.onBarrageSent(message);
            if (controlListener != null) {
                controlListener.onBarrageSent(message);
            }
            if (controlViewListener != null) {
                if (controlViewListener instanceof EmptyControlListener) {
                    ((EmptyControlListener) controlViewListener).onBarrageSent(message);
                }
            }

        }

        // Forwards to the listener from setEventListener only; the second listener never receives
        // onNext.
        @Override
        public void onNext() {
            super.onNext();
            controlListener.onNext();
        }

        // Like setLocked, forwarded only to the listener from setEventListener, without the base
        // call.
        @Override
        public void setInteractive(boolean interactive) {
            if (controlListener != null) {
                controlListener.setInteractive(interactive);
            }
        }

        @Override
        public void onBackClick() {
            super.onBackClick();
            if (controlListener != null) {
                controlListener.onBackClick();
            }
            if (controlViewListener != null) {
                controlViewListener.onBackClick();
            }

        }
    };

    /**
     * Time (in ms) that controls are hidden after no interaction.
     */
    private static final int CONTROLS_AUTOHIDE_DELAY = 3000;


    /**
     * Maps a drag gesture onto the overlay's own calls: touch down runs showLoading, each user
     * move runs onSeekProgressChanged, and release runs reset, which commits the seek.
     */
    private SeekBar.OnSeekBarChangeListener seekBarListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // Programmatic setProgress calls made by updateTimeDisplay arrive with fromUser false
            // and are ignored, so updating the display cannot trigger another clamp pass.
            if (fromUser) {
                onSeekProgressChanged(progress);
            }

        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            showLoading();
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            reset();
        }
    };

    /**
     * Passed to toggleControls so a tap that shows or hides the overlay reports an event with the
     * current lesson id and manages the auto-hide countdown.
     */
    private PlaybackControlPanel.OverlayToggleCallback autoHideListener = new PlaybackControlPanel.OverlayToggleCallback() {
        @Override
        public void hide() {
            LessonItem item = PlayerBusiness.getInstance().getCurrentLesson();
            if (item != null) {
                OcsReporter.reportEventWithParams("onclick_any_position_control_hide", new String[]{"lessonId"},
                        new String[]{item.mLessonID + ""});
            }
            // Once the controls are hidden, the pending countdown has nothing left to hide.
            autoHideTimer.cancel();
        }

        @Override
        public void show() {
            LessonItem item = PlayerBusiness.getInstance().getCurrentLesson();
            if (item != null) {
                OcsReporter.reportEventWithParams("onclick_any_position_control_show", new String[]{"lessonId"},
                        new String[]{item.mLessonID+""});
            }
            // Cancelling before start restarts the full 3000 ms countdown instead of leaving an
            // earlier one running.
            autoHideTimer.cancel();
            autoHideTimer.start();
        }
    };

    /**
     * 播放时用于自动隐藏控制栏的定时器.
     */
    private CountDownTimer autoHideTimer = new CountDownTimer(CONTROLS_AUTOHIDE_DELAY, MILLIS_PER_SECOND) {
        @Override
        public void onTick(long millisUntilFinished) {
        }

        // Fires once the 3000 ms run out; the one-second ticks do nothing. Controls are hidden
        // only while the locked flag is set, which onPlay sets and onPause, onStop and
        // onCompletion clear.
        @Override
        public void onFinish() {
            if (isLocked(OCSPlayerControlView.this)) {
                controlBar.autoHideControls();
            }
        }
    };

    public OCSPlayerControlView(Context context) {
        this(context, null);
    }

    public OCSPlayerControlView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public OCSPlayerControlView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Field initializers such as mainListener, autoHideTimer and the seek listener have
        // already run here, so initViews can wire them in.
        initViews(context);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public OCSPlayerControlView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initViews(context);
    }

    /**
     * Inflates the layout into this view, finds the child views, creates the PlaybackControlPanel
     * with its button callbacks, then applies the default PlayerViewConfig and the current
     * orientation. It ends with the controls disabled until setPageData supplies the bar range.
     */
    public void initViews(Context context) {
        this.context = context;
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.ocs_player_control_view, this);
        setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        setOrientation(LinearLayout.VERTICAL);

        exitButton = (ImageView) view.findViewById(R.id.btn_exit_play);
        titleView = (TextView) view.findViewById(R.id.tv_title);
        topRightLayout = (LinearLayout) view.findViewById(R.id.top_right_layout);
        topDownloadLayout = (LinearLayout) view.findViewById(R.id.top_download_layout);
        playTimeView = (TextView) view.findViewById(R.id.tv_play_time);
        seekBar = (OCSSeekBar) view.findViewById(R.id.seek_bar);
        // The seek listener must be attached before any user drag; the setProgress and setMax
        // calls below are programmatic and do not reach onSeekProgressChanged.
        seekBar.setOnSeekBarChangeListener(seekBarListener);

        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            seekBar.setSplitTrack(false);
        }

        // Max stays 0 until setPageData, so setProgressClamped pins any progress to 0 before page
        // data arrives.
        seekBar.setProgress(0);
        seekBar.setMax(0);
        seekBar.setPadding(0, 0, 0, 0);
        seekBar.setRulerColor(0xFFFFFFFF);

        // Tapping the empty area between the top and bottom bars hides the controls.
        view.findViewById(R.id.space).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                hide();
            }
        });

        controlBar = new PlaybackControlPanel(view, new PlaybackControlPanel.ControlPanelListener() {
            @Override
            public void onPageUp() {
                // Page-up is reported to the listeners as onPlay before the jump.
                mainListener.onPlay();
                int index = PlayerBusiness.getInstance().getCurrentPageIndex();
                if(PlayerBusiness.getInstance().hasMedia()){
                    // With media, jumps to the start time of the previous page in PlayerBusiness's
                    // page ranges.
                    int startTime = PlayerBusiness.getInstance().getPageRange(index - 1).startTime;
                    setProgressClamped(startTime);
                } else {
                    // Without media, index*1000 lands in the previous page: for index 3,
                    // updateTimeDisplay shows page 3 of N (1-based) and sets the bar to 2999,
                    // which is inside page 2 (0-based).
                    setProgressClamped(index * 1000);
                }
                // If the destination page has a widget, the overlay is hidden; both modes reach
                // this check.
                if(PlayerBusiness.getInstance().hasWidget(index - 1)){
                    hide();
                }
            }

            @Override
            public void onPageDown() {
                // A page that prohibits skipping stops page-down before any listener hears of it
                // or the progress moves.
                int index = PlayerBusiness.getInstance().getCurrentPageIndex();
                if(PlayerBusiness.getInstance().isSkipProhibited(index)){
                    DialogUtils.showShortToast(getContext(), getResources().getString(R.string.ocs_prohibit_msg));
                    return;
                }
                mainListener.onPause();
                if(!PlayerBusiness.getInstance().hasMedia()){
                    // Page-only mode: (index+2)*1000 shows page index+2 (1-based), which is
                    // 0-based page index+1. This branch returns before the widget check.
                    setProgressClamped((index + 2) * 1000);
                    return;
                }
                int startTime = PlayerBusiness.getInstance().getPageRange(index + 1).startTime;
                setProgressClamped(startTime);
                if(PlayerBusiness.getInstance().hasWidget(index + 1)){
                    hide();
                }
            }

            @Override
            public void onBack() {
                // The five-second rewind is reported to the listeners as onExitFullscreen.
                mainListener.onExitFullscreen();
                // Rewinds 5000 ms. If the page forbids going back, the target is held at the page
                // start: from 12000 with a page starting at 10000 the target 7000 becomes 10000.
                // setProgressClamped then keeps it at 0 or above.
                int targetProgress = seekBar.getProgress() - (int) DateUtils.SECOND_IN_MILLIS * 5;
                int pageIndex = PlayerBusiness.getInstance().getCurrentPageIndex();
                PageInfo pageInfo = PlayerBusiness.getInstance().getPage(pageIndex);
                PageTiming range = PlayerBusiness.getInstance().getPageRange(pageIndex);
                if (pageInfo != null && !pageInfo.getPageBackwardEnabled()) {
                    //不允许回退
                    if (targetProgress <= range.startTime) {
                        targetProgress = range.startTime;
                    }
                }
                setProgressClamped(targetProgress);
            }

            @Override
            public void onFullScreen() {
                // The panel's full-screen buttons only report buffering true or false to the
                // listeners.
                mainListener.onBuffering(true);
            }

            @Override
            public void onExitFullScreen() {
                mainListener.onBuffering(false);
            }

            @Override
            public void onEvaluate() {
                showEvaluateDialog();
            }

            @Override
            public void onForward() {
                // Skips 5000 ms forward, but only when the current page is known and allows
                // forward movement; otherwise it shows the prohibit toast.
                int targetProgress = seekBar.getProgress() + (int) DateUtils.SECOND_IN_MILLIS * 5;
                int pageIndex = PlayerBusiness.getInstance().getCurrentPageIndex();
                PageInfo pageInfo = PlayerBusiness.getInstance().getPage(pageIndex);
                PageTiming range = PlayerBusiness.getInstance().getPageRange(pageIndex);
                if(pageInfo == null || !pageInfo.getPageForwardEnabled()){
                    //当前页不允许快进
                    DialogUtils.showShortToast(getContext(), getResources().getString(R.string.ocs_prohibit_msg));
                    return;
                }

                // A target past the current page's end must land on a page that
                // isBeforeFirstStoryPage accepts, or the prohibit toast is shown, and on a page
                // PracticeProgress can reach ahead, or the network tips are shown. Either refusal
                // leaves the progress unchanged.
                if(targetProgress >= range.endTime){
                    //超出了当前页
                    boolean isHandled = false;
                    int targetPageIndex = PlayerBusiness.getInstance().getPageIndexAtTime(targetProgress);//快进后的目标页
                    boolean isPageAllowed = PlayerBusiness.getInstance().isBeforeFirstStoryPage(targetPageIndex);
                    boolean isAhead = PracticeProgress.getInstance().checkPageAccessAhead(targetPageIndex);
                    if (!isPageAllowed) {
                        DialogUtils.showShortToast(getContext(), getResources().getString(R.string.ocs_prohibit_msg));
                        isHandled = true;
                    } else if (!isAhead) {
                        PlayerNetworkTips.showTips(getContext());
                        isHandled = true;
                    }

                    if(isHandled){
                        return;
                    }
                }

                // Only a forward skip that passes every check moves the bar and is reported
                // through onSeekTo.
                setProgressClamped(targetProgress);
                mainListener.onSeekTo(targetProgress);
            }

            @Override
            public void onPlay() {
                // Play and pause both run the same toggle, which reads the locked flag to choose
                // the action, and both report onEnterFullscreen.
                togglePlayPause();
                mainListener.onEnterFullscreen();
            }

            @Override
            public void onPause() {
                togglePlayPause();
                mainListener.onEnterFullscreen();
            }

            @Override
            public void onMore() {
                showSettings();
            }

            @Override
            public void onLockChanged(boolean locked) {
                // Locking saves the Activity's requested orientation and forces sensor landscape;
                // unlocking restores the value saved at the last lock. The context must be an
                // Activity.
                if (locked) {
                    orientationBeforeLandscape = ((Activity) getHostContext(OCSPlayerControlView.this)).getRequestedOrientation();
                }

                ((Activity) getHostContext(OCSPlayerControlView.this)).setRequestedOrientation(
                        locked ? ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE : orientationBeforeLandscape);
                if (mainListener != null) {
                    mainListener.setLocked(locked);
                }
            }
        });

        // uiConfig is assigned here, before setUIConfig, so getUIConfig is non-null once
        // construction finishes.
        exitButton.setOnClickListener(this);
        uiConfig = new PlayerViewConfig();
        setUIConfig(this.uiConfig);
        applyOrientation(getResources().getConfiguration().orientation);
        // Controls stay disabled until setPageData or onPlay enables them.
        updateControlsEnabled(false);
    }

    public PlayerViewConfig getUIConfig() {
        return uiConfig;
    }

    private PlayerViewConfig uiConfig;

    /**
     * Opens the satisfaction web page in a new FeedbackDialog, but only with a current lesson and
     * when shouldShowEvaluation passes. While the dialog is up, playback is paused and resumes on
     * dismiss.
     */
    public void showEvaluateDialog() {
        if (PlayerBusiness.getInstance().getCurrentLesson() == null) {
            return;
        }

        if (!shouldShowEvaluation()) {
            return;
        }

        // The page URL is built from the lesson's user id, class id and evaluation business id;
        // the same three values key the stored status.
        String userId = PlayerBusiness.getInstance().getCurrentLesson().mUserID;
        String bizID = PlayerBusiness.getInstance().getCurrentLesson().mEvaluateBusinessId + "";
        String url = SatisfactionApi.getEvaluationPageUrl(userId, PlayerBusiness.getInstance().getCurrentLesson().mClassID + "", bizID);
        evaluateDialog = new FeedbackDialog(context, url, new FeedbackDialog.FeedbackCallback() {


            @Override
            public void onJsMessage(String jsonString) {
                try {
                    JSONObject data = new JSONObject(jsonString);
                    // The page posts JSON; isEvaluate equal to 1 stores status 1, and
                    // shouldShowEvaluation passes only while getEvaluateStatus returns 0. Bad JSON
                    // is caught and only printed.
                    if (data.has("isEvaluate") && data.getInt("isEvaluate") == 1) {
                        LessonItem lesson = PlayerBusiness.getInstance().getCurrentLesson();
                        if (lesson == null) {
                            return;
                        }
                        SatisfactionApi.saveEvaluateStatus(lesson.mUserID, lesson.mClassID + "", lesson.mEvaluateBusinessId + "", 1);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onDismiss() {

            }

            @Override
            public void close() {
                evaluateDialog.dismiss();
            }
        });
        // Restarts playback on dismiss only when isLoopMode is false and the player was ready when
        // the dialog opened.
        evaluateDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (!PlaybackController.getInstance().isLoopMode() && resumeAfterDialog) {
                    PlaybackController.getInstance().sendStart();
                }
            }
        });
        evaluateDialog.setRootBackground(0xffffffff);
        evaluateDialog.setCloseIcon(R.drawable.ocs_btn_close_expand_selector);
        // The controls are toggled, and resumeAfterDialog is recorded before pausing; the
        // evaluation and landscape dialogs share this field, so the dialog opened last sets it.
        if (!evaluateDialog.isShowing()) {
            evaluateDialog.show();
            toggle();
            resumeAfterDialog = PlaybackController.getInstance().isReady();
            if (resumeAfterDialog) {
                PlaybackController.getInstance().sendPlayPause();
            }
        }
    }


    /**
     * Presents a dialog where the user sets the settings for video playback.
     */
    private void showSettings() {
        // Hides the controls, then shows the settings dialog. The dialog and its listeners are
        // created on first use and reused afterwards.
        hide();

        // Choosing a line sends onNext, a setting change sends setVisible, and closing the
        // settings through onDismissed opens the landscape dialog.
        if (settingsDialog == null) {
            settingsDialog = new SettingsDialog(context);
            settingsDialog.setListener(new SettingsDialog.SettingsListener() {
                @Override
                public void onLineSelected() {
                    if (mainListener != null) {
                        mainListener.onNext();
                    }
                }

                @Override
                public void onSlideModeChanged(boolean trimSlide) {

                }

                @Override
                public void onSettingChanged(boolean visible) {
                    mainListener.setVisible(visible);
                }

                @Override
                public void onDismissed() {
                    showLandscapeDialog();
                }
            });

            settingsDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

                @Override
                public void onDismiss(DialogInterface dialog) {
                    // If the landscape dialog opened on top, the controls stay hidden; otherwise
                    // they come back.
                    if (orientationDialog != null && orientationDialog.isShowing()) {
                        hide();
                    } else {
                        show();
                    }
                }
            });
        }

        settingsDialog.show();
    }

    /**
     * With enabled false, every control is disabled. With enabled true, page, seek and play
     * buttons also need media, and each needs its own page rule or play availability. The bar
     * itself follows only the flag.
     */
    private void updateControlsEnabled(boolean enabled) {
        boolean hasMedia = PlayerBusiness.getInstance().hasMedia();
        int pageIndex = PlayerBusiness.getInstance().getCurrentPageIndex();
        seekBar.setEnabled(enabled);
        //当没有可播放状态的时候是不可播放的
        controlBar.setPlayButtonsEnabled(enabled && hasMedia && PlayerBusiness.getInstance().isPlayControlAvailable());
        // Page buttons use canPageBackward and canPageForward for the current page index.
        controlBar.setPageEnabled(enabled && hasMedia && canPageBackward(pageIndex), enabled && hasMedia && canPageForward(pageIndex));
        // Both seek buttons follow the same rule: enabled only when the page shows its seek
        // slider, or when no PageInfo exists.
        controlBar.setSeekEnabled(enabled && hasMedia && isSeekSliderVisibleAt(pageIndex), enabled && hasMedia && isSeekSliderVisibleAt(pageIndex));
    }

    /**
     * Missing page info counts as visible, so seeking is allowed by default.
     */
    private boolean isSeekSliderVisibleAt(int pageIndex) {
        PageInfo pageInfo = PlayerBusiness.getInstance().getPage(pageIndex);
        return pageInfo == null || (pageInfo != null && pageInfo.getIsSeekSliderVisible());
    }

    /**
     * Requires a known page that allows going back, and then either more than one page in the
     * StoryNavigator history or a page other than the first. With history size 1, page 0 is
     * blocked and page 3 is allowed.
     */
    private boolean canPageBackward(int pageIndex) {
        PageInfo pageInfo = PlayerBusiness.getInstance().getPage(pageIndex);
        int pageHistorySize = StoryNavigator.getInstance().getHistorySize();
        boolean hasHistoryPage = pageHistorySize > 1;//历史栈中至少有2个以上的页，才能执行pageUp操作
        return (pageInfo != null) && pageInfo.getPageBackwardEnabled() && (hasHistoryPage || (!hasHistoryPage && pageIndex != 0));
    }

    /**
     * Requires a known page that allows forward movement and is not the last one; with 5 pages,
     * index 4 is blocked.
     */
    private boolean canPageForward(int pageIndex) {
        PageInfo pageInfo = PlayerBusiness.getInstance().getPage(pageIndex);
        int lastPageIndex = PlayerBusiness.getInstance().getPageCount() - 1;
        return (pageInfo != null) && pageInfo.getPageForwardEnabled() && pageIndex < lastPageIndex;
    }

    /**
     * Refreshes the page controls, using the device's landscape state as the full-screen flag.
     */
    private void switchToPage(int progress) {
        PlayerBusiness.getInstance().getPageIndexAtTime(progress);
        updatePageControls(DeviceUtils2.isLandscape());
    }

    /**
     * Stores the flag that gates auto-hide and chooses play versus pause in togglePlayPause; the
     * play buttons are visible only while it is false.
     */
    private void setLockedState(boolean locked) {
        this.locked = locked;
        controlBar.setPlayButtonsVisible(!locked);
    }

    /**
     * True only when PageInfo exists and asks for hidden play controls.
     */
    private boolean shouldHideControls(int pageIndex) {
        PageInfo pageInfo = PlayerBusiness.getInstance().getPage(pageIndex);
        return pageInfo != null && pageInfo.getHidePlayControls();
    }

    private boolean canSkipPage(int pageIndex) {
        return !PlayerBusiness.getInstance().isSkipProhibited(pageIndex) && PracticeProgress.getInstance().checkCurrentPageAccess();
    }

    /**
     * A newly attached player starts unlocked with all controls disabled.
     */
    @Override
    public void attachPlayerView(PlayerError error) {
        setLockedState(false);
        updateControlsEnabled(false);
    }

    @Override
    public ControlListener getControlViewListener() {
        return controlViewListener;
    }

    /**
     * Returns the bar's raw value, milliseconds or page units depending on the mode.
     */
    @Override
    public int getControllerProgress() {
        return seekBar.getProgress();
    }

    /**
     * Receives every mainListener event.
     */
    @Override
    public void setEventListener(EmptyControlListener event) {
        controlListener = event;
    }

    /**
     * Sets the control bar toggle listener.
     */
    public void setControlBarToggleListener(PlaybackControlPanel.ControlVisibilityCallback controlVisibilityListener) {
        if (controlBar != null) {
            controlBar.setVisibilityCallback(controlVisibilityListener);
        }
    }

    /**
     * Delegates to the panel; the auto-hide timer keeps running.
     */
    @Override
    public void hide() {
        controlBar.hideControls();
    }

    /**
     * Sets the locked flag, which hides the play buttons and arms the auto-hide timer on the next
     * touch.
     */
    @Override
    public void switchToPortrait() {
        setLockedState(true);
    }

    /**
     * Moves the bar within its range, refreshes play availability, then refreshes page controls.
     */
    @Override
    public void seekTo(int progress) {
        setProgressClamped(progress);
        controlBar.setPlayButtonsEnabled(PlayerBusiness.getInstance().isPlayControlAvailable());
        switchToPage(progress);
    }

    /**
     * Sets the bar's range for the mode, marks widget pages on the bar and enables the controls.
     * It must run before seeks are clamped to a real range.
     */
    @Override
    public void setPageData(LessonItem item, int videoLength, int width) {
        // With media, the max comes from the width argument and the readout starts at 0. Without
        // media, the max is pageCount*1000 and the display starts on page 1: 1000 shows 1/N with
        // the bar at 999.
        if(PlayerBusiness.getInstance().hasMedia()){
            seekBar.setMax(width);
            updateTimeDisplay(0);
        } else {
            seekBar.setMax(PlayerBusiness.getInstance().getPageCount() * 1000);
            updateTimeDisplay(1000);
        }

        // Builds ruler marks from the time ranges of widget pages; null indexes and indexes beyond
        // pageRanges are skipped.
        List<Integer> widgetIdx = PlayerBusiness.getInstance().getWidgetPageIndexes();
        List<PageTiming> ranges = new ArrayList<>();
        for (int i = 0; i < widgetIdx.size(); ++i) {
            Integer idx = widgetIdx.get(i);
            if (idx != null) {
                if (PlayerBusiness.getInstance().pageRanges.size() > 0 && PlayerBusiness.getInstance().pageRanges.size() > idx) {
                    ranges.add(PlayerBusiness.getInstance().pageRanges.get(idx));
                }
            }
        }

        seekBar.setRulerList(ranges);
        // Tapping a mark on the bar dispatches a page change for that range.
        seekBar.setOnRuleClickListener(new LessonLoadListener() {
            @Override
            public void onLessonLoaded(PageTiming pageTiming) {
                PlayerEventDispatcher.getInstance().dispatchPageChanged(pageTiming);
            }
        });

        updateControlsEnabled(true);

        // An existing settings dialog refreshes its speed radio for the new lesson.
        if (settingsDialog != null) {
            settingsDialog.selectSpeedRadio();
        }
    }

    /**
     * Returns false until the panel exists.
     */
    @Override
    public boolean isControlBarShowing() {
        if (controlBar != null) {
            return controlBar.isControlsVisible();
        }
        return false;
    }

    /**
     * Listener set by setControlViewListener; onPlay, onPause, onBuffering and onBackClick reach
     * it directly, other events only if it is an EmptyControlListener.
     */
    private ControlListener controlViewListener;

    @Override
    public void setControlViewListener(ControlListener listener) {
        this.controlViewListener = listener;
    }

    /**
     * 开关进度条上的标记
     */
    @Override
    public void setRuleEnabled(boolean enabled) {
        //隐藏显示标记
        if (seekBar != null) {
            seekBar.setRuleEnable(enabled);
        }
    }

    @Override
    public void setPlayControlsEnabled(boolean enabled) {

    }

    /**
     * Sets the title text.
     */
    @Override
    public void setTitle(String videoTitle) {
        titleView.setText(videoTitle);
    }


    /**
     * 设置是否显示顶部栏位
     */
    public void setUIConfig(final PlayerViewConfig uiConfig) {
        // Stores the config, then lets it fill the top-right and download layouts and set the
        // back, full-screen, settings and shadow elements. Passing null stores null and leaves the
        // views unchanged.
        this.uiConfig = uiConfig;
        if (uiConfig != null) {
            //顶部右边布局
            uiConfig.topRightLayout = topRightLayout;
            uiConfig.topDownloadLayout = topDownloadLayout;

            // The config keeps references to both layouts before it configures them.
            uiConfig.onTopRightLayoutConfig(context, topRightLayout);
            uiConfig.onTopDownloadLayoutConfig(context, topDownloadLayout);

            //返回按钮
            if (exitButton != null) {
                exitButton.setVisibility(uiConfig.isShowBack ? View.VISIBLE : View.GONE);
            }

            // Null only if called before the panel is built; in initViews the panel already
            // exists.
            if (controlBar != null) {
                controlBar.setExitButtonVisible(uiConfig.isShowFullScreenBtn);
                controlBar.setMoreVisible(uiConfig.isShowSettingBtn);
                controlBar.setTopBarShadow(uiConfig.isShowTopBarCoverLayer);
            }
        }
    }

    @Override
    public void show() {
        controlBar.showControls();
    }

    @Override
    public void toggle() {
        controlBar.toggleControls(autoHideListener);
    }

    /**
     * Resizes text for the orientation, leaves landscape mode in portrait, and in landscape
     * refreshes page controls as full screen. The settings dialog is closed when the screen turns
     * to portrait.
     */
    @Override
    public void applyOrientation(int orientation) {
        setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        boolean isLandscape = orientation == Configuration.ORIENTATION_LANDSCAPE;
        if (!isLandscape && settingsDialog != null && settingsDialog.isShowing()) {
            settingsDialog.dismiss();
        }

        // Landscape uses the 16/12 dimens and portrait the 14/11 ones, read as pixel sizes.
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(isLandscape ? R.dimen.ocs_text_size_16
                : R.dimen.ocs_text_size_14));
        playTimeView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(isLandscape ? R.dimen.ocs_text_size_12
                : R.dimen.ocs_text_size_11));

        if (!isLandscape) {
            controlBar.exitLandscape();
            Logger.i("JAY-----", "is not land");
        } else {
            Logger.i("JAY-----", "is land");
            updatePageControls(true);
        }
        // Pages that hide play controls lock the panel, whichever orientation applies.
        if(shouldHideControls(PlayerBusiness.getInstance().getCurrentPageIndex())){
            controlBar.setLocked(true);
        }
    }

    /**
     * Does nothing unless this view is VISIBLE, so a hidden overlay keeps its last panel state.
     */
    private void updatePageControls(boolean isFullScreen) {

        //非显示状态
        if (getVisibility() != View.VISIBLE) {
            return;
        }
        int index = PlayerBusiness.getInstance().getCurrentPageIndex();
        // Controls show unless the page hides them; page up/down buttons follow the config flag.
        controlBar.updateControlVisibility(!shouldHideControls(index), getUIConfig().isShowPageUpDownBtn);
        // Evaluation is offered only in full screen and when shouldShowEvaluation passes.
        controlBar.setEvaluateVisible(isFullScreen && shouldShowEvaluation());
        if (isFullScreen) {
            controlBar.enterLandscape();
        } else {
            controlBar.exitLandscape();
        }
    }

    /**
     * Static accessors hand out an instance's private fields and private actions; the anonymous
     * listeners above use getHostContext and isLocked. setOrientationBeforeLandscape returns the
     * value it stored.
     */
    public static Context getHostContext(OCSPlayerControlView ocsPlayerControlView){
        return ocsPlayerControlView.context;
    }

    public static int setOrientationBeforeLandscape(OCSPlayerControlView ocsPlayerControlView, int orientationBeforeLandscape) {
        ocsPlayerControlView.orientationBeforeLandscape = orientationBeforeLandscape;
        return orientationBeforeLandscape;
    }

    public static int getOrientationBeforeLandscape(OCSPlayerControlView ocsPlayerControlView){
        return ocsPlayerControlView.orientationBeforeLandscape;
    }

    public static void callSetProgressClamped(OCSPlayerControlView ocsPlayerControlView, int progress){
        ocsPlayerControlView.setProgressClamped(progress);
    }

    public static PlaybackControlPanel getControlBar(OCSPlayerControlView ocsPlayerControlView) {
        return ocsPlayerControlView.controlBar;
    }

    public static EmptyControlListener getMainListener(OCSPlayerControlView ocsPlayerControlView) {
        return ocsPlayerControlView.mainListener;
    }

    public static OCSSeekBar getSeekBar(OCSPlayerControlView ocsPlayerControlView) {
        return ocsPlayerControlView.seekBar;
    }

    public static void callShowLandscapeDialog(OCSPlayerControlView ocsPlayerControlView) {
        ocsPlayerControlView.showLandscapeDialog();
    }

    public static void callTogglePlayPause(OCSPlayerControlView ocsPlayerControlView) {
        ocsPlayerControlView.togglePlayPause();
    }

    public static void callShowSettings(OCSPlayerControlView ocsPlayerControlView) {
        ocsPlayerControlView.showSettings();
    }

    public static boolean isLocked(OCSPlayerControlView view){
        return view.locked;
    }

    public static FeedbackDialog getEvaluateDialog(OCSPlayerControlView view) {
        return view.evaluateDialog;
    }

    public static CountDownTimer getAutoHideTimer(OCSPlayerControlView view) {
        return view.autoHideTimer;
    }

    public static int getSavedOrientation(OCSPlayerControlView view) {
        return view.savedOrientation;
    }

    public static boolean isResumeAfterDialog(OCSPlayerControlView view) {
        return view.resumeAfterDialog;
    }

    public static FeedbackDialog getOrientationDialog(OCSPlayerControlView view) {
        return view.orientationDialog;
    }

    public static ControlListener getExternalListener(OCSPlayerControlView view) {
        return view.controlViewListener;
    }

    public static EmptyControlListener getControlListener(OCSPlayerControlView view) {
        return view.controlListener;
    }

    /**
     * Toggles playback between play and pause.
     */
    private void togglePlayPause() {
        // Reports a play or pause event chosen by the locked flag, with the lesson id and bar
        // position, then either pauses or starts playback. Interactive pages can block the toggle
        // or turn it into a page advance. The lesson must be non-null because it is read right
        // away.
        LessonItem item = PlayerBusiness.getInstance().getCurrentLesson();
        long progress = seekBar.getProgress();
        OcsReporter.reportEventWithParams(locked ? "10000102" : "10000101",
                new String[]{"lessonId", "currentTime"}, new String[]{String.valueOf(item.mLessonID), String.valueOf(progress)});

        // On an interactive page, unmet access shows network tips; a lesson that does not play on
        // question pages sets playMode 1 and moves one page forward instead.
        if (PlayerBusiness.getInstance().isCurrentPageInteractive()) {
            if (!PracticeProgress.getInstance().checkCurrentPageAccess()) {
                //当前题没有答题时
                PlayerNetworkTips.showTips(getContext());
                return;
            }
            if (!item.mPlayWhenQuestionPage) {
                //前进一页，不弹窗
                PlaybackController.getInstance().playMode = 1;
                PlaybackController.getInstance().sendPageForward();
                return;
            }
        }

        // While locked, the toggle pauses and sets playMode 2; otherwise it starts playback and
        // sets playMode 1.
        if (locked) {
            PlaybackController.getInstance().sendPlayPause();
            PlaybackController.getInstance().playMode = 2;
        } else {
            int pageIndex = PlayerBusiness.getInstance().getCurrentPageIndex();
            PageTiming range = PlayerBusiness.getInstance().getPageRange(pageIndex);
            PageInfo pageInfo = PlayerBusiness.getInstance().getPage(pageIndex);
            int playingTime = PlaybackController.getInstance().getPlayingTime();
            int currentProgress = seekBar.getProgress();
            // When the page forbids forward movement or skipping, play is refused within 100 ms of
            // its end by either position: with endTime 30000 and the bar at 29950, the gap 50
            // triggers the toast.
            if (range != null && pageInfo != null
                    && (!PlayerBusiness.getInstance().canGoForward(pageInfo) || PlayerBusiness.getInstance().isSkipProhibited(pageIndex))) {
                int endTime = range.endTime;
                //已接近当前页末尾，不允许继续播放
                if (endTime - currentProgress <= 100 || endTime - playingTime <= 100) {
                    DialogUtils.showShortToast(getContext(), getResources().getString(R.string.ocs_prohibit_msg));
                    return;
                }
            }

            // A bar at its max restarts from 0; the progress != 0 test keeps an empty bar (max 0)
            // from being treated as finished, so it simply starts.
            if (progress != 0 && progress == seekBar.getMax()) {
                //如果发现到结尾了
                boolean pageLevelIsSeekable = !PlayerBusiness.getInstance().isInteractivePage(0);
                PlaybackController.getInstance().seekTo(0, pageLevelIsSeekable);
            } else {
                PlaybackController.getInstance().sendStart();
            }

            // Set only on the start path; the return branches above leave playMode unchanged.
            PlaybackController.getInstance().playMode = 1;
        }
    }

    /**
     * Pauses playback and forces landscape while a FeedbackDialog is shown; dismissing it shows
     * the controls, resumes if the player was ready, and restores the saved orientation.
     */
    private void showLandscapeDialog() {
        // Listeners hear onSeekStart before the dialog opens.
        mainListener.onSeekStart();

        // Created once; later calls reuse the same dialog and dismiss listener.
        if (orientationDialog == null) {
            orientationDialog = new FeedbackDialog(getContext());
            orientationDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    show();
                    if (!PlaybackController.getInstance().isLoopMode() && resumeAfterDialog) {
                        PlaybackController.getInstance().sendStart();
                    }
                    ((Activity) getHostContext(OCSPlayerControlView.this)).setRequestedOrientation(savedOrientation);
                }
            });
        }
        // The controls are hidden under the dialog and other page audio is stopped.
        hide();
        orientationDialog.show();
        PagePlayerManager.getInstance().stopOtherAudio(null);
        // resumeAfterDialog is recorded before the pause, since pausing may change isReady.
        resumeAfterDialog = PlaybackController.getInstance().isReady();
        if (resumeAfterDialog) {
            PlaybackController.getInstance().sendPlayPause();
        }
        // The orientation must be saved before it is forced to landscape, because the dismiss
        // listener restores exactly this value.
        savedOrientation = ((Activity) context).getRequestedOrientation();
        ((Activity) context).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);

    }

    /**
     * Runs when a drag on the bar ends and decides where the seek lands. In media mode it can
     * refuse, revert or clamp the target against page rules and practice progress, then seeks. In
     * page mode it turns the bar into a page index. Both modes finish with the boundary toast and
     * a report.
     */
    @Override
    public void reset() {

        // Read before the lesson check; with no lesson nothing happens and no report is sent.
        int progress = seekBar.getProgress();

        LessonItem item = PlayerBusiness.getInstance().getCurrentLesson();
        if (item == null) {
            return;
        }

        if (PlayerBusiness.getInstance().hasMedia()) {
            int index = PlayerBusiness.getInstance().getCurrentPageIndex();
            PageInfo pageInfo = PlayerBusiness.getInstance().getPage(index);
            // If the page hides its slider, onSeekProgressChanged has held the bar at
            // lastProgress. That case toasts, restarts playback if the drag paused it, and returns
            // without the later toast or report.
            if (pageInfo != null && !pageInfo.getIsSeekSliderVisible() && progress == lastProgress) {
                //不能进行滑动操作，回到进度条拖拽前的记录
                DialogUtils.showShortToast(getContext(), getResources().getString(R.string.ocs_prohibit_msg));

                //恢复播放
                if (wasPlayingOnSeek && !PlaybackController.getInstance().isReady()) {
                    PlaybackController.getInstance().sendStart();
                }

                return;
            }

            // Pages are located from the drop position; a target that practice progress cannot
            // reach, or that is unanswered when the lesson plays on question pages, is refused.
            int targetIndex = PlayerBusiness.getInstance().getPageIndexAtTime(progress);
            boolean isSeekOnSamePage = targetIndex == PlayerBusiness.getInstance().getCurrentPageIndex();
            if (
                    (item.mPlayWhenQuestionPage && !PracticeProgress.getInstance().checkPageAccess(targetIndex))
                            || !PracticeProgress.getInstance().checkPageAccessAhead(targetIndex)
                    ) {
                //1.如果线上允许播放题目页时，播放中快进到相关题目时
                //2.seek到一个没有答题的页面
                setProgressClamped(lastProgress);
                // Refused: the bar goes back to the drag-start value, playback is paused, and
                // lesson index 2 or 1 is recorded depending on whether the target's widgets or
                // pages are loaded.
                PlaybackController.getInstance().sendPlayPause();

                if ((item.mPlayWhenQuestionPage && !PlayerBusiness.getInstance().areWidgetsLoaded(targetIndex)) ||
                        !PlayerBusiness.getInstance().areAllPagesReady(targetIndex)) {
                    //资源没有全部加载成功
                    PracticeProgress.getInstance().setLessonIndex(2);
                } else {
                    PracticeProgress.getInstance().setLessonIndex(1);
                }

                // Tips are shown when the current page lacks access; otherwise a hidden event is
                // dispatched.
                if (!PracticeProgress.getInstance().checkCurrentPageAccess()) {
                    PlayerNetworkTips.showTips(getContext());
                } else {
                    DisplayDispatcher.getInstance().dispatchHidden();
                }
            } else {
                //判断是否需要继续播放
                boolean isInteractivePage = PlayerBusiness.getInstance().isInteractivePage(targetIndex);

                // A drag that stays on the current page while a page was playing counts as
                // page-level, and isPlaying is false then.
                boolean isPageAllowSeek = seekResumable && PlayerBusiness.getInstance().getCurrentPageIndex() == PlayerBusiness.getInstance().getPageIndexAtTime(progress);

                // A seek counts as allowed unless the target is interactive and either another
                // page or an unanswered current page.
                boolean isAllowSeek = !((isInteractivePage && !isSeekOnSamePage) || (isInteractivePage && isSeekOnSamePage &&
                        !PracticeProgress.getInstance().checkPageAccess(targetIndex)));
                // The second argument of seekTo: true only when playback wasn't in loop mode, the
                // seek is not page-level, and it is allowed.
                boolean isPlaying = wasNotPaused && !isPageAllowSeek && isAllowSeek;


                int curIndex = PlayerBusiness.getInstance().getCurrentPageIndex();
                // The next story page from the current one limits forward drags.
                int forwardEndIndex = PlayerBusiness.getInstance().getNextStoryPage(curIndex);
                PageInfo targetPageInfo = PlayerBusiness.getInstance().getPage(targetIndex);
                // Dragging to or past the next story page from a different page is clamped. When
                // the next story page is the current page, the drag stops 1 ms before its end
                // (reachedEnd). Otherwise it lands at that page's start (reachedStart): with
                // current 2, next story page 4 and target 6, the seek goes to page 4's start.
                if (targetIndex >= forwardEndIndex && curIndex <= forwardEndIndex
                        && targetIndex != curIndex) {
                    //正在做快进操作
                    if (forwardEndIndex == curIndex) {
                        //滑动到某页的尾部，展示提示
                        progress = PlayerBusiness.getInstance().getPageRange(forwardEndIndex).endTime - 1;
                        reachedEnd = true;
                    } else {
                        progress = PlayerBusiness.getInstance().getPageRange(forwardEndIndex).startTime;
                        reachedStart = true;
                    }
                } else if (targetPageInfo != null) {
                    // A target page that hides its slider is entered at its start time.
                    if (!targetPageInfo.getIsSeekSliderVisible()) {
                        //当前页不允许seek
                        progress = PlayerBusiness.getInstance().getPageRange(targetIndex).startTime;
                    }
                }

                // reachedEnd forces the second argument to false.
                PlaybackController.getInstance().seekTo(progress, isPlaying && !reachedEnd);
            }
        } else {
            // Page mode: the bar divides into page indexes, so 4500 becomes page 4; from here on
            // progress holds that index, including in the report.
            progress = progress / 1000;
            // Pages rejected by isBeforeFirstStoryPage redirect to the first story page and flag
            // reachedStart.
            if (PlayerBusiness.getInstance().isBeforeFirstStoryPage(progress)) {
                //可滑动
            } else {
                //不可滑动
                progress = PlayerBusiness.getInstance().getFirstStoryPage();
                reachedStart = true;
            }
            DisplayDispatcher.getInstance().dispatchIndexChanged(progress);
        }


        // Flags set here or by onSeekProgressChanged during the drag give one toast at release,
        // then both are cleared for the next drag.
        if (reachedEnd || reachedStart) {
            DialogUtils.showShortToast(getContext(), getResources().getString(R.string.ocs_prohibit_msg));
        }

        reachedEnd = reachedStart = false;

        OcsReporter.reportEventWithParams("10000103", new String[]{"lessonId", "currentTime"},
                new String[]{String.valueOf(item.mLessonID), String.valueOf(progress)});
    }

    /**
     * Runs at drag start: saves the bar position and, in media mode, records whether playback was
     * in loop mode, had a playing page and was ready. Playback is paused only when not in loop
     * mode and ready.
     */
    @Override
    public void showLoading() {
        lastProgress = seekBar.getProgress();
        if (PlayerBusiness.getInstance().hasMedia()) {

            wasNotPaused = PlaybackController.getInstance().isLoopMode() == false;
            // Both flags are set only in media mode; in page mode they keep the values of the last
            // media drag.
            seekResumable = wasNotPaused && PagePlayerManager.getInstance().hasPlayingPage();
            wasPlayingOnSeek = PlaybackController.getInstance().isReady();
            if (wasNotPaused && wasPlayingOnSeek) {
                PlaybackController.getInstance().sendPlayPause();
            }

        }
    }

    /**
     * Hides the seek bar entirely.
     */
    @Override
    public void dismissLoading() {
        if (seekBar != null) {
            seekBar.setVisibility(View.GONE);
        }
    }

    /**
     * Only the current time is used, clamped through setProgressClamped; playTime is ignored.
     */
    @Override
    public void updateTimeDisplay(int currentTime, int playTime) {
        setProgressClamped(currentTime);
    }

    /**
     * Writes the readout and moves the bar without clamping. Media mode shows current/total time,
     * with hours once the duration reaches an hour. Page mode shows page/count and snaps the bar
     * to the last unit of that page. It also refreshes the evaluation button.
     */
    private void updateTimeDisplay(int currentTime) {

        if (PlayerBusiness.getInstance().hasMedia()) {
            //显示正常的时间
            int totalDuration = PlaybackController.getInstance().getDuration();
            String playString = TimeStringUtils.formatDuration(totalDuration);
            String currentString;

            if (totalDuration >= DateUtils.HOUR_IN_MILLIS) {
                currentString = TimeStringUtils.formatHourMinSec(currentTime);
            } else {
                currentString = TimeStringUtils.formatDuration(currentTime);
            }

            playTimeView.setText(String.format("%1$s/%2$s", currentString, playString));
        } else {
            //用页码替代时间
            int displayIndex = (int) Math.ceil(currentTime * 1.0f / MILLIS_PER_SECOND);
            // ceil maps 2500 to page 3 (shown 3/N, bar 2999) and 0 to 0, which the floor of 1
            // raises to page 1 with the bar at 999.
            if (displayIndex < 1) {
                displayIndex = 1;
            }

            String playString = String.format("%1$s/%2$s", displayIndex, PlayerBusiness.getInstance().getPageCount());
            playTimeView.setText(playString);
            currentTime = displayIndex * MILLIS_PER_SECOND - 1;
        }
        seekBar.setProgress(currentTime);

        // The evaluation button is offered only in landscape.
        boolean isLandscape = getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
        controlBar.setEvaluateVisible(isLandscape && shouldShowEvaluation());
    }

    /**
     * Offers evaluation only with a current lesson, at least three minutes of study and a stored
     * status of 0.
     */
    private boolean shouldShowEvaluation() {


        if (PlayerBusiness.getInstance().getCurrentLesson() == null) {
            //没有课程信息
            return false;
        }

        // isThirdVersion selects total study time over study time as the measure.
        long playTime = 0;
        if (PlayerBusiness.getInstance().isThirdVersion()) {
            playTime = PlayerBusiness.getInstance().getTotalStudyTime();
        } else {
            playTime = PlayerBusiness.getInstance().getStudyTime();
        }
        // 1000*60*3 = 180000 ms; less study than that hides evaluation.
        if (playTime < 1000 * 60 * 3) {
            //学习时间不够
            return false;
        }

        String userId = PlayerBusiness.getInstance().getCurrentLesson().mUserID;
        String bizId = PlayerBusiness.getInstance().getCurrentLesson().mEvaluateBusinessId + "";
        String classId = PlayerBusiness.getInstance().getCurrentLesson().mClassID + "";
        return SatisfactionApi.getEvaluateStatus(userId, classId, bizId) == 0;
    }

    /**
     * Runs for each user drag move, clamping the position against the current page's rules and
     * then showing it and dispatching a time change. In media mode a page without PageInfo passes
     * the value unchanged. The reachedEnd and reachedStart flags set here are reported later by
     * reset.
     */
    public void onSeekProgressChanged(int progress) {
        // Flags from the last move are cleared so only the current position decides.
        reachedEnd = reachedStart = false;

        int pageIndex = PlayerBusiness.getInstance().getCurrentPageIndex();
        PageInfo pageInfo = PlayerBusiness.getInstance().getPage(pageIndex);
        if (PlayerBusiness.getInstance().hasMedia()) {
            PageTiming range = PlayerBusiness.getInstance().getPageRange(pageIndex);
            if (pageInfo != null) {

                // A page without a visible slider pins the bar to the drag-start value.
                if (!pageInfo.getIsSeekSliderVisible()) {
                    //不用移动，保留原值
                    progress = lastProgress;
                } else {

                    // A forward-blocked page stops the drag 1 ms before its end: a page ending at
                    // 20000 shows 19999 even when dragged to 25000.
                    if (!pageInfo.getPageForwardEnabled() && progress >= range.endTime) {

                        reachedEnd = true;
                        //不允许快进
                        progress = range.endTime - 1;
                        //实时刷新
                        updateTimeDisplay(progress);
                        PlayerEventDispatcher.getInstance().dispatchTimeChanged(progress);
                        return;
                    }

                    // A backward-blocked page stops the drag at its start time.
                    if (!pageInfo.getPageBackwardEnabled() && progress <= range.startTime) {
                        //不允许回退
                        reachedStart = true;
                        progress = range.startTime;
                    }
                }
            }
        } else {
            if (pageInfo != null) {
                // Page mode builds a 1000-unit range for the current page. Clamping to 2999 or
                // 2001 on page 2 both show page 3 of N with the bar at 2999, because
                // updateTimeDisplay snaps them.
                int range[] = new int[]{pageIndex * 1000, (pageIndex + 1) * 1000};
                if (!pageInfo.getIsSeekSliderVisible()) {
                    progress = lastProgress;
                } else {
                    if (!pageInfo.getPageForwardEnabled() && progress >= range[1]) {
                        reachedEnd = true;
                        progress = range[1] - 1;
                    } else if (!pageInfo.getPageBackwardEnabled() && progress <= range[0]) {
                        reachedStart = true;
                        progress = range[0] + 1;
                    }
                }
            }
        }
        // The clamped value is shown and dispatched; setProgress here is programmatic, so it does
        // not re-enter this method.
        updateTimeDisplay(progress);
        PlayerEventDispatcher.getInstance().dispatchTimeChanged(progress);
    }

    /**
     * Clamps into 0..max before displaying, so Integer.MAX_VALUE from onCompletion lands on max
     * and a negative rewind lands on 0. It does not dispatch a time change.
     */
    private void setProgressClamped(int progress) {
        if (progress < 0) {
            progress = 0;
        } else if (progress > seekBar.getMax()) {
            progress = seekBar.getMax();
        }

        updateTimeDisplay(progress);
    }


    /**
     * Any touch inside the overlay while locked restarts the auto-hide countdown; the event still
     * goes on to the children because the super result is returned.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (locked) {
            autoHideTimer.cancel();
            autoHideTimer.start();
        }
        return super.onInterceptTouchEvent(ev);
    }

    /**
     * Cancelling the timer stops onFinish from acting on the panel after detach.
     */
    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        autoHideTimer.cancel();
    }

    /**
     * Refreshes buttons for a new page index; unlike updateControlsEnabled, paging ignores the
     * enabled flag. In page mode the readout jumps to page index+1 of N.
     */
    @Override
    public void updatePageProgress(int index, int progress) {
        controlBar.setPageEnabled(canPageBackward(index), canPageForward(index));
        controlBar.setSeekEnabled(PlayerBusiness.getInstance().hasMedia() && isSeekSliderVisibleAt(index), PlayerBusiness.getInstance().hasMedia() && isSeekSliderVisibleAt(index));
        controlBar.setPlayButtonsEnabled(PlayerBusiness.getInstance().isPlayControlAvailable());
        if(!PlayerBusiness.getInstance().hasMedia()){
            updateTimeDisplay((index + 1) * 1000);
        }
        Log.e("kim", "onPageChanged");
        updatePageControls(DeviceUtils2.isLandscape());
    }

    /**
     * The buffering percent becomes the bar's secondary progress.
     */
    @Override
    public void onBufferingUpdate(int percent) {
        seekBar.setSecondaryProgress(percent);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_exit_play) {
            mainListener.onBackClick();
        }
    }

    /**
     * Finished playback unlocks and moves the bar to its max.
     */
    @Override
    public void onCompletion() {
        setLockedState(false);
        int progress = Integer.MAX_VALUE;
        setProgressClamped(progress);
    }

    /**
     * Paused: unlocks, refreshes play availability and stops auto-hide so the controls stay up.
     */
    @Override
    public void onPause() {
        setLockedState(false);
        controlBar.setPlayButtonsEnabled(PlayerBusiness.getInstance().isPlayControlAvailable());
        autoHideTimer.cancel();
    }

    /**
     * Playing: locks, enables the controls and starts the 3000 ms auto-hide countdown.
     */
    @Override
    public void onPlay() {
        setLockedState(true);
        updateControlsEnabled(true);
        autoHideTimer.cancel();
        autoHideTimer.start();
    }

    /**
     * Stopping only clears the locked flag; the timer and buttons keep their state.
     */
    @Override
    public void onStop() {
        setLockedState(false);
    }
}
