package com.quavivik.ocs.player.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * The older player's pager: the page a drag lands on passes through filterTargetPage, so a
 * subclass can keep the learner on a page. Pages set from code are not filtered.
 */
public class ViewPager extends androidx.viewpager.widget.ViewPager {

	public ViewPager(Context context) {
		super(context);
	}

	public ViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * The page a drag toward newIndex ends on, asked while the pager is still on its page. Every
	 * page is allowed here.
	 */
	public int filterTargetPage(int newIndex) {
		return newIndex;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (ev.getActionMasked() != MotionEvent.ACTION_UP) {
			return super.onTouchEvent(ev);
		}
		// The drag ends here. Both neighbours are filtered before the pager moves on; a drag that
		// passed a refused neighbour goes on to the page filterTargetPage gave instead.
		int current = getCurrentItem();
		int next = filterTargetPage(current + 1);
		int previous = filterTargetPage(current - 1);
		boolean handled = super.onTouchEvent(ev);
		int target = getCurrentItem();
		if (target > current && next != current + 1) {
			setCurrentItem(next, true);
		} else if (target < current && previous != current - 1) {
			setCurrentItem(previous, true);
		}
		return handled;
	}
}
