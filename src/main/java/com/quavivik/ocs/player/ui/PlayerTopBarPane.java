package com.quavivik.ocs.player.ui;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quavivik.ocs.player.R;
import com.quavivik.ocs.player.activity.OCSPlayerActivity;
import com.quavivik.supermenu.SuperMenuManager;

import app.player2.PlayerViewConfig;

/**
 * The older player's top bar: exit, the lesson title, the word lookup switch, the feedback
 * button and room for the host's own views.
 */
public class PlayerTopBarPane extends LinearLayout {

    private View exitButton;
    private TextView titleView;
    private CheckBox wordMenuCheckBox;
    private View feedbackButton;
    private LinearLayout customLayout;

    public PlayerTopBarPane(Context context, View.OnClickListener exitListener, OCSPlayerActivity activity, PlayerViewConfig config) {
        super(context);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        setBackgroundColor(0x99000000);
        LayoutInflater.from(context).inflate(R.layout.ocs_player_topbar_pane, this, true);

        exitButton = findViewById(R.id.pane_btn_exit);
        titleView = findViewById(R.id.pane_title);
        wordMenuCheckBox = findViewById(R.id.pane_cb_word_menu);
        feedbackButton = findViewById(R.id.pane_btn_feedback);
        customLayout = findViewById(R.id.pane_custom_layout);

        exitButton.setOnClickListener(exitListener);
        // Long presses on the lesson's texts look words up only while the switch is on.
        wordMenuCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                OCSSelectableTextView.setEnable(isChecked);
                if (!isChecked) {
                    SuperMenuManager.hideFloatWindow();
                }
            }
        });

        if (config != null) {
            config.topRightLayout = customLayout;
            config.onTopRightLayoutConfig(context, customLayout);
            exitButton.setVisibility(config.isShowBack ? View.VISIBLE : View.GONE);
        }
    }

    public View getBtnExit() {
        return exitButton;
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    public void showPane() {
        setVisibility(View.VISIBLE);
    }

    public void hidePane() {
        setVisibility(View.GONE);
    }

    /**
     * Closes the word lookup window opened from the page's texts.
     */
    public void closePopups() {
        SuperMenuManager.hideFloatWindow();
    }

    public void showFeedbackButton() {
        feedbackButton.setVisibility(View.VISIBLE);
    }

    public void setFeedbackClickListener(View.OnClickListener listener) {
        feedbackButton.setOnClickListener(listener);
    }

    public void showSelectedWordMenu() {
        wordMenuCheckBox.setVisibility(View.VISIBLE);
    }

    public void hideSelectedWordMenu() {
        wordMenuCheckBox.setChecked(false);
        wordMenuCheckBox.setVisibility(View.GONE);
    }

    public void addCustomView(View view, LinearLayout.LayoutParams params) {
        customLayout.addView(view, params);
    }
}
