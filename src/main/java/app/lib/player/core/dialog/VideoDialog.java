package app.lib.player.core.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import app.player.media.VideoPlayer;

import java.util.Locale;

/**
 * Full-screen video of a video element: the element's render view on black, with a bar to play,
 * pause and seek. The element moves its render view in and takes it back on cancel; the element
 * reports progress and play state through {@link #updateProgress} and {@link #setPlaying}.
 */
public class VideoDialog extends Dialog implements SeekBar.OnSeekBarChangeListener {

    private final VideoPlayer player;
    private final FrameLayout videoFrame;
    private final ImageView playButton;
    private final SeekBar seekBar;
    private final TextView timeText;
    private boolean resume;

    public VideoDialog(Context context, VideoPlayer player) {
        super(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        this.player = player;
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        FrameLayout root = new FrameLayout(context);
        root.setBackgroundColor(Color.BLACK);
        videoFrame = new FrameLayout(context);
        root.addView(videoFrame, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER));

        LinearLayout bar = new LinearLayout(context);
        bar.setOrientation(LinearLayout.HORIZONTAL);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        bar.setBackgroundColor(0x99000000);
        playButton = new ImageView(context);
        playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (VideoDialog.this.player.isPlaying()) {
                    VideoDialog.this.player.pause();
                    setPlaying(false);
                } else {
                    VideoDialog.this.player.start();
                    setPlaying(true);
                }
            }
        });
        bar.addView(playButton);
        seekBar = new SeekBar(context);
        seekBar.setOnSeekBarChangeListener(this);
        bar.addView(seekBar, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        timeText = new TextView(context);
        timeText.setTextColor(Color.WHITE);
        bar.addView(timeText);
        root.addView(bar, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));

        setContentView(root);
        setCancelable(true);
        setPlaying(player != null && player.isPlaying());
        updateProgress(0, 0);
    }

    public void setVideoView(View view) {
        videoFrame.removeAllViews();
        videoFrame.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER));
    }

    public void setPlaying(boolean playing) {
        playButton.setImageResource(playing ? android.R.drawable.ic_media_pause
                : android.R.drawable.ic_media_play);
    }

    /**
     * @param current  position in milliseconds
     * @param duration length in milliseconds; 0 while unknown
     */
    public void updateProgress(int current, int duration) {
        seekBar.setMax(Math.max(0, duration));
        seekBar.setProgress(Math.max(0, current));
        timeText.setText(formatTime(current) + "/" + formatTime(duration));
    }

    private static String formatTime(int millis) {
        int seconds = Math.max(0, millis) / 1000;
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }

    /**
     * @return whether the video was playing when the user began to seek, so it plays on after
     */
    public boolean shouldResume() {
        return resume;
    }

    /**
     * The render view fills the dialog in either orientation; it is laid out again.
     */
    public void onOrientationChanged() {
        videoFrame.requestLayout();
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (fromUser) {
            player.seekTo(progress);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        resume = player.isPlaying();
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }
}
