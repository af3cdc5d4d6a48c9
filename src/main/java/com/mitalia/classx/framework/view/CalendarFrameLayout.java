/*
 * FrameLayout that implements the calendar library's CalendarScrollView. isScrollToTop answers
 * true only when the first RecyclerView among its descendants is scrolled to the very top. That
 * list is found by a depth-first search and then cached.
 */
package com.mitalia.classx.framework.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.haibin.calendarview.CalendarLayout;

public class CalendarFrameLayout extends FrameLayout implements CalendarLayout.CalendarScrollView {
    private RecyclerView recyclerView;

    public CalendarFrameLayout(Context context) {
        super(context);
    }

    public CalendarFrameLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Depth-first in child order: children [TextView, LinearLayout containing a RecyclerView]
     * return the list inside the LinearLayout.
     */
    private RecyclerView findRecyclerView(ViewGroup viewGroup) {
        for (int i = 0; i < viewGroup.getChildCount(); i++) {
            View childAt = viewGroup.getChildAt(i);
            if (childAt instanceof RecyclerView) {
                return (RecyclerView) childAt;
            } else if (childAt instanceof ViewGroup) {
                RecyclerView found = findRecyclerView((ViewGroup) childAt);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Override
    public boolean isScrollToTop() {
        // Searched lazily on first use and cached; when the search finds nothing, it is repeated
        // on the next call.
        if (recyclerView == null && getChildCount() >= 1) {
            recyclerView = findRecyclerView(this);
        }
        if (recyclerView == null) {
            // With no list found, the view reports not at top.
            return false;
        }
        int scrollOffset = recyclerView.computeVerticalScrollOffset();
        // An offset of 0 means the list has not scrolled down at all.
        if (scrollOffset == 0) {
            return true;
        }

        return false;
    }
}
