/*
 * Combines a clearable text field with a button that requests a verification code and then counts
 * down before it can be pressed again. Pressing the button clears the field and notifies
 * OnGetCodeListener; the caller starts the countdown with startCountdown. The handler drives the
 * countdown with one message per second. onDetachedFromWindow and onAttachedToWindow stop and
 * resume that chain of messages, using counting to know whether one was running.
 */
package com.quavivik.account.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;

import com.quavivik.account.R;

import app.account.AccountTheme;

/**
 * 获取验证码
 */
@SuppressLint("HandlerLeak")
public class CheckSignEdittext extends FrameLayout {

    private ClearEditText editText;
    private Button getCodeButton;
    private OnGetCodeListener listener;
    private final static int WHAT_COUNTDOWN = 10003;
    /**
     * Each tick decrements before showing the number. Starting from 61, the immediate first tick
     * shows 60 and the tick at 59 s shows 1. The tick at 60 s reaches 0 and restores the button,
     * so the wait lasts 60 seconds.
     */
    private static final int COUNTDOWN_SECONDS = 61;
    private int remainingSeconds = COUNTDOWN_SECONDS;
    private boolean counting;

    public CheckSignEdittext(Context context) {
        super(context);
        initView();
    }


    /**
     * The handler is created with the looper of the thread that builds the view, so ticks run on
     * that thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            if (msg.what == WHAT_COUNTDOWN) {
                remainingSeconds--;
                getCodeButton.setTextColor(getResources().getColor(R.color.login_def_text_hint_color));
                getCodeButton.setEnabled(false);
                getCodeButton.setText(remainingSeconds + getResources().getString(R.string.countdown));
                Message message = handler.obtainMessage(WHAT_COUNTDOWN);

                // counting becomes true only once a next tick is scheduled, that is, after the
                // first tick has run.
                if (remainingSeconds > 0) {
                    handler.sendMessageDelayed(message, 1000);
                    counting = true;
                } else {
                    remainingSeconds = COUNTDOWN_SECONDS;
                    getCodeButton.setTextColor(AccountTheme.mainHighlightColor);
                    getCodeButton.setEnabled(true);
                    getCodeButton.setText(getResources().getString(R.string.get_dynamic_code));
                    counting = false;
                }
            }
            super.handleMessage(msg);
        }
    };

    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.hj_check_sign_input, this);
        editText = (ClearEditText) findViewById(R.id.check_sign_edittext);
        getCodeButton = (Button) findViewById(R.id.check_sign_bt);
        getCodeButton.setTextColor(AccountTheme.mainHighlightColor);
        getCodeButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                editText.setText("");
                if (listener != null) {
                    listener.onGetCodeClick();
                }
            }
        });
    }

    public EditText getEditText() {
        return editText;
    }

    public Editable getText() {
        return editText.getText();
    }

    public void resetCountdown() {
        if (counting) {
            // Setting 1 makes the next tick decrement to 0 and end the countdown. When no
            // countdown is running, this does nothing.
            remainingSeconds = 1;
        }
    }

    public boolean isCounting() {
        return counting;
    }

    public void startCountdown() {
        Message message = handler.obtainMessage(WHAT_COUNTDOWN);
        handler.sendMessage(message);
    }

    public void setListener(OnGetCodeListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Resumes a countdown that detaching paused. It checks for a pending message so the chain
        // is not doubled, and continues from the kept remainingSeconds.
        if (counting && !handler.hasMessages(WHAT_COUNTDOWN)) {
            handler.sendEmptyMessageDelayed(WHAT_COUNTDOWN, 1000);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Removing pending ticks stops updates while the view is detached. counting stays true, so
        // attaching again resumes the countdown.
        handler.removeMessages(WHAT_COUNTDOWN);
        super.onDetachedFromWindow();
    }


    public CheckSignEdittext(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public interface OnGetCodeListener {
        void onGetCodeClick();
    }
}
