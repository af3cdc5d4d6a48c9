/*
 * Pager that stops forward movement while PracticeProgress reports the current page as not
 * accessible. The check applies both when a target page is chosen and when deciding whether a drag
 * can scroll.
 */
package com.quavivik.ocs.player.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.viewpager.widget.PagerAdapter;

import app.player2.PlayerBusiness;
import app.player.progress.PracticeProgress;

public class OCSViewPager extends ViewPager {

	public OCSViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	// Forward paging stays on the current item while the current page is locked
	@Override
	public int filterTargetPage(int newIndex) {
		int currentItem = getCurrentItem();
		// With current item 3 and a locked page, a request for 4 returns 3, while a request for 2
		// still returns 2.
		return newIndex > currentItem && !PracticeProgress.getInstance().checkPageAccess(PlayerBusiness.getInstance().getCurrentPageIndex()) ? currentItem : newIndex;
	}

	@Override
	public boolean canScroll(View v, boolean checkV, int dx, int x, int y) {
		boolean ret = super.canScroll(v, checkV, dx, x, y);

		// The result is overridden to true only for a negative dx on a pager of this type while
		// the current page is locked. In all other cases the parent's answer stands.
		if (dx < 0 && v instanceof OCSViewPager) {
			if (!PracticeProgress.getInstance().checkPageAccess(PlayerBusiness.getInstance().getCurrentPageIndex())) {
				return true;
			}
		}

		return ret;
	}


	@Override
	public void setAdapter(PagerAdapter adapter) {
		super.setAdapter(adapter);
	}
}
