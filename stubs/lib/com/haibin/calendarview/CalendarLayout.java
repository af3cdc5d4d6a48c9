// Stand-in for com.haibin:calendarview (not served by any registry): the vertical layout that holds
// a CalendarView and the content below it; dragging the content up shrinks the calendar to its
// week view, dragging down (with the content scrolled to its top) expands the month view again.
package com.haibin.calendarview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

public class CalendarLayout extends LinearLayout {

    /** The content view tells whether it is scrolled to its top. */
    public interface CalendarScrollView {
        boolean isScrollToTop();
    }

    private final int touchSlop;
    private float downY;

    public CalendarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    private CalendarView calendarView() {
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i) instanceof CalendarView) return (CalendarView) getChildAt(i);
        }
        return null;
    }

    private boolean contentAtTop() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof CalendarScrollView) return ((CalendarScrollView) child).isScrollToTop();
        }
        return true;
    }

    public boolean shrink() {
        CalendarView view = calendarView();
        if (view == null || !view.isMonthView()) return false;
        view.setMonthMode(false);
        return true;
    }

    public boolean expand() {
        CalendarView view = calendarView();
        if (view == null || view.isMonthView()) return false;
        view.setMonthMode(true);
        return true;
    }

    public boolean isExpand() {
        CalendarView view = calendarView();
        return view == null || view.isMonthView();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            downY = ev.getY();
        } else if (ev.getAction() == MotionEvent.ACTION_MOVE) {
            float dy = ev.getY() - downY;
            if (dy < -touchSlop && isExpand()) return shrink();
            if (dy > touchSlop && !isExpand() && contentAtTop()) return expand();
        }
        return super.onInterceptTouchEvent(ev);
    }
}
