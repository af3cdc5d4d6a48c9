/*
 * Wraps a clearable text field with an eye icon that switches the password between hidden and
 * shown; the icon stays hidden while the field is empty. Each tap flips passwordVisible, switches
 * the input type and icon, reapplies a character filter built from the rule_password string, and
 * records the new state through BiUtils. setIcons, setHint and setInputType pass caller settings
 * through to the inner views.
 */
package com.quavivik.account.view;

import android.content.Context;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.text.method.DigitsKeyListener;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.StringRes;

import com.quavivik.account.R;

import account.bi.BiUtils;

/**
 * 密码输入框 EditText( 附带显示切换的imageview )
 */

public class NewPasswordEditText extends FrameLayout {

    private ClearEditText       editText;
    private ImageView           toggleView;
    /**
     * Starts false, matching the hidden icon. Calling setInputType directly does not update it.
     */
    private boolean             passwordVisible;

    private int                 showIcon;
    private int                 hideIcon;

    public NewPasswordEditText(Context context) {
        super(context);
        showIcon        = R.drawable.icon_show_password;
        hideIcon        = R.drawable.icon_hide_password;
        passwordVisible = false;
        initViews();


    }

    public NewPasswordEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        showIcon        = R.drawable.icon_show_password;
        hideIcon        = R.drawable.icon_hide_password;
        passwordVisible = false;
        initViews();
    }

    private void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.new_password_input, this);

        editText    = (ClearEditText) findViewById(R.id.new_password_edittext);
        toggleView  = (ImageView) findViewById(R.id.new_password_show_bt);

        toggleView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (passwordVisible) {
                    // Each branch places the cursor after the last character once the input type
                    // has changed.
                    editText.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
                    editText.setSelection(editText.getText().length());
                    // The icon shows the new state: hideIcon while hidden, showIcon while shown.
                    toggleView.setImageResource(hideIcon);
                    toggleView.setPadding(0,0,0,0);
                } else {
                    editText.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD | InputType.TYPE_CLASS_TEXT);
                    editText.setSelection(editText.getText().length());
                    toggleView.setImageResource(showIcon);
                    toggleView.setPadding(0,0,0,0);
                }
                passwordVisible = ! passwordVisible;
                // Applied after setInputType, this limits accepted characters to those in
                // rule_password. It is first applied on the first tap, so before any tap this
                // class sets no such limit.
                editText.setKeyListener(DigitsKeyListener.getInstance(getContext().getString(R.string.rule_password)));

                // status reports the state after the flip.
                BiUtils.getInstance()
                        .beginEvent(getContext(), "signup_mobile_password")
                        .addParam("status",passwordVisible ? "visible" : "invisible")
                        .sendEvent();
            }
        });

        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The toggle appears only when the field holds at least one character.
                toggleView.setVisibility(s.length() > 0 ? VISIBLE : GONE);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    public EditText getEditText() {
        return editText;
    }

    public Editable getText() {
        return editText.getText();
    }

    public void setIcons(int showIcon, int hideIcon){
        // Both ids must be positive to replace the icons. Either way, the toggle is reset to the
        // hide icon, even if the password is currently shown.
        if (showIcon > 0 && hideIcon > 0){
            this.showIcon = showIcon;
            this.hideIcon = hideIcon;
        }

        if (toggleView != null){
            toggleView.setImageResource(this.hideIcon);
        }
    }

    public final void setHint(CharSequence hint){
        editText.setHint(hint);
    }

    public void setInputType(int type){
        editText.setInputType(type);
    }

    public final void setHint(@StringRes int hint){
        editText.setHint(hint);
    }
}
