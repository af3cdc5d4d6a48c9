package com.quavivik.ocs.playv5.ui.ele;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.widget.EditText;

import com.quavivik.ocs.player.djinni.InputTextElementInfo;
import com.quavivik.ocs.player.djinni.LayoutAttributes;
import com.quavivik.ocs.playv5.model.OCSEffectInfo;

import app.player.listener.ResultCallback;

import java.util.List;

/**
 * An input text element. It starts with the element's text; the layer listens to edits and runs
 * the element's text trigger, and clears it when the page resets.
 */
@SuppressLint({"ViewConstructor", "AppCompatCustomView"})
public class EleEditText extends EditText implements ElementPlumbing.Element {

	private final ElementPlumbing plumbing;

	public EleEditText(Context context, InputTextElementInfo inputInfo, LayoutAttributes layoutAttributes,
			List<OCSEffectInfo> effects, ResultCallback callback) {
		super(context);
		setSingleLine(true);
		if (inputInfo != null && inputInfo.getText() != null) {
			setText(inputInfo.getText());
		}
		plumbing = new ElementPlumbing(this, layoutAttributes, effects);
		updateLayout(false);
	}

	public void clearText() {
		setText("");
	}

	@Override
	public ElementPlumbing plumbing() {
		return plumbing;
	}

	@Override
	public void setAlpha(float alpha) {
		super.setAlpha(alpha);
		ElementPlumbing.showByAlpha(this, alpha);
	}

	@Override
	public void onVisibilityChanged(View changedView, int visibility) {
		super.onVisibilityChanged(changedView, visibility);
		if (plumbing != null) {
			plumbing.visibilityChanged(visibility);
		}
	}
}
