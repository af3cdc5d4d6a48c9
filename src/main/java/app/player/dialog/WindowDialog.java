/*
 * A Dialog with helpers that read and change its window's layout parameters: position, size,
 * gravity, alpha, dim, animations, background and blur. Each setter fetches the current
 * attributes, changes one field and writes them back through setAttributes, which makes the window
 * apply the change. The getters read the same attributes live.
 */
package app.player.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import com.quavivik.ocs.player.R;

public class WindowDialog extends Dialog {
	/**
	 * Without an explicit theme, the dialog uses the ocs_Custom_Dialog style.
	 */
	public WindowDialog(Context context) {
		super(context, R.style.ocs_Custom_Dialog);
	}

	public WindowDialog(Context context, int theme) {
		super(context, theme);
	}

	public int getGravity() {
		return this.getWindow().getAttributes().gravity;
	}

	public int getHeight() {
		return this.getWindow().getAttributes().height;
	}

	public WindowManager.LayoutParams getAttributes() {
		return this.getWindow().getAttributes();
	}

	public int getWidth() {
		return this.getWindow().getAttributes().width;
	}

	public int getX() {
		return this.getWindow().getAttributes().x;
	}

	public int getY() {
		return this.getWindow().getAttributes().y;
	}

	public void setAlpha(float alpha) {
		Window window = this.getWindow();
		WindowManager.LayoutParams layoutParams = window.getAttributes();
		// Ranges from 0, fully transparent, to 1, opaque, and applies to the whole window.
		layoutParams.alpha = alpha;
		window.setAttributes(layoutParams);
	}

	public void setWindowAnimations(int id) {
		this.getWindow().setWindowAnimations(id);
	}

	public void setBackgroundResource(int id) {
		this.getWindow().setBackgroundDrawableResource(id);
	}

	public void enableBlur() {
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_BLUR_BEHIND,
				WindowManager.LayoutParams.FLAG_BLUR_BEHIND);
	}

	public void setDimAmount(float dimAmount) {
		Window window = this.getWindow();
		WindowManager.LayoutParams layoutParams = window.getAttributes();
		// Ranges from 0 to 1 and only takes effect while the window has FLAG_DIM_BEHIND set.
		layoutParams.dimAmount = dimAmount;
		window.setAttributes(layoutParams);
	}

	public void setGravity(int gravity) {
		Window window = this.getWindow();
		WindowManager.LayoutParams layoutParams = window.getAttributes();
		layoutParams.gravity = gravity;
		window.setAttributes(layoutParams);
	}

	public void setHeight(int height) {
		Window window = this.getWindow();
		WindowManager.LayoutParams layoutParams = window.getAttributes();
		layoutParams.height = height;
		window.setAttributes(layoutParams);
	}

	public void setAttributes(WindowManager.LayoutParams layoutParams) {
		this.getWindow().setAttributes(layoutParams);
	}

	public void setPosition(int x, int y) {
		Window window = this.getWindow();
		WindowManager.LayoutParams layoutParams = window.getAttributes();
		// x and y are offsets from the position that gravity selects.
		layoutParams.x = x;
		layoutParams.y = y;
		window.setAttributes(layoutParams);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	public void setWidth(int width) {
		Window window = this.getWindow();
		WindowManager.LayoutParams layoutParams = window.getAttributes();
		// Accepts a pixel size or the MATCH_PARENT and WRAP_CONTENT constants.
		layoutParams.width = width;
		window.setAttributes(layoutParams);
	}
}
