/*
 * Full-screen, see-through settings panel for playback speed, slide-gesture mode, word lookup and
 * the file-host line. initView inflates the layout, wires each row, and sets each control from
 * saved state: speed from CacheUtil, gesture mode from SlideGestureSettings, word lookup from
 * preferences plus the session flag, and the line from OcsHostManager's current host. Each choice
 * is applied and saved right away, not on close, and the listener hears about line and slide-mode
 * changes. The line section is built only when logging is on and the player is online; otherwise
 * its views are never looked up and the wrapper is hidden.
 */
package ocs.player.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import com.quavivik.ocs.player.R;
import com.quavivik.supermenu.SuperMenuManager;

import app.core.SdkConfig;
import app.env.Environment2;
import app.player.trigger.CacheUtil;
import app.player2.OcsHostManager;
import app.player2.PlayerBusiness;
import app.player3.PlaybackController;
import app.config.LessonItem;
import app.ui.DialogUtils;
import app.ui.PreferenceUtils;
import ocs.report.OcsReporter;
import sdk.player.PlayerManager;

/**
 * 倍速调整窗口
 */
public class SettingsDialog extends Dialog implements View.OnClickListener {
    /**
     * The six speed buttons map to 0.5, 0.8, 1.0, 1.25, 1.5 and 2.0; the "12" button stands for
     * 1.25, and 1.2 also selects it when read back.
     */
    private RadioButton radioSpeed05;
    private RadioButton radioSpeed08;
    private RadioButton radioSpeed1;
    private RadioButton radioSpeed12;
    private RadioButton radioSpeed15;
    private RadioButton radioSpeed2;
    /**
     * Each pair of checkboxes (page/progress, open/close) works as a two-way toggle: the update
     * helpers always set the two to opposite states.
     */
    private CheckBox slidePageCheck;
    private CheckBox slideProgressCheck;
    private CheckBox wordOpenCheck;
    private CheckBox wordCloseCheck;
    /**
     * These three checkboxes and their layouts are assigned only in initView's line branch, so
     * they stay null when that section is hidden.
     */
    private CheckBox lineOneCheck;
    private CheckBox lineTwoCheck;
    private CheckBox lineThreeCheck;
    private View pageSlideLayout;
    private View progressSlideLayout;
    private View wordOpenLayout;
    private View wordCloseLayout;
    private LinearLayout lineWrapper;
    private LinearLayout lineOneLayout;
    private LinearLayout lineTwoLayout;
    private LinearLayout lineThreeLayout;
    private Context context;
    /**
     * Optional; every callback site checks for null, so events before setListener is called are
     * dropped.
     */
    private SettingsDialog.SettingsListener listener;


    public SettingsDialog(Context context) {
        super(context);
        // The translucent status-bar flag goes on in the constructor, before any content is set.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        this.context = context;
        initView(context);
    }

    private void updateSlideGestureChecks(boolean pageMode) {
        slidePageCheck.setChecked(pageMode);
        slideProgressCheck.setChecked(!pageMode);
    }

    private void updateWordSearchChecks(boolean wordsearchOpen) {
        wordOpenCheck.setChecked(wordsearchOpen);
        wordCloseCheck.setChecked(!wordsearchOpen);
    }

    /**
     * Switches OcsHostManager to the given line, then rebuilds the check marks from the host it
     * reports rather than from the index, so the marks show the host really in use. Passing true
     * shows the matching line toast, and the listener is told last.
     */
    private void applyLine(int index) {
        OcsHostManager.getInstance().setFileHostByIndex(index);
        refreshLineChecks(true);
        if (listener != null) {
            listener.onLineSelected();
        }
    }

    private void initView(Context context) {
        View v = View.inflate(context, R.layout.ocs_dialog_settings, null);
        // Android requires requestWindowFeature before setContentView, and that call comes further
        // down in this method.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Tapping the backdrop closes the dialog; rows with their own click listeners take their
        // taps, so those do not close it.
        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // The line picker appears only when logging is on and the player is online.
        if (PlayerManager.getInstance().isLoggingEnabled() && PlayerBusiness.getInstance().isOnline()) {
            // 线路选择
            lineOneCheck = (CheckBox) v.findViewById(R.id.cb_line_one);
            lineOneLayout = (LinearLayout) v.findViewById(R.id.ll_line_one);
            lineOneLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    applyLine(0);
                }
            });
            lineTwoCheck = (CheckBox) v.findViewById(R.id.cb_line_two);
            lineTwoLayout = (LinearLayout) v.findViewById(R.id.ll_line_two);
            lineTwoLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    applyLine(1);
                }
            });
            lineThreeCheck = (CheckBox) v.findViewById(R.id.cb_line_three);
            lineThreeLayout = (LinearLayout) v.findViewById(R.id.ll_line_three);
            lineThreeLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    applyLine(2);
                }
            });
            // false puts the check marks in place without a toast when the dialog opens.
            refreshLineChecks(false);
        } else {
            // 否则隐藏该线路切换区域
            lineWrapper = (LinearLayout) v.findViewById(R.id.line_checkbox_wrapper);
            lineWrapper.setVisibility(View.GONE);
        }

        radioSpeed05 = (RadioButton) v.findViewById(R.id.rb_speed_05);
        radioSpeed08 = (RadioButton) v.findViewById(R.id.rb_speed_08);
        radioSpeed1 = (RadioButton) v.findViewById(R.id.rb_speed_1);
        radioSpeed12 = (RadioButton) v.findViewById(R.id.rb_speed_12);
        radioSpeed15 = (RadioButton) v.findViewById(R.id.rb_speed_15);
        radioSpeed2 = (RadioButton) v.findViewById(R.id.rb_speed_2);

        // This dialog handles every speed button and tells them apart by view id in onClick.
        radioSpeed05.setOnClickListener(this);
        radioSpeed08.setOnClickListener(this);
        radioSpeed1.setOnClickListener(this);
        radioSpeed12.setOnClickListener(this);
        radioSpeed15.setOnClickListener(this);
        radioSpeed2.setOnClickListener(this);

        slidePageCheck = (CheckBox) v.findViewById(R.id.cb_slide_gesture_page);
        slideProgressCheck = (CheckBox) v.findViewById(R.id.cb_slide_gesture_progress);
        pageSlideLayout = v.findViewById(R.id.ll_page);
        progressSlideLayout = v.findViewById(R.id.ll_progress);
        pageSlideLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The checkboxes must be updated before saving, because saveSlideGesture reads
                // slideProgressCheck to decide what to store.
                updateSlideGestureChecks(true);
                saveSlideGesture();
                if (listener != null) {
                    listener.onSlideModeChanged(true);
                }
            }
        });

        progressSlideLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                updateSlideGestureChecks(false);
                saveSlideGesture();
                if (listener != null) {
                    listener.onSlideModeChanged(false);
                }
            }
        });

        // An enabled flag means progress-based sliding, so page mode is its inverse; the flag is
        // false, meaning page mode, until loadSlideGesture or setSlideGestureEnabled runs.
        boolean pageBasedSlide = !SlideGestureSettings.getInstance().isSlideGestureEnabled();
        updateSlideGestureChecks(pageBasedSlide);


        // 是否开启查词
        wordOpenLayout = v.findViewById(R.id.ll_search_word_open);
        wordCloseLayout = v.findViewById(R.id.ll_search_word_close);
        wordOpenCheck = (CheckBox) v.findViewById(R.id.cb_word_search_open);
        wordCloseCheck = (CheckBox) v.findViewById(R.id.cb_word_search_close);
        wordOpenLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                updateWordSearchChecks(true);
                setWordSearch(true);
            }
        });
        wordCloseLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                updateWordSearchChecks(false);
                setWordSearch(false);
            }
        });
        // Word lookup shows as on only when the saved switch (true by default) and the session's
        // selected-word flag are both true.
        boolean wordsearchOpen = PreferenceUtils.getBoolean("com.quavivik.ocs.word.switch", true) && PlayerManager.getInstance().getSession().isSelectedWordOn();
        updateWordSearchChecks(wordsearchOpen);

        // Without media the speed controls and their label are greyed out and cannot be tapped.
        if (PlayerBusiness.getInstance().hasMedia()) {
            radioSpeed1.setChecked(true);
        } else {
            // 禁用倍速选择,并把倍速置灰
            radioSpeed05.setEnabled(false);
            radioSpeed08.setEnabled(false);
            radioSpeed1.setEnabled(false);
            radioSpeed12.setEnabled(false);
            radioSpeed15.setEnabled(false);
            radioSpeed2.setEnabled(false);
            v.findViewById(R.id.tv_speed).setEnabled(false);
        }
        // Whether the word-lookup row is shown depends only on the session flag, not on the saved
        // switch.
        v.findViewById(R.id.word_layout).setVisibility(PlayerManager.getInstance().getSession().isSelectedWordOn() ? View.VISIBLE : View.GONE);

        v.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        v.setBackgroundColor(context.getResources().getColor(R.color.ocs_background_dialog));
        setContentView(v);
        // A transparent window background and no dimming leave the root view's dialog colour as
        // the only backdrop, and it fills the screen.
        getWindow().setBackgroundDrawable(new ColorDrawable(0));
        getWindow().setDimAmount(0.0f);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // Runs last, so the saved speed replaces the 1x check set above; it marks a button even
        // when the speed controls are disabled.
        selectSpeedRadio();
    }

    /**
     * Applies the speed to playback, saves it under the global key that selectSpeedRadio reads,
     * and reports an event with the lesson id, the speed and the current position. For example,
     * tapping 1.5x sends the values lessonId, "1.5" and the position in milliseconds as a string.
     */
    private void setSpeed(float speed) {
        PlaybackController.getInstance().setSpeed(speed);
        LessonItem lesson = PlayerBusiness.getInstance().getCurrentLesson();
        CacheUtil.putFloat("ocs_global_speed", speed);
        long postion = PlaybackController.getInstance().getCurrentPosition();
        String[] keys = {"lessonId", "speed", "currentTime"};
        String[] values = {String.valueOf(lesson.mLessonID), String.valueOf(speed), String.valueOf(postion)};
        OcsReporter.reportEventWithParams("10000105", keys, values);
    }

    /**
     * Saves the switch, turns the selection menu on or off to match, and shows a toast with the
     * new state.
     */
    private void setWordSearch(boolean search) {
        PreferenceUtils.putBoolean("com.quavivik.ocs.word.switch", search);
        SuperMenuManager.setEnable(search);
        String tips = search ? "查词已开启" : "查词已关闭";
        DialogUtils.showShortToast(context, tips);
    }

    /**
     * Saves the state shown by the progress checkbox, so the caller must have updated the
     * checkboxes first.
     */
    private void saveSlideGesture() {
        boolean progressBasedSlide = slideProgressCheck.isChecked();
        SlideGestureSettings.getInstance().setSlideGestureEnabled(progressBasedSlide);
    }

    /**
     * The host is checked against the first two entries only; any other host, even one in none of
     * the three slots, checks line three. fileHosts needs at least two entries and host must be
     * non-null. A toast names the chosen line only when isRealTime is true, as it is after a user
     * picks a line.
     */
    public void updateLineCheckBoxes(boolean isRealTime, String host, String[] fileHosts) {
        if(host.equals(fileHosts[0])) {
            lineOneCheck.setChecked(true);
            lineTwoCheck.setChecked(false);
            lineThreeCheck.setChecked(false);
            if(isRealTime) {
                DialogUtils.showShortToast(context,R.string.ocs_line_one);
            }
        } else if(host.equals(fileHosts[1])) {
            lineOneCheck.setChecked(false);
            lineTwoCheck.setChecked(true);
            lineThreeCheck.setChecked(false);
            if(isRealTime) {
                DialogUtils.showShortToast(context,R.string.ocs_line_two);
            }
        } else {
            lineOneCheck.setChecked(false);
            lineTwoCheck.setChecked(false);
            lineThreeCheck.setChecked(true);
            if(isRealTime) {
                DialogUtils.showShortToast(context,R.string.ocs_line_three);
            }
        }
    }

    /**
     * Chooses the host list for the SDK environment: alpha and beta have their own lists, and
     * every other environment uses the release list. It depends on the line checkboxes built in
     * initView.
     */
    public void refreshLineChecks(boolean isRealTime) {
        Environment2 env = SdkConfig.getInstance().getEnv();
        String host = OcsHostManager.getInstance().getHjFileHost();
        if(env == Environment2.ENV_ALPHA) {
            updateLineCheckBoxes(isRealTime, host, OcsHostManager.ALPHA_FILE_HOSTS);
        } else if(env == Environment2.ENV_BETA) {
            updateLineCheckBoxes(isRealTime, host, OcsHostManager.BETA_FILE_HOSTS);
        } else {
            updateLineCheckBoxes(isRealTime, host, OcsHostManager.RELEASE_FILE_HOSTS);
        }
    }

    /**
     * Matches the saved speed (default 1.0) by exact float comparison: 1.25 saved by onClick, or
     * 1.2, selects the "12" button. A value on no list, such as 1.75, falls back to the 1x button.
     */
    public void selectSpeedRadio() {
        PlayerBusiness.getInstance().getCurrentLesson();
        float speed = CacheUtil.getFloat("ocs_global_speed", 1.0f);
        RadioButton radioButton = radioSpeed1;
        if (speed == 1.2f || speed == 1.25f) radioButton = radioSpeed12;
        if (speed == 1.5f) radioButton = radioSpeed15;
        if (speed == 2.0f) radioButton = radioSpeed2;
        if (speed == 0.5f) radioButton = radioSpeed05;
        if (speed == 0.8f) radioButton = radioSpeed08;
        radioButton.setChecked(true);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_close) {
            dismiss();
        } else if (v.getId() == R.id.rb_speed_1) {
            setSpeed(1.0f);
        } else if (v.getId() == R.id.rb_speed_12) {
            setSpeed(1.25f);
        } else if (v.getId() == R.id.rb_speed_15) {
            setSpeed(1.5f);
        } else if (v.getId() == R.id.rb_speed_05) {
            setSpeed(0.5f);
        } else if (v.getId() == R.id.rb_speed_08) {
            setSpeed(0.8f);
        } else if (v.getId() == R.id.rb_speed_2) {
            setSpeed(2.0f);
        }
    }

    public void setListener(SettingsDialog.SettingsListener listener) {
        this.listener = listener;
    }

    /**
     * Callbacks from the settings panel; only onSlideModeChanged and onLineSelected are called by
     * this class.
     */
    public interface SettingsListener {
        void onDismissed();
        void onSlideModeChanged(boolean pageMode);
        void onSettingChanged(boolean visible);
        void onLineSelected();
    }

}
