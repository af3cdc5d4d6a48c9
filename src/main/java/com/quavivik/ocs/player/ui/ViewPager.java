package com.quavivik.ocs.player.ui;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The older player's pager: a ViewPager whose page changes pass through filterTargetPage first,
 * so a subclass can keep the pager on its page. Drags are held back through canScroll.
 */
public class ViewPager extends androidx.viewpager.widget.ViewPager {

	public ViewPager(Context context) {
		super(context);
	}

	public ViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * The page to show when newIndex is asked for. Every page is allowed here.
	 */
	public int filterTargetPage(int newIndex) {
		return newIndex;
	}

	@Override
	public void setCurrentItem(int item) {
		super.setCurrentItem(filterTargetPage(item));
	}

	@Override
	public void setCurrentItem(int item, boolean smoothScroll) {
		super.setCurrentItem(filterTargetPage(item), smoothScroll);
	}
}
