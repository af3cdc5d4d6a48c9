/*
 * Provides a control bar docked at the bottom of the screen; each subclass supplies its layout and
 * view bindings, and the bar drives a MediaPlayerControl. On its first call, setAnchor inflates
 * the layout, wires it up, and places this frame over the anchor's container. show posts a
 * self-repeating progress message and a delayed fade-out message to a handler that holds the
 * controller only weakly. Dragging the seek bar pauses the refresh; releasing it seeks the player
 * and restarts both messages. Set mediaPlayer before show, because the pause icon update calls it
 * without a null check.
 */
package com.mitalia.hjplayer.sdk.widget.media;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import com.mitalia.hjplayer.sdk.R;

import java.lang.ref.WeakReference;
import java.util.Formatter;
import java.util.Locale;

/**
 * 控制器抽象类，已经实现绝大部分逻辑
 * 可以通过替换getControllerResId，bindViews方法中的逻辑改变其样式
 */
public abstract class AbsMediaController extends FrameLayout {

    /**
     * Positions and durations are in milliseconds, since formatTime divides them by 1000.
     * getBufferPercentage is multiplied by 10 to fit the 0..1000 progress range.
     */
    public interface MediaPlayerControl {
        void start();

        void pause();

        int getDuration();

        int getCurrentPosition();

        void seekTo(int pos);

        boolean isPlaying();

        int getBufferPercentage();

        boolean canPause();

        boolean canSeekBackward();

        boolean canSeekForward();

        int getAudioSessionId();
    }

    /**
     * Thrown by checkViews when bindViews left a required view null.
     */
    public class ControllerException extends RuntimeException {
        public ControllerException(String detailMessage) {
            super(detailMessage);
        }
    }

    // 全屏切换回调
    public interface FullScreenListener {
        /**
         * Called only when a listener is set. Without one, attachListeners hides the fullscreen
         * button.
         */
        void exitFullScreen();

        void enterFullScreen();
    }

    /**
     * Passes messages to onHandlerMessage through a weak reference, so delayed messages do not
     * keep a detached controller alive. Once the controller is collected, its messages are
     * dropped.
     */
    public static final class ControllerHandler extends Handler {

        private WeakReference<AbsMediaController> controllerRef;

        public ControllerHandler(AbsMediaController controller) {
            controllerRef = new WeakReference<>(controller);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (controllerRef.get() == null) {
                return;
            }
            controllerRef.get().onHandlerMessage(msg);
        }
    }

    ///////////////////////////////// 成员变量 ///////////////////////////////////////////////

    private final String TAG = "MediaController";
    public final static int MSG_FADE_OUT = 1;// 隐藏控制器消息
    public final static int MSG_SHOW_PROGRESS = 2;// 更新进度消息

    private boolean fullScreen;                                // 全屏标识
    private boolean showing;                                   // 显示标识
    private boolean dragging;                                  // 进度条拖拽标识
    private final int defaultTimeout = 5000;                   // 消失时间（5秒）

    public Context context;
    public MediaPlayerControl mediaPlayer;                     // 播放器回调接口
    public View anchorView;                                    // 一般为VideoView
    public ImageView pauseButton;                              // 暂停按钮
    public TextView currentTimeView;                           // 当前时长
    public TextView durationView;                              // 整片时长
    public ImageView fullScreenButton;                         // 全屏按钮
    public ProgressBar progressBar;                            // 进度条

    /**
     * Inflated once by makeControllerView and reused by later setAnchor calls. It stays null until
     * setAnchor runs, so show and isShowing need setAnchor first.
     */
    private View controllerView;                               // 控制器布局
    private Handler handler;                                   // 内部消息
    private FullScreenListener fullScreenListener;             // 全屏事件回调

    /**
     * A single buffer reused by formatTime through formatter; it is cleared before each use so
     * results don't pile up.
     */
    public StringBuilder formatBuilder;                        // 时间格式转化
    public Formatter formatter;

    public abstract int getControllerResId();
    /**
     * Must assign pauseButton, progressBar, currentTimeView and durationView, or checkViews
     * throws. fullScreenButton is optional.
     */
    public abstract void bindViews(View view);

    ///////////////////////////////// 构造函数 ///////////////////////////////////////////////
    public AbsMediaController(Context context) {
        super(context);
        handler = new ControllerHandler(this);
        fullScreen = false;
        initView(context);
    }

    public AbsMediaController(Context context, AttributeSet attrs) {
        super(context, attrs);
        handler = new ControllerHandler(this);
        fullScreen = false;
        initView(context);
    }

    public AbsMediaController(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        handler = new ControllerHandler(this);
        fullScreen = false;
        initView(context);
    }

    ///////////////////////////////// 外部接口 ///////////////////////////////////////////////

    public void setAnchor(View viewAnchor) {
        ViewGroup vg = null;
        // A HJVideoView anchor hands over its parent as the host, so the bar overlays the video.
        // Any other anchor is cast to ViewGroup and hosts the bar itself; if it isn't one, the
        // cast throws ClassCastException.
        if (viewAnchor instanceof HJVideoView) {
            vg = (ViewGroup) viewAnchor.getParent();
        } else {
            vg = (ViewGroup) viewAnchor;
        }
        anchorView = viewAnchor;
        // Clearing the children first lets setAnchor run again without stacking copies of the bar.
        removeAllViews();
        View controlView = controllerView == null ? makeControllerView() : controllerView;
        // The bar spans the full width at the bottom and is only as tall as its content, while
        // this frame fills the host.
        FrameLayout.LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.BOTTOM;
        addView(controlView, layoutParams);
        FrameLayout.LayoutParams vgParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        // An Android View may have only one parent, so detach from any earlier host first.
        // Otherwise re-anchoring would throw IllegalStateException.
        if (getParent() instanceof ViewGroup) {
            ((ViewGroup) getParent()).removeView(this);
        }
        vg.addView(this, vgParams);
    }

    public void show() {
        // Shows the bar for defaultTimeout, 5000 ms, and then fades it out.
        showWithTimeout(defaultTimeout);
    }

    public void setOnFullScreenAction(FullScreenListener listener) {
        this.fullScreenListener = listener;
    }

    public void setFullScreen(boolean isFullScreen) {
        // toggleFullScreen reads this flag, so when it is true the next button press calls
        // exitFullScreen.
        this.fullScreen = isFullScreen;
    }

    public boolean isFullScreen() {
        return fullScreen;
    }

    ///////////////////////////////// 内部逻辑 ///////////////////////////////////////////////

    // 初始化参数
    private void initView(Context context) {
        this.context = context;
        formatBuilder = new StringBuilder();
        formatter = new Formatter(formatBuilder, Locale.getDefault());
    }

    // 初始化控制器视图
    private View makeControllerView() {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflating with a null root drops the layout's root params; setAnchor supplies its own.
        controllerView = inflater.inflate(getControllerResId(), null);
        if(controllerView == null) return null;
        // The order matters: checkViews reads the fields that bindViews assigns, and
        // attachListeners uses pauseButton and progressBar, which checkViews has confirmed.
        bindViews(controllerView);
        checkViews();
        attachListeners();
        return controllerView;
    }

    // 显示控制器，timeout不为0时到时自动隐藏
    private void showWithTimeout(int timeout) {
        // Refreshes the times and the pause icon at once, then posts MSG_SHOW_PROGRESS to start
        // the once-per-second refresh loop.
        updateProgress();
        if (pauseButton != null) {
            pauseButton.requestFocus();
        }
        showing = true;
        controllerView.setVisibility(View.VISIBLE);
        updatePauseIcon();
        handler.sendEmptyMessage(MSG_SHOW_PROGRESS);
        Message msg = handler.obtainMessage(MSG_FADE_OUT);
        // A timeout of 0 sends no fade message, so the bar stays up unless an earlier fade is
        // still queued. Otherwise any pending fade is replaced: calling show 4 s into a 5 s
        // timeout hides the bar 5 s later, not 1 s later.
        if (timeout != 0) {
            handler.removeMessages(MSG_FADE_OUT);
            handler.sendMessageDelayed(msg, timeout);
        }
    }

    public void hide() {
        // Returns early before setAnchor has inflated anything.
        if (controllerView == null) {
            return;
        }

        controllerView.setVisibility(View.GONE);
        // Removing MSG_SHOW_PROGRESS ends the refresh loop until the next show.
        handler.removeMessages(MSG_FADE_OUT);
        handler.removeMessages(MSG_SHOW_PROGRESS);
    }

    public boolean isShowing() {
        // Reads the view's visibility, not the showing flag. controllerView is used without a
        // check, so this needs setAnchor first.
        return controllerView.getVisibility() == View.VISIBLE;
    }

    // 检查控制视图ID赋值
    private void checkViews() {
        // The checks run in order, so only the first missing view is reported.
        if (pauseButton == null) {
            throw new ControllerException("can not find play/pause ImageView 'mBtnPause', Have you find it in initControllerView() ?");
        } else if (progressBar == null) {
            throw new ControllerException("can not find ProgressBar 'mProgress', Have you find it in initControllerView() ?");
        } else if (currentTimeView == null) {
            throw new ControllerException("can not find TextView 'mCurrentTime', Have you find it in initControllerView() ?");
        } else if (durationView == null) {
            throw new ControllerException("can not find TextView 'mDurationTime', Have you find it in initControllerView() ?");
        }
    }

    // 竖屏、横屏按钮事件处理
    private void toggleFullScreen() {
        // With no listener, neither the icon nor the flag changes, so the state flips only after a
        // listener has handled the switch.
        if (fullScreenButton == null) {
            return;
        }
        if (isFullScreen()) {
            if (fullScreenListener != null) {
                fullScreenListener.exitFullScreen();
                fullScreenButton.setImageResource(R.drawable.media_controller_btn_enlarge);
                fullScreen = false;
            }
        } else {
            if (fullScreenListener != null) {
                fullScreenListener.enterFullScreen();
                fullScreenButton.setImageResource(R.drawable.media_controller_btn_shrink);
                fullScreen = true;
            }
        }
    }

    // 播放暂停事件处理
    private void togglePlayback() {
        // Sets the icon for the new state directly instead of reading isPlaying again. mediaPlayer
        // must already be set.
        if (mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
            pauseButton.setImageResource(R.drawable.media_controller_btn_play);
        } else {
            mediaPlayer.start();
            pauseButton.setImageResource(R.drawable.media_controller_btn_pause);
        }
    }

    // 更新进度条，seekBar.step = 0.1%
    private int updateProgress() {
        // Returns the current position in ms, or 0 when there is no player. onHandlerMessage uses
        // the result to time the next refresh.
        if (mediaPlayer == null) {
            Log.d(TAG, "setProgress NPE");
            return 0;
        }
        int position = mediaPlayer.getCurrentPosition();
        int duration = mediaPlayer.getDuration();

        if (progressBar != null) {
            // When the duration is 0 or negative, the bar keeps its old value, which avoids
            // dividing by zero. Otherwise the position is scaled to the bar's max: 90000 of 600000
            // ms with max 1000 gives 150.
            if (duration > 0) {
                // use long to avoid overflow
                long scaledProgress = 1L * position * progressBar.getMax() / duration;
                progressBar.setProgress((int) scaledProgress);
                Log.d(TAG, "onStopTrackingTouch progress = " + scaledProgress + " , max = " + progressBar.getMax());
                Log.d(TAG, "onStopTrackingTouch newposition = " + position + " , duration = " + duration);
            }
            int percent = mediaPlayer.getBufferPercentage();
            // A buffer percentage of 0..100 times 10 matches the 0..1000 range, so 45% becomes
            // 450.
            progressBar.setSecondaryProgress(percent * 10);
        }

        if (durationView != null) {
            durationView.setText(formatTime(duration));
        }
        if (currentTimeView != null) {
            currentTimeView.setText(formatTime(position));
        }
        return position;
    }

    // 格式化时间
    private String formatTime(int timeMs) {
        // Cuts down to whole seconds and leaves out the hour field under an hour: 3725000 ms gives
        // 1:02:05, and 65000 ms gives 01:05.
        int totalSeconds = timeMs / 1000;
        int seconds = totalSeconds % 60;
        int minutes = (totalSeconds / 60) % 60;
        int hours = totalSeconds / 3600;
        // Without this reset, the Formatter would append to the previous result.
        formatBuilder.setLength(0);
        if (hours > 0) {
            return formatter.format("%d:%02d:%02d", hours, minutes, seconds).toString();
        } else {
            return formatter.format("%02d:%02d", minutes, seconds).toString();
        }
    }

    /**
     * Shows the shrink icon while full screen and the enlarge icon otherwise, matching what
     * toggleFullScreen sets.
     */
    private void updateFullScreenIcon() {
        if (fullScreenButton == null) {
            return;
        }
        if (isFullScreen()) {
            fullScreenButton.setImageResource(R.drawable.media_controller_btn_shrink);
        } else {
            fullScreenButton.setImageResource(R.drawable.media_controller_btn_enlarge);
        }
    }

    private void updatePauseIcon() {
        if (pauseButton == null) {
            return;
        }
        // Shows the pause icon while playing and the play icon otherwise. mediaPlayer is called
        // without a null check.
        if (mediaPlayer.isPlaying()) {
            pauseButton.setImageResource(R.drawable.media_controller_btn_pause);
        } else {
            pauseButton.setImageResource(R.drawable.media_controller_btn_play);
        }
    }

    public void onHandlerMessage(Message msg) {
        long pos;
        switch (msg.what) {
            case MSG_FADE_OUT:
                hide();
                break;
            case MSG_SHOW_PROGRESS:
                if (mediaPlayer == null) {
                    Log.d(TAG, "mHandler mMediaPlayer  NPE");
                    break;
                }
                pos = updateProgress();
                // Reschedules only while the player is playing, the bar is marked showing and no
                // drag is under way. Otherwise the loop waits until show or a drag release posts
                // MSG_SHOW_PROGRESS again.
                if (!dragging && showing && mediaPlayer != null && mediaPlayer.isPlaying()) {
                    Message nextRefresh = handler.obtainMessage(MSG_SHOW_PROGRESS);
                    // Times the next update for the next whole second of media time. At pos 12300
                    // ms it waits 700 ms, so the label changes close to when the second ticks
                    // over.
                    handler.sendMessageDelayed(nextRefresh, 1000 - (pos % 1000));
                }
                break;
        }
    }

    /////////////////////////////// 监听器 ///////////////////////////////////////////////////

    // 拖拽监听器
    private SeekBar.OnSeekBarChangeListener seekBarListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            // A one-hour timeout keeps the bar up during the drag; onStopTrackingTouch restores
            // the normal timeout.
            showWithTimeout(3600000);

            dragging = true;

            // stop progress updates whilst the user is dragging
            handler.removeMessages(MSG_SHOW_PROGRESS);
        }

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            if (!fromUser) {
                // We're not interested in programmatically generated changes to
                // the progress bar key
                return;
            }
            long newPosition;

            // The drag only updates the time label as a preview; the seek itself waits for
            // onStopTrackingTouch. For example, progress 250 of 1000 on a 600000 ms video shows
            // 02:30.
            long duration = mediaPlayer.getDuration();

            // use long to avoid overflow
            newPosition = (duration * progress) / seekBar.getMax();
            if (currentTimeView != null)
                currentTimeView.setText(formatTime((int) newPosition));
            Log.d(TAG, "onProgressChanged progress = " + progress + " , max = " + seekBar.getMax());
            Log.d(TAG, "onProgressChanged newposition = " + newPosition + " , duration = " + duration);
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            // Clearing dragging lets the refresh loop reschedule itself again.
            dragging = false;

            // Reverses the scaling used in updateProgress: progress 500 of 1000 on a 600000 ms
            // video seeks to 300000 ms.
            long duration = mediaPlayer.getDuration();
            long newPosition = (duration * seekBar.getProgress()) / seekBar.getMax();
            mediaPlayer.seekTo((int) newPosition);

            Log.d(TAG, "onStopTrackingTouch progress = " + seekBar.getProgress() + " , max = " + seekBar.getMax());
            Log.d(TAG, "onStopTrackingTouch newposition = " + newPosition + " , duration = " + duration);

            // 更新播放暂停按钮
            updatePauseIcon();
            // Restores the default 5 s timeout after the one-hour drag timeout.
            showWithTimeout(defaultTimeout);
            handler.sendEmptyMessage(MSG_SHOW_PROGRESS);

        }
    };

    // 暂停按钮监听器
    private OnClickListener pauseClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            togglePlayback();
        }
    };

    // 全屏按钮点击事件
    private OnClickListener fullScreenClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            toggleFullScreen();
        }
    };

    // 绑定事件处理器
    public void attachListeners() {
        pauseButton.setOnClickListener(pauseClickListener);
        // Only a SeekBar gets drag-to-seek; a plain ProgressBar just shows progress.
        if (progressBar instanceof SeekBar) {
            ((SeekBar) progressBar).setOnSeekBarChangeListener(seekBarListener);
        }
        // A max of 1000 gives 0.1% steps. updateProgress and the seek handlers scale against
        // getMax, and the buffer value is multiplied by 10 to match.
        progressBar.setMax(1000);
        // 全屏事件处理
        if (fullScreenButton != null) {
            // Checked only when the layout is first inflated, so setOnFullScreenAction must come
            // before the first setAnchor. A listener set later leaves the button hidden.
            if (fullScreenListener != null) {
                fullScreenButton.setVisibility(VISIBLE);
                fullScreenButton.setOnClickListener(fullScreenClickListener);
            } else {
                fullScreenButton.setVisibility(GONE);
            }
        }
    }

}
