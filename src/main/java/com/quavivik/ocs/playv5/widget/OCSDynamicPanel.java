package com.quavivik.ocs.playv5.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.quavivik.ocs.player.djinni.DynamicPanelElementInfo;

/**
 * The box of a dynamic panel element: a background with the panel's color, and inside it a
 * {@link DoubleScrollView} holding the page shown for the panel's current state. Content larger
 * than the box scrolls both ways.
 */
public class OCSDynamicPanel extends FrameLayout {

    private final DoubleScrollView scrollView;
    private final GradientDrawable box = new GradientDrawable();

    public OCSDynamicPanel(Context context) {
        super(context);
        scrollView = new DoubleScrollView(context);
        addView(scrollView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        box.setColor(Color.TRANSPARENT);
        setBackground(box);
    }

    /**
     * @param color a color string such as "#FFFFFF"; a string that doesn't parse keeps the
     *              current color
     */
    public void setColor(String color) {
        try {
            box.setColor(Color.parseColor(color));
        } catch (IllegalArgumentException e) {
            return;
        }
        invalidate();
    }

    /**
     * A panel that can be closed or dragged gets a thin frame, so it stands apart from the page
     * beneath it.
     */
    public void setBorderStyle(DynamicPanelElementInfo info) {
        if (info.getCloseable() || info.getDraggable()) {
            int width = Math.max(1, (int) getResources().getDisplayMetrics().density);
            box.setStroke(width, Color.parseColor("#CCCCCC"));
        } else {
            box.setStroke(0, Color.TRANSPARENT);
        }
        invalidate();
    }

    /**
     * Replaces the content: the given view is placed in the scroll container with the given size.
     */
    public void setContent(View content, FrameLayout.LayoutParams params) {
        scrollView.removeAllViews();
        if (content == null) {
            return;
        }
        if (content.getParent() instanceof ViewGroup) {
            ((ViewGroup) content.getParent()).removeView(content);
        }
        scrollView.addView(content, params);
        scrollView.scrollTo(0, 0);
    }

    @Override
    public void setHorizontalScrollBarEnabled(boolean enabled) {
        super.setHorizontalScrollBarEnabled(enabled);
        if (scrollView != null) {
            scrollView.setHorizontalScrollBarEnabled(enabled);
        }
    }

    @Override
    public void setVerticalScrollBarEnabled(boolean enabled) {
        super.setVerticalScrollBarEnabled(enabled);
        if (scrollView != null) {
            scrollView.setVerticalScrollBarEnabled(enabled);
        }
    }

    /**
     * @return true when the panel is shown with some content, so touches on it are its own
     */
    public boolean canHandleTouch() {
        return getVisibility() == VISIBLE && getAlpha() > 0f && scrollView.getChildCount() > 0;
    }

    public void resetScroll() {
        scrollView.scrollTo(0, 0);
    }
}
