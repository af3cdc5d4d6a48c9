/*
 * Shows one audio element on a lesson page in one of two modes, chosen from the element info.
 * Expanded mode has a play button, a seek bar and an elapsed-time label; mini mode has a single
 * button with a frame animation. The constructor must run initAudioPlayer before initView, because
 * the layout choice reads the expanded flag that initAudioPlayer sets. Playing first asks the
 * player callback to pause other views. In expanded mode it starts a one-second message loop
 * through WeakMessageHandler, and onMessage keeps that loop going until the paused flag is set by
 * pause() or by the player's completion callback. Page events drive an optional EffectAnimator.
 */
package com.quavivik.ocs.player.ui.ele;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.quavivik.ocs.player.R;
import com.quavivik.ocs.player.djinni.AudioElementInfo;
import com.quavivik.ocs.player.djinni.AudioType;
import com.quavivik.ocs.player.djinni.EffectInfo;
import com.quavivik.ocs.player.djinni.LayoutAttributes;
import com.quavivik.ocs.player.ui.page.BasePageView;

import app.util.Logger;
import app.player2.PlayerBusiness;
import app.media.StreamPlayer;
import app.ui.ScreenScaler;
import app.ui.WeakMessageHandler;
import app.effect.EffectAnimator;
import ui.listener.PageEvents;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

/**
 * 
 * @description 音频播放UI界面类
 */
@SuppressLint("ViewConstructor")
public class EleAudioView extends AudioVideoView implements SeekBar.OnSeekBarChangeListener,
        WeakMessageHandler.MessageCallback, PageEvents.PageEventListener {
    private static final String TAG = "EleAudioView";
    /**
     * All start, pause and completion callbacks in this class go to this field, set by
     * setOnAudioViewListener, not to the inherited public listener.
     */
    private OnAudioViewListener listener2;
    private View rootView;
    private TextView timeText;
    private ImageView playButton;
    private SeekBar progressBar;
    private AudioElementInfo audioInfo;
    private LayoutAttributes layoutAttributes;
    /**
     * Stays false when the info is null or its mode is neither EXPAND nor MIN, which selects the
     * mini layout.
     */
    private boolean expanded;
    private List<EffectInfo> effects;
    private StreamPlayer audioPlayer;
    private SimpleDateFormat timeFormat = new SimpleDateFormat("mm:ss");
    private AnimationDrawable animation;
    private EffectAnimator effectManager;
    private WeakMessageHandler handler;
    /**
     * Read by onMessage to decide whether to schedule the next progress refresh.
     */
    private boolean paused;

    public EleAudioView(Context context, AudioElementInfo audioInfo, LayoutAttributes layoutAttributes,
            List<EffectInfo> effects) {
        super(context);
        this.audioInfo = audioInfo;
        this.layoutAttributes = layoutAttributes;
        this.effects = effects;
        // The position is formatted as a Date in milliseconds, so UTC keeps a local offset from
        // being added. For example, 75000 ms shows as "01:15". Minutes wrap after 59 because the
        // pattern has no hour field.
        timeFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        initAudioPlayer();
        applyLayoutAttributes();
        initView();
    }

    private CompletionListener completionListener = new CompletionListener() {

        @Override
        public void onCompletion() {
            // Setting paused makes the next onMessage remove pending refresh messages instead of
            // rescheduling.
            paused = true; // 播放完毕后，相当于暂停
            if (expanded) {
                progressBar.setProgress(audioPlayer.getDuration()); // 进度调整到终点
                playButton.setSelected(false); //取消选中状态，显示为逻辑上的暂停状态
            } else {
                stopDrawableAnimation();
                playButton.setImageResource(R.drawable.ocs_btn_ele_audio_play_mini);
            }
            if (listener2 != null) {
                listener2.onCompletion();
            }
        }
    };

    private void initAudioPlayer() {
        try {
            if (audioInfo != null) {
                String url = audioInfo.getUrl();
                // The player path is the current lesson's media path joined with the element URL
                // by "/". When the media path is empty, audioPlayer stays null and the play button
                // does nothing.
                String currentPath = PlayerBusiness.getInstance().getCurrentLesson().mMediaPath;
                if (TextUtils.isEmpty(currentPath) == false) {
                    audioPlayer = new StreamPlayer(currentPath + "/" + url);
                }
                AudioType mode = audioInfo.getMode();
                if (mode == AudioType.EXPAND) {
                    expanded = true; // 扩展模式才有一系列UI
                } else if (mode == AudioType.MIN) {
                    expanded = false; // 迷你模式单纯播放音频
                }
            }
        } catch (Exception e) {
            // Any exception here is only logged. This can leave audioPlayer null and expanded at
            // its default of false.
            Logger.d(TAG, e.toString());
        }
    }

    private void initView() {
        LayoutInflater mInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (expanded) {
            // Layouts are inflated without a parent and then added, so the root view's layout
            // parameters are not applied.
            rootView = mInflater.inflate(R.layout.ocs_player_ele_audio_layout, null);
            playButton = (ImageView) rootView.findViewById(R.id.btn_audioview_play);
            timeText = (TextView) rootView.findViewById(R.id.tv_audioview_time);
            progressBar = (SeekBar) rootView.findViewById(R.id.sb_audioview_progress);
            progressBar.setOnSeekBarChangeListener(this);
            progressBar.setFocusable(false);
            if (audioPlayer != null) {
                // The seek bar shares the player's duration units, so seekTo in onProgressChanged
                // can take the bar value directly.
                progressBar.setMax(audioPlayer.getDuration());
            }
        } else {
            rootView = mInflater.inflate(R.layout.ocs_player_ele_short_audio_layout, null);
            playButton = (ImageView) rootView.findViewById(R.id.ivAudioController);
        }
        addView(rootView);
        // Created before the click listener can call play(), which posts to this handler.
        handler = new WeakMessageHandler(this);
        playButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (audioPlayer == null) {
                    return;
                }

                if (expanded) { // 扩展模式下才有暂停View状态
                    if (audioPlayer.isPlaying()) {
                        pause();
                    } else {
                        play();
                    }
                } else {
                    if (audioPlayer.isPlaying() == false) {
                        play();
                    } else {
                        pause();
                        stopDrawableAnimation();
                        playButton.setImageResource(R.drawable.ocs_btn_ele_audio_play_mini);
                    }
                }
            }
        });

        // Without a player no completion callback is registered. The click handler already returns
        // early in that case.
        if (audioPlayer != null) {
            audioPlayer.setListener(completionListener);
        }

        // The animator exists only when effects were given. Audio views created with null effects
        // ignore page events.
        if (effects != null && effects.size() > 0) {
            effectManager = new EffectAnimator(this, effects);
            effectManager.resetAlpha();
        }
    }

    private void startAnimation() {
        playButton.setImageResource(R.drawable.ocs_short_audio_controller_anim);
        // The cast requires the animation resource to be an AnimationDrawable. The reference is
        // kept so stopDrawableAnimation can stop it later.
        animation = (AnimationDrawable) playButton.getDrawable();
        animation.start();
    }

    /**
     * 根据配置信息设定位置
     */
    private void applyLayoutAttributes() {
        try {
            if (layoutAttributes != null) {
                // Float coordinates are truncated to ints before screen scaling.
                int x = (int) layoutAttributes.getX();
                int y = (int) layoutAttributes.getY();
                setPosition(x, y);
            }

        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
    }

    /**
     * 播放
     */
    private void play() {
        // Pausing the other views first means a new playback takes over from any that is running.
        PlayerBusiness.getInstance().getCallback().pauseOthers(this);
        paused = false;
        if (expanded) {
            // Message code 1 starts the refresh loop handled by onMessage. Only expanded mode
            // schedules it, since mini mode has no progress UI.
            handler.sendEmptyMessageDelayed(1, 1000);
            playButton.setSelected(true);   // 点击播放前，先按钮选择为选中状态，下面更新状态
            audioPlayer.restart();
        } else {
            startAnimation();
            audioPlayer.start();
        }
        if (listener2 != null) {
            listener2.onStart();
        }
    }

    private void stopDrawableAnimation() {
        if (animation != null) {
            animation.stop();
        }
    }

    /**
     * 指定位置
     * 
     * @param x
     *            相对页面的x值
     * @param y
     *            相对页面的y值
     */
    private void setPosition(int x, int y) {
        // Page coordinates are converted to screen pixels by ScreenScaler. The view keeps its
        // content size.
        LayoutParams params = BasePageView.createLayoutParams(ScreenScaler.getInstance(getContext()).scaleX(x),
                ScreenScaler.getInstance(getContext()).scaleY(y), LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        setLayoutParams(params);
    }

    /**
     * 主动暂停播放
     */
    @Override
    public void pause() {
        // Pending refresh messages are not removed here. The loop ends on its next tick, when
        // onMessage sees paused set.
        paused = true;
        if (audioPlayer != null) {
            audioPlayer.pause();
        }
        if (expanded) {
            playButton.setSelected(false); // 显示逻辑暂停状态
        } else {
            stopDrawableAnimation();
            playButton.setImageResource(R.drawable.ocs_btn_ele_audio_play_mini);
        }
        if (listener2 != null) {
            listener2.onPause();
        }
    }

    /**
     * 每秒刷新一次播放进度，暂停后停止刷新
     */
    @Override
    public void onMessage(Message msg) {
        // audioPlayer is used without a null check. Messages are only queued from play(), which is
        // reached only after the player was found non-null.
        int currentTime = audioPlayer.getCurrentPosition();
        int duration = audioPlayer.getDuration();

        if (expanded) { // 仅完整模式下刷新进度
            // The max is set on every tick so the bar follows the duration currently reported.
            progressBar.setMax(duration);
            progressBar.setProgress(currentTime);
            timeText.setText(timeFormat.format(new Date(currentTime)));
        }

        if (paused == false) {
            // The message code is not checked. Each tick queues exactly one successor while
            // playing, giving one refresh per second.
            handler.sendEmptyMessageDelayed(1, 1000);
        } else {
            handler.removeMessages(1);
        }
    }

    @Override
    public void onPageChanged(int index) {
        if (effectManager != null) {
            effectManager.updateAlpha(index);
        }
    }

    @Override
    public void onPlaybackEnd() {
        if (effectManager != null) {
            // Clears any view animation before the effect alpha is restored to its starting state.
            clearAnimation();
            effectManager.resetAlpha();
        }
    }

    /*
     * (non-Javadoc)
     * 
     * @see android.widget.SeekBar.OnSeekBarChangeListener#onProgressChanged(android.widget.SeekBar, int, boolean)
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Only user drags seek. The programmatic setProgress calls from onMessage and completion
        // pass fromUser false, so they do not seek again.
        if (fromUser && audioPlayer != null) {
            audioPlayer.seekTo(progress);
            if (audioPlayer.isPlaying() == false) {
                play();
            }
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }

    /**
     * 重置UI
     */
    public void reset() {
        // Passing null removes every pending message, which stops the refresh loop at once.
        handler.removeCallbacksAndMessages(null);
        if (audioPlayer != null) {
            audioPlayer.release();
        }
        // Expanded mode resets the button, the bar and the label. Mini mode only restores the
        // static play icon.
        if (expanded) {
            playButton.setSelected(false);
            progressBar.setProgress(0);
            timeText.setText("00:00");
        } else {
            stopDrawableAnimation();
            playButton.setImageResource(R.drawable.ocs_btn_ele_audio_play_mini);
        }
    }

    public void setOnAudioViewListener(OnAudioViewListener listener) {
        this.listener2 = listener;
    }

}
