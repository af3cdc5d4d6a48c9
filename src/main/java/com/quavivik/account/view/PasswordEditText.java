/*
 * Wraps a password field in a FrameLayout that inflates hj_password_input and holds a
 * ClearEditText, a show/hide toggle image and a "forget" text that starts hidden. Both clickable
 * views route through this view's onClick. A toggle click flips passwordVisible, switches the
 * input type and icon, moves the caret to the end and reapplies a character filter. A forget click
 * sends the "login_find_password" analytics event and calls the PasswordListener, but only when a
 * listener has been set.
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
import android.widget.TextView;

import com.quavivik.account.R;

import account.bi.BiUtils;

public class PasswordEditText extends FrameLayout implements View.OnClickListener {

	/**
	 * Starts false, so the first toggle click reveals the text and swaps in showIconRes.
	 */
	private boolean passwordVisible = false;

	private ClearEditText editText;
	private ImageView passwordShowButton;
	private TextView forgetView;
	private PasswordListener listener;
	/**
	 * These defaults stay in use unless setPasswordIcons receives two positive resource ids.
	 */
	private int showIconRes = R.drawable.icon_show_password;
	private int hideIconRes = R.drawable.icon_hide_password;

	public PasswordEditText(Context context) {
		super(context);
		initViews();
	}

	public PasswordEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews();
	}

	private void initViews() {
		FrameLayout rootView = (FrameLayout) LayoutInflater.from(this.getContext()).inflate(R.layout.hj_password_input, this);
		editText = (ClearEditText) rootView.findViewById(R.id.password_edittext);
		passwordShowButton = (ImageView) rootView.findViewById(R.id.password_show_bt);
		forgetView = (TextView) rootView.findViewById(R.id.password_input_forget);
		// Hidden until a caller shows it through getForgetView.
		forgetView.setVisibility(GONE);
		passwordShowButton.setOnClickListener(this);
		forgetView.setOnClickListener(this);

		editText.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
	}

	/**
	 * Both ids must be positive or neither is stored. The button is then set to hideIconRes
	 * whatever passwordVisible holds.
	 */
	public void setPasswordIcons(int showIconRes, int hideIconRes) {
		if (showIconRes > 0 && hideIconRes > 0) {
			this.showIconRes = showIconRes;
			this.hideIconRes = hideIconRes;
		}

		if (null != this.passwordShowButton) {
			this.passwordShowButton.setImageResource(this.hideIconRes);
		}
	}

	public EditText getEditText() {
		return editText;
	}

	public TextView getForgetView() {
		return forgetView;
	}

	public ImageView getPasswordVisibleControlBtn() {
		return passwordShowButton;
	}

	public Editable getText() {
		return editText.getText();
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.password_show_bt) {
			if (passwordVisible) {
				editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
				// Puts the caret back at the end of the text after the input type changes, in both
				// branches.
				editText.setSelection(editText.getText().length());
				passwordShowButton.setImageResource(hideIconRes);
				passwordShowButton.setPadding(0, 0, 0, 0);
				passwordVisible = false;
			}
			else {
				editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
				editText.setSelection(editText.getText().length());
				passwordShowButton.setImageResource(showIconRes);
				passwordShowButton.setPadding(0, 0, 0, 0);
				passwordVisible = true;
			}

			// Set after setInputType, so on every toggle the accepted characters stay limited to
			// those listed in the rule_password string resource.
			final DigitsKeyListener keyListener = DigitsKeyListener.getInstance(getContext().getString(R.string.rule_password));
			editText.setKeyListener(keyListener);

		}
		else if (v.getId() == R.id.password_input_forget) {
			// With no listener set, a forget click does nothing, and no analytics event is sent
			// either.
			if (null != listener) {
				BiUtils.getInstance().beginEvent(getContext(), "login_find_password").sendEvent();
				listener.onForgetClicked();
			}
		}
	}

	public void setHint(CharSequence text) {
		editText.setHint(text);
	}

	public void setListener(PasswordListener listener) {
		this.listener = listener;
	}

	public void setText(CharSequence text) {
		editText.setText(text);
	}

	public interface PasswordListener {
		void onForgetClicked();

		void onPasswordChanged(CharSequence text);
	}
}
