/*
 * Selectable text view that keeps the shared SuperMenuManager switched off. It turns the menu on
 * only for the instant of a long press, and only when the static flag set by setEnable allows it.
 */
package com.quavivik.ocs.player.ui;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;

import com.quavivik.supermenu.SuperMenuManager;
import com.quavivik.supermenu.view.client.SelectableTextView;

public class OCSSelectableTextView extends SelectableTextView {

	/**
	 * Static, so one setEnable call affects every instance.
	 */
	private static boolean longPressEnabled = false;

	public OCSSelectableTextView(Context context) {
		this(context, null);
	}

	public OCSSelectableTextView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public OCSSelectableTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		disableSuperMenu();
	}

	public static void setEnable(boolean enable) {
		longPressEnabled = enable;
	}

	private void disableSuperMenu() {
		SuperMenuManager.setEnable(false);
		SuperMenuManager.setLongClickEnable(false);
	}

	@Override
	@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1)
	public void onClick(View v) {

	}

	@Override
	public boolean onLongClick(View v) {
		// A fully transparent view ignores the long press. Otherwise the menu is switched on just
		// for the inherited manager's onClick and then off again. Returning false leaves the long
		// click unconsumed.
		if(this.getAlpha() != 0f) {
			if(longPressEnabled) {
				SuperMenuManager.setEnable(true);

				manager.onClick(this);

				SuperMenuManager.setEnable(false);
			}
		}
		
		return false;
	}

}
