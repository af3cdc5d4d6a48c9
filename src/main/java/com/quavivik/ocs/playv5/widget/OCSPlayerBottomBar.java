/*
 * Player control bar for play/pause, seeking, five-second rewind, orientation toggle, playback
 * speed and a barrage switch. Taps arrive at onClick and seek-bar drags at an internal listener;
 * both report an event through OcsReporter and then act on the shared PlaybackController, using
 * PlayerBusiness and PracticeProgress to decide whether a target may be reached and whether
 * playback resumes. Outside code pushes state in through setSeekBarMax, setCurrentProgress,
 * setPlaying and updateOrientation, and can listen through one seek-bar listener, one barrage
 * callback and one screen listener. Controls start disabled and become usable once setSeekBarMax
 * receives a positive length.
 */
package com.quavivik.ocs.playv5.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.quavivik.ocs.player.R;
import com.quavivik.ocs.playv5.model.PageViewModel;

import sdk.player.PlayerManager;
import app.player2.PlayerBusiness;
import app.config.LessonItem;
import app.ui.DialogUtils;
import app.ui.PreferenceUtils;
import app.ui.TimeStringUtils;
import app.player.progress.PracticeProgress;
import app.player3.PagePlayerManager;
import app.player3.PlaybackController;
import app.player.listener2.DisplayDispatcher;
import app.player.listener.ControlListener;
import app.player.trigger.DeviceUtils2;
import app.player.trigger.DisplayUtils;
import ocs.report.OcsReporter;

/**
 * [播放器的控制条部分]
 */
public class OCSPlayerBottomBar extends LinearLayout implements View.OnClickListener {
    /**
     * Kept for inflating the speed popup and loading the speed icons.
     */
    private Context context;
    // 视图组件
    private ImageView playButton;
    private SeekBar seekBar;
    private TextView currentTimeView;
    private TextView endTimeView;
    private ImageView resizeButton;
    private CheckBox barrageCheckBox;
    private ImageView back5Button;
    private ImageView speedButton;
    private LinearLayout bottomRightLayout;

    // 信息
    private boolean playing;
    /**
     * Set by updateOrientation and read by setBarrageEnabled; setPlaying asks DeviceUtils2
     * instead.
     */
    private boolean landscape;
    /**
     * True means onInterceptTouchEvent takes every touch from the children; setChildClickable
     * stores the opposite of its argument.
     */
    private boolean childClickable;
    /**
     * Whether barrage is offered at all; the check box can only appear when this and landscape
     * both hold.
     */
    private boolean barrageEnabled = false;
    /**
     * Progress when a drag began, restored if the dropped position is refused.
     */
    private int seekBarTargetProgress;

    // 速度弹窗
    private PopupWindow speedPopup;

    // 监听
    private ControlListener screenChangedListener;
    /**
     * Outside listener that gets every seek-bar callback after this bar's own handling.
     */
    private SeekBar.OnSeekBarChangeListener seekBarListener;
    private BarControlListener controlListener;

    /**
     * Told of each barrage toggle with the new checked state.
     */
    public interface BarControlListener {
        void onBarrageToggled(boolean barrageEnabled);
    }

    /**
     * Chains down to the three-argument constructor, which runs initView.
     */
    public OCSPlayerBottomBar(Context context) {
        this(context, null);
    }

    public OCSPlayerBottomBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public OCSPlayerBottomBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public OCSPlayerBottomBar(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context);
    }

    /**
     * Inflates the bar into itself, finds the children and wires the listeners.
     */
    private void initView(Context context) {
        this.context = context;
        View hostView = LayoutInflater.from(context).inflate(R.layout.ocs_player_bottom_bar, this);

        playButton = (ImageView) hostView.findViewById(R.id.btn_play);
        seekBar = (SeekBar) hostView.findViewById(R.id.seek_bar);
        // Not focusable, so key focus skips the seek bar.
        seekBar.setFocusable(false);
        // The bar's own tracking listener is installed once here; outside listeners are chained
        // through seekBarListener rather than replacing it.
        seekBar.setOnSeekBarChangeListener(this.seekBarTrackingListener);
        currentTimeView = (TextView) hostView.findViewById(R.id.time_current);
        endTimeView = (TextView) hostView.findViewById(R.id.end_time);
        resizeButton = (ImageView) hostView.findViewById(R.id.btn_resize);
        barrageCheckBox = (CheckBox) hostView.findViewById(R.id.cb_barrage);
        // Each toggle is saved to preferences before it is forwarded, so the choice is restored on
        // the next inflation.
        barrageCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                PreferenceUtils.putBoolean("com.quavivik.ocs.barrage.switch", isChecked);
                if (controlListener != null) {
                    controlListener.onBarrageToggled(isChecked);
                }
            }
        });
        // The listener is attached before the saved value is restored, so setChecked(true) here
        // also writes the preference again and checks controlListener, which is still null at this
        // point.
        boolean isChecked = PreferenceUtils.getBoolean("com.quavivik.ocs.barrage.switch", false);
        barrageCheckBox.setChecked(isChecked);
        back5Button = (ImageView) hostView.findViewById(R.id.btn_back5);
        speedButton = (ImageView) hostView.findViewById(R.id.btn_speed);
        bottomRightLayout = (LinearLayout) hostView.findViewById(R.id.bottom_right_layout);

        playButton.setOnClickListener(this);
        resizeButton.setOnClickListener(this);
        back5Button.setOnClickListener(this);
        speedButton.setOnClickListener(this);

        // Disabled until a length is known.
        setControlsEnabled(false);
        updateOrientation(getResources().getConfiguration().orientation);
    }

    /**
     * 返回5秒键
     */
    private void seekBack5s() {
        // Positions are in milliseconds: 5000 is subtracted and the result clamped at 0, so 12000
        // becomes 7000 and 3200 becomes 0.
        int nowProgress = PlaybackController.getInstance().getCurrentPosition();
        // UI进度可能超过播放器进度时处理
        if (seekBar.getProgress() == seekBar.getMax()) {
            nowProgress = seekBar.getMax();
        }
        nowProgress -= 5000;
        if (nowProgress <= 0) {
            nowProgress = 0;
        }
        LessonItem lesson = PlayerBusiness.getInstance().getCurrentLesson();
        String[] keys = new String[]{"lessonId", "currentTime"};
        String[] values = new String[]{String.valueOf(lesson.mLessonID), String.valueOf(nowProgress)};
        OcsReporter.reportEventWithParams("10000104", keys, values);
        // 决定跳转后是否自动播放
        boolean needPause = PlayerBusiness.getInstance().shouldPauseAt(nowProgress);
        PageViewModel pageModel = PagePlayerManager.getInstance().getCurrentPage();
        boolean isAutoPlay = !needPause && !PlaybackController.getInstance().isPaused();
        if (pageModel != null && pageModel.hasAudioVideoViews() && PlayerBusiness.getInstance().getPageIndexAtTime(nowProgress) == PlayerBusiness.getInstance().getCurrentPageIndex()) {
            isAutoPlay = PlaybackController.getInstance().isMediaPlaying();
        }
        PlaybackController.getInstance().seekTo(nowProgress, isAutoPlay);
    }

    /**
     * 播放暂停事件
     */
    private void togglePlay() {
        // Reports a pause event while playing and a play event otherwise, using the seek-bar
        // position rather than the player's.
        LessonItem lesson = PlayerBusiness.getInstance().getCurrentLesson();
        long nowProgress = seekBar.getProgress();
        String[] keys = new String[]{"lessonId", "currentTime"};
        String[] values = new String[]{String.valueOf(lesson.mLessonID), String.valueOf(nowProgress)};
        String event = playing
                ? "10000102"
                : "10000101";
        OcsReporter.reportEventWithParams(event, keys, values);
        // While a practice question is active the button never pauses: it resumes only once an
        // answer exists, and otherwise a toast asks for one.
        if (PlayerBusiness.getInstance().isAnswering()) {
            if (PracticeProgress.getInstance().isAnswered()) {
                PlaybackController.getInstance().continuePlay();
            } else {
                DialogUtils.showShortToast(getContext(), R.string.ocs_tip_answer);
            }
            return;
        }
        // playMode is set to 2 after a user pause and 1 after a user play.
        if (playing) {
            PlaybackController.getInstance().pause();
            PlaybackController.getInstance().playMode = 2;
        } else {
            // 如果在最后一页，重新播放把页面设置到0，如果是互动页面，则不播放
            if (seekBar.getProgress() == seekBar.getMax()) {
                PlaybackController.getInstance().seekTo(0, !PlayerBusiness.getInstance().isInteractivePage(0));
            } else {
                PlaybackController.getInstance().play();
            }
            PlaybackController.getInstance().playMode = 1;
        }
    }

    /**
     * 旋转屏按钮
     */
    private void toggleScreen() {
        // Reports the current orientation as 1 for landscape and 0 otherwise, then calls the
        // screen listener's onBuffering with true when currently portrait; the bar does not rotate
        // the screen itself.
        LessonItem lesson = PlayerBusiness.getInstance().getCurrentLesson();
        long nowProgress = PlaybackController.getInstance().getCurrentPosition();
        String[] keys = new String[]{"lessonId", "screen", "currentTime"};
        int screen = DeviceUtils2.isLandscape()
                ? 1
                : 0;
        String[] values = new String[]{String.valueOf(lesson.mLessonID), String.valueOf(screen), String.valueOf(nowProgress)};
        OcsReporter.reportEventWithParams("10000106", keys, values);
        if (screenChangedListener != null) {
            screenChangedListener.onBuffering(!DeviceUtils2.isLandscape());
        }
    }

    /**
     * 显示加速弹窗
     */
    private void showSpeedPopup() {
        // The popup is built once and reused; its width, the button width less twice the padding,
        // is fixed at first build.
        int[] location = new int[2];
        speedButton.getLocationOnScreen(location);
        int padding = (int)getResources().getDimension(R.dimen.ocs_button_padding);
        if (speedPopup == null) {
            View contentView = LayoutInflater.from(context).inflate(R.layout.ocs_player_speed_popup, null);
            ListView listView = (ListView) contentView.findViewById(R.id.lv_speed);
            listView.setSelector(R.drawable.ocs_listview_speedup_selector);
            String[] speeds = getResources().getStringArray(R.array.ocs_speeds);
            ArrayAdapter<String> adapter = new ArrayAdapter<String>(
                    context, R.layout.ocs_player_speed_list_item, R.id.tv_speed, speeds);
            listView.setAdapter(adapter);
            listView.setOnItemClickListener(speedItemClickListener);
            int popupWidth = speedButton.getWidth() - 2 * padding;
            int popupHeight = DisplayUtils.dpToPx(context, 90.0F);
            // focusable true lets the popup take touches and back presses, and a background plus
            // outside-touchable lets a tap outside dismiss it.
            speedPopup = new PopupWindow(contentView, popupWidth, popupHeight, true);
            speedPopup.setAnimationStyle(R.style.ocs_speed_popwin_anim);
            speedPopup.setBackgroundDrawable(new ColorDrawable(getResources().getColor(android.R.color.transparent)));
            speedPopup.setOutsideTouchable(true);
        }
        // Placed above the button: y is the button's screen top minus the popup height minus a
        // 10dp gap, plus the padding; top 900, height 270, gap 30 and padding 12 give 612.
        int offset = DisplayUtils.dpToPx(context, 10.0F);
        speedPopup.showAtLocation(speedButton, Gravity.NO_GRAVITY,
                location[0] + padding, location[1] - speedPopup.getHeight() - offset + padding);
    }

    public LinearLayout getBottomRightLayout() {
        return bottomRightLayout;
    }

    public int getSeekBarProgress() {
        return seekBar.getProgress();
    }

    public PopupWindow getSpeedPopupWindow() {
        return speedPopup;
    }

    /**
     * 更新播放/暂停按钮状态
     */
    public void setPlaying(boolean playing) {
        // Orientation comes from DeviceUtils2 rather than the landscape field, so the icon matches
        // the device even before updateOrientation runs.
        this.playing = playing;
        boolean landscape = DeviceUtils2.isLandscape();
        if (playing) {
            int idRes = landscape
                    ?   R.drawable.ocs_btn_landscape_stop_selector
                    :   R.drawable.ocs_btn_vertical_stop_selector;
            playButton.setImageResource(idRes);
        } else {
            int idRes = landscape
                    ?   R.drawable.ocs_btn_landscape_play_selector
                    :   R.drawable.ocs_btn_vertical_play_selector;
            playButton.setImageResource(idRes);
        }
    }

    public void setBarrageEnabled(boolean barrageEnabled) {
        this.barrageEnabled = barrageEnabled;
        // Shows the check box only in landscape; updateOrientation also requires the session to
        // have barrage on.
        barrageCheckBox.setVisibility(this.landscape && barrageEnabled ? VISIBLE : GONE);
    }

    /**
     * 控制控制条是否可用
     */
    public void setControlsEnabled(boolean enabled) {
        // The resize button is left out, so orientation can be toggled while the rest is disabled.
        seekBar.setEnabled(enabled);
        playButton.setEnabled(enabled);
        back5Button.setEnabled(enabled);
        speedButton.setEnabled(enabled);
        barrageCheckBox.setEnabled(enabled);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_play) {
            togglePlay();
        } else if (id == R.id.btn_back5) {
            seekBack5s();
        } else if (id == R.id.btn_resize) {
            toggleScreen();
        } else if (id == R.id.btn_speed) {
            showSpeedPopup();
        }
    }

    /**
     * Returning true takes the whole gesture from the children, blocking every button and the seek
     * bar at once.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        return childClickable;
    }

    /**
     * Returns the bar to its no-media state: controls disabled, both times at zero, popup closed,
     * speed icon back to 1x. The seek bar's position and max, and the speed set on
     * PlaybackController, stay as they are.
     */
    public void reset() {
        setControlsEnabled(false);
        currentTimeView.setText(TimeStringUtils.formatMinSec(0));
        endTimeView.setText(TimeStringUtils.formatMinSec(0));
        if (speedPopup != null && speedPopup.isShowing()) {
            speedPopup.dismiss();
        }
        speedButton.setImageDrawable(ContextCompat.getDrawable(context,R.drawable.ocs_btn_1x_selector));
    }

    public void setResizeVisible(boolean visible) {
        resizeButton.setVisibility(visible ? VISIBLE : GONE);
    }

    public void setSecondaryProgress(int progress) {
        seekBar.setSecondaryProgress(progress);
    }

    /**
     * Stores the inverse: setChildClickable(false) makes onInterceptTouchEvent take all touches.
     */
    public void setChildClickable(boolean clickable) {
        this.childClickable = !clickable;
    }

    public void setOnControlListener(BarControlListener listener) {
        this.controlListener = listener;
    }

    public void setOnScreenChangedListener(ControlListener listener) {
        this.screenChangedListener = listener;
    }

    public void setOnSeekBarChangeListener(SeekBar.OnSeekBarChangeListener listener) {
        this.seekBarListener = listener;
    }

    /**
     * Enables controls only for a positive max, so 0 leaves them disabled; the end time shows the
     * max through formatMinSec.
     */
    public void setSeekBarMax(int max) {
        setControlsEnabled(max > 0);
        seekBar.setMax(max);
        endTimeView.setText(TimeStringUtils.formatMinSec(max));
    }

    /**
     * An open popup is dismissed because its screen position no longer fits. Speed shows only in
     * landscape for lessons with player type 1 on API above 22, rewind only in landscape, and
     * barrage only when the session, landscape and barrageEnabled all allow it.
     */
    public void updateOrientation(int orientation) {
        landscape = orientation == Configuration.ORIENTATION_LANDSCAPE;

        // in case it messed up
        if (speedPopup != null && speedPopup.isShowing()) {
            speedPopup.dismiss();
        }
        if (landscape) {
            int idRes = playing
                    ?   R.drawable.ocs_btn_landscape_stop_selector
                    :   R.drawable.ocs_btn_landscape_play_selector;
            playButton.setImageResource(idRes);
            // Only the landscape icon is set; in portrait the resize button keeps whichever image
            // it last had.
            resizeButton.setImageResource(R.drawable.ocs_btn_landscape_smaller_selector);
            LessonItem lesson = PlayerBusiness.getInstance().getCurrentLesson();
            speedButton.setVisibility(lesson != null && lesson.mPlayerType == 1 && Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1
                    ? VISIBLE
                    : GONE);
        } else {
            int idRes = playing
                    ?   R.drawable.ocs_btn_vertical_stop_selector
                    :   R.drawable.ocs_btn_vertical_play_selector;
            playButton.setImageResource(idRes);
            speedButton.setVisibility(GONE);
        }
        back5Button.setVisibility(landscape ? VISIBLE : GONE);
        boolean isBarrageOn = PlayerManager.getInstance().getSession().isBarrageOn();
        barrageCheckBox.setVisibility(isBarrageOn && landscape && barrageEnabled ? VISIBLE : GONE);
    }

    /**
     * Values above max are clamped, so 125000 with max 120000 shows and sets 120000.
     */
    public void setCurrentProgress(int progress) {
        if (progress > seekBar.getMax()) {
            progress = seekBar.getMax();
        }
        currentTimeView.setText(TimeStringUtils.formatMinSec(progress));
        seekBar.setProgress(progress);
    }


    /**
     * Maps list positions 0, 1 and 2 to 1x, 1.25x and 1.5x with matching icons; any other position
     * applies 1x without changing the icon, so the order must match the ocs_speeds array.
     */
    private AdapterView.OnItemClickListener speedItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            float speed = 1.0F;
            if (position == 0) {
                speedButton.setImageDrawable(ContextCompat.getDrawable(OCSPlayerBottomBar.this.context, R.drawable.ocs_btn_1x_selector));
            } else if (position == 1) {
                speedButton.setImageDrawable(ContextCompat.getDrawable(OCSPlayerBottomBar.this.context, R.drawable.ocs_btn_125x_selector));
                speed = 1.25f;
            } else if (position == 2) {
                speedButton.setImageDrawable(ContextCompat.getDrawable(OCSPlayerBottomBar.this.context, R.drawable.ocs_btn_15x_selector));
                speed = 1.5f;
            }
            PlaybackController.getInstance().setSpeed(speed);

            LessonItem lesson = PlayerBusiness.getInstance().getCurrentLesson();
            long nowProgress = PlaybackController.getInstance().getCurrentPosition();
            String[] keys = new String[] {
                    "lessonId",
                    "speed",
                    "currentTime"
            };
            String[] values = new String[] {
                    String.valueOf(lesson.mLessonID),
                    String.valueOf(speed),
                    String.valueOf(nowProgress)
            };
            OcsReporter.reportEventWithParams("10000105", keys, values);
            speedPopup.dismiss();
        }
    };

    /**
     * State shared across one drag: onStartTrackingTouch fills the two flags and the start
     * progress, and onStopTrackingTouch reads them.
     */
    private SeekBar.OnSeekBarChangeListener seekBarTrackingListener = new SeekBar.OnSeekBarChangeListener() {

        // True when the player was not paused as the drag started.
        private boolean notLoopMode;
        // True when the player was running but no media was playing at drag start.
        private boolean seekAllowed;

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // Only user drags update the time label here; setCurrentProgress sets it for
            // programmatic changes.
            if (fromUser) {
                currentTimeView.setText(TimeStringUtils.formatMinSec(progress));
            }
            if (seekBarListener != null) {
                seekBarListener.onProgressChanged(seekBar, progress, fromUser);
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar bar) {
            // Pauses during the drag only if playback was running, so the stop handler knows
            // whether to resume.
            notLoopMode = !PlaybackController.getInstance().isPaused();
            seekAllowed = notLoopMode && !PlaybackController.getInstance().isMediaPlaying();
            if (notLoopMode) {
                PlaybackController.getInstance().pause();
            }
            seekBarTargetProgress = bar.getProgress();
            if (seekBarListener != null) {
                seekBarListener.onStartTrackingTouch(bar);
            }
        }

        @Override
        public void onStopTrackingTouch(SeekBar bar) {
            // 记录日志
            int seekBarProgress = bar.getProgress();
            LessonItem lesson = PlayerBusiness.getInstance().getCurrentLesson();
            if (lesson != null) {
                String keys[] = new String[] {"lessonId", "currentTime"};
                String values[] = new String[] {String.valueOf(lesson.mLessonID), String.valueOf(seekBarProgress)};
                OcsReporter.reportEventWithParams("10000103", keys, values);
            }
            // Access is checked for the page under the dropped position. If allowed, the seek
            // resumes play only when playback was running at drag start, the target page is not
            // interactive, and either media was playing then or the target is another page.
            int targetPage = PlayerBusiness.getInstance().getPageIndexAtTime(seekBarProgress);
            if (PracticeProgress.getInstance().checkPageAccess(targetPage)) {
                boolean isInteraction = PlayerBusiness.getInstance().isInteractivePage(targetPage);
                boolean isCurPage = PlayerBusiness.getInstance().getCurrentPageIndex() == PlayerBusiness.getInstance().getPageIndexAtTime(seekBarProgress);
                // 判断是否自动开启
                boolean needPlay = !seekAllowed || !isCurPage;
                PlaybackController.getInstance().seekTo(bar.getProgress(), notLoopMode
                        && needPlay
                        && !isInteraction);
            } else {
                // 如果不能拖动，恢复进度条以及停在当前秒数
                setCurrentProgress(seekBarTargetProgress);
                // Pauses even if the drag did not, and refreshes the display to match the restored
                // position.
                PlaybackController.getInstance().pause();
                DisplayDispatcher.getInstance().refresh();
            }
            // The outside listener is called after the seek decision in both branches.
            if (seekBarListener != null) {
                seekBarListener.onStopTrackingTouch(bar);
            }
        }
    };
}
