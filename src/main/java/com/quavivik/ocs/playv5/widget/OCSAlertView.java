package com.quavivik.ocs.playv5.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quavivik.ocs.player.R;

/**
 * The player's in-view alert: a message with a left button (stay) and a right button (go on).
 * show() and showAlert() give the unanswered-question alert, showSummaryTips a summary page's
 * own tip. Either button hides the alert and then goes to the ButtonClickListener.
 */
public class OCSAlertView extends RelativeLayout implements View.OnClickListener {

    public interface ButtonClickListener {
        void onClick(View view);
    }

    private final TextView messageView;
    private final View panel;
    private ButtonClickListener buttonClickListener;

    public OCSAlertView(Context context) {
        this(context, null);
    }

    public OCSAlertView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public OCSAlertView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.ocs_alert_view, this);
        messageView = (TextView) findViewById(R.id.tv_alert_message);
        panel = findViewById(R.id.alert_panel);
        findViewById(R.id.left_button).setOnClickListener(this);
        findViewById(R.id.right_button).setOnClickListener(this);
        setClickable(true);
    }

    public void setOnButtonClickListener(ButtonClickListener listener) {
        buttonClickListener = listener;
    }

    public void show() {
        messageView.setText(R.string.ocs_alert_unanswered);
        setVisibility(VISIBLE);
    }

    public void showAlert() {
        show();
    }

    /** Shows a summary page's tip; the buttons act as the last listener set says. */
    public void showSummaryTips(String tips, int page) {
        messageView.setText(tips);
        setVisibility(VISIBLE);
    }

    public void hide() {
        setVisibility(GONE);
    }

    /** The panel takes 60% of the player's width, so it keeps its proportion on rotation. */
    public void updateLayout() {
        View parent = (View) getParent();
        int width = parent != null ? parent.getWidth() : 0;
        if (width > 0) {
            ViewGroup.LayoutParams lp = panel.getLayoutParams();
            lp.width = width * 3 / 5;
            panel.setLayoutParams(lp);
        }
    }

    @Override
    public void onClick(View v) {
        hide();
        if (buttonClickListener != null) {
            buttonClickListener.onClick(v);
        }
    }
}
