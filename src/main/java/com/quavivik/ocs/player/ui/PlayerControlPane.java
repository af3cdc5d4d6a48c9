package com.quavivik.ocs.player.ui;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.quavivik.ocs.player.R;
import com.quavivik.ocs.player.activity.OCSPlayerActivity;

import app.player2.PlayerViewConfig;
import app.ui.TimeStringUtils;

/**
 * The older player's bottom bar: play/pause, the seek bar with played and total time, the page
 * number, the barrage switch and its write button, and room for the host's own views.
 */
public class PlayerControlPane extends LinearLayout {

    /**
     * The play button asks for a pause while the player plays, otherwise for play.
     */
    public interface OnControlListener {
        void onPauseClicked();

        void onPlayClicked();
    }

    private OCSPlayerActivity activity;
    private OnControlListener controlListener;
    private ImageView playButton;
    private TextView currentTimeView;
    private TextView totalTimeView;
    private TextView pageInfoView;
    private SeekBar seekBar;
    private CheckBox barrageCheckBox;
    private View writeBarrageButton;
    private LinearLayout customLayout;
    private CompoundButton.OnCheckedChangeListener barrageListener;
    private int pageCount;

    public PlayerControlPane(Context context, SeekBar.OnSeekBarChangeListener seekBarListener, OnControlListener listener,
                             OCSPlayerActivity activity, PlayerViewConfig config) {
        super(context);
        this.activity = activity;
        this.controlListener = listener;
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        setBackgroundColor(0x99000000);
        LayoutInflater.from(context).inflate(R.layout.ocs_player_control_pane, this, true);

        playButton = findViewById(R.id.pane_btn_play);
        currentTimeView = findViewById(R.id.pane_time_current);
        totalTimeView = findViewById(R.id.pane_time_total);
        pageInfoView = findViewById(R.id.pane_page_info);
        seekBar = findViewById(R.id.pane_seek_bar);
        barrageCheckBox = findViewById(R.id.pane_cb_barrage);
        writeBarrageButton = findViewById(R.id.pane_btn_write_barrage);
        customLayout = findViewById(R.id.pane_custom_layout);

        seekBar.setOnSeekBarChangeListener(seekBarListener);
        playButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (controlListener == null) {
                    return;
                }
                if (PlayerControlPane.this.activity.isPlaying()) {
                    controlListener.onPauseClicked();
                } else {
                    controlListener.onPlayClicked();
                }
            }
        });

        if (config != null) {
            config.bottomRightLayout = customLayout;
            config.onBottomRightLayoutConfig(context, customLayout);
        }
    }

    public void setSeekBarMax(int max) {
        seekBar.setMax(max);
        totalTimeView.setText(TimeStringUtils.formatDuration(max));
    }

    public void setSeekBarProgress(int progress) {
        seekBar.setProgress(progress);
        currentTimeView.setText(TimeStringUtils.formatDuration(progress));
    }

    /**
     * After a drag the bar already stands at the time: only the played time is written.
     */
    public void updateSeekBarProgress(int progress) {
        currentTimeView.setText(TimeStringUtils.formatDuration(progress));
    }

    public int getCurrentSeekBarProgress() {
        return seekBar.getProgress();
    }

    public void setPageInfo(int currentPage, int count) {
        pageCount = count;
        setCurrentPage(currentPage);
    }

    public void setCurrentPage(int currentPage) {
        pageInfoView.setText(currentPage + "/" + pageCount);
    }

    public void showPlayingState() {
        playButton.setImageResource(R.drawable.ocs_btn_landscape_stop_selector);
    }

    public void showPausedState() {
        playButton.setImageResource(R.drawable.ocs_btn_landscape_play_selector);
    }

    /**
     * An interactive page waits for the learner: the bar shows, offering play.
     */
    public void enterInteractiveMode() {
        showPausedState();
        showPane();
    }

    public void showPane() {
        setVisibility(View.VISIBLE);
    }

    public void hidePane() {
        setVisibility(View.GONE);
    }

    public CompoundButton getControlBarrage() {
        return barrageCheckBox;
    }

    public void setBarrageOnCheckedChangeListener(CompoundButton.OnCheckedChangeListener listener) {
        barrageListener = listener;
        barrageCheckBox.setOnCheckedChangeListener(listener);
    }

    public void setWriteBarrageListener(View.OnClickListener listener) {
        writeBarrageButton.setOnClickListener(listener);
    }

    /**
     * The switch is set without calling its listener, so the learner's saved choice stays.
     */
    public void setBarrageOnState() {
        setBarrageChecked(true);
        writeBarrageButton.setVisibility(View.VISIBLE);
    }

    public void setBarrageOffState() {
        setBarrageChecked(false);
        writeBarrageButton.setVisibility(View.GONE);
    }

    private void setBarrageChecked(boolean checked) {
        barrageCheckBox.setOnCheckedChangeListener(null);
        barrageCheckBox.setChecked(checked);
        barrageCheckBox.setOnCheckedChangeListener(barrageListener);
    }

    public void addCustomView(View view, LinearLayout.LayoutParams params) {
        customLayout.addView(view, params);
    }
}
