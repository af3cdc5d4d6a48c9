/*
 * Frames one content view inside a padded, masked box that can be dragged within its parent and
 * tapped. Child 0 is always a white background image, and child 1, when present, is the content
 * that setContentView replaces and getContentView returns. While dragging is enabled the box
 * intercepts every touch, moves itself by rewriting its margins, and reports a tap through
 * performClick only when the finger barely moved.
 */
package com.quavivik.ocs.playv5.playerbox;

import android.annotation.TargetApi;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.quavivik.ocs.player.R;

import app.player.trigger.DisplayUtils;

/**
 * 画中画图层
 */
public class SmallPictureView extends RelativeLayout {

    /**
     * Frame padding in pixels (10 dp). It is static, rewritten by each construction, and read by
     * PlayerBoxView to size the frame.
     */
    public static int PADDING;

    private boolean dragEnabled = true;

    /**
     * Drag state captured on ACTION_DOWN and read by later move events: start margins, raw touch
     * point, parent size and the params being edited.
     */
    public int startLeft;

    public int startTop;

    public float downRawX;
    public float downRawY;
    public int parentWidth;
    /**
     * Reflects only the latest move event, so dragging out and back to within 8 px clears it
     * again.
     */
    public boolean moved = false;
    public MarginLayoutParams layoutParams;
    public int parentHeight;

    public SmallPictureView(Context context) {
        super(context);
        initView();
    }

    public SmallPictureView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    @TargetApi(21)
    public SmallPictureView(Context context, AttributeSet attrs,
                            int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView();
    }

    public SmallPictureView(Context context, AttributeSet attrs,
                            int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        PADDING = DisplayUtils.dpToPx(getContext(), 10);
        setBackgroundDrawable(getResources().getDrawable(R.drawable.ocs_videomask));

        ImageView whiteBackground = new ImageView(getContext());
        whiteBackground.setBackgroundColor(getResources().getColor(R.color.ocs_background_white));

        // Index 0 is reserved for this background; hasNoContentView and setContentView depend on
        // that.
        addView(whiteBackground, new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        setPadding(PADDING, PADDING, PADDING, PADDING);
    }

    /**
     * @param enable true：允许拖动，false：不允许拖动
     */
    public void setDragEnabled(boolean enable) {
        this.dragEnabled = enable;
    }

    /**
     * 是否拖动角色开启
     *
     * @return true：允许拖动，false：不允许拖动
     */
    public boolean isDragEnabled() {
        return dragEnabled;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // While dragging is on, children never receive touches; every event goes to onTouchEvent.
        return dragEnabled;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // 拖拽开启 并且 contentView存在的时候
        if (!(dragEnabled && !hasNoContentView())) {
            // Not consumed, so the event passes back to the parent.
            return false;
        }

        switch (event.getAction()) {
            // 第一根手指按下
            case MotionEvent.ACTION_DOWN: {
                downRawX = event.getRawX();
                downRawY = event.getRawY();
                // 获得父布局的宽度
                parentWidth = ((ViewGroup) getParent()).getWidth();
                parentHeight = ((ViewGroup) getParent()).getHeight();

                layoutParams = (MarginLayoutParams) getLayoutParams();
                startLeft = layoutParams.leftMargin;
                startTop = layoutParams.topMargin;
                this.moved = false;
                // Keeps ancestors from taking over the gesture in the middle of a drag.
                requestDisallowInterceptTouchEvent(true);
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                int deltaX = (int) (event.getRawX() - downRawX);
                int deltaY = (int) (event.getRawY() - downRawY);
                // Movement under 8 px on an axis counts as none, so jitter neither moves the box
                // nor blocks a tap.
                if (Math.abs(deltaX) < 8) {
                    deltaX = 0;
                }
                if (Math.abs(deltaY) < 8) {
                    deltaY = 0;
                }
                this.moved = (deltaX != 0 || deltaY != 0);

                int left = startLeft + deltaX;
                int top = startTop + deltaY;
                // Clamps the box inside the parent. Example: parent 1920 wide, box 680 wide, start
                // 1240, drag +100 gives 1340, which is capped at 1240.
                if (left > parentWidth - this.getWidth()) {
                    left = parentWidth - this.getWidth();
                } else if (left < 0) {
                    left = 0;
                }
                if (top > parentHeight - getHeight()) {
                    top = parentHeight - getHeight();
                } else if (top < 0) {
                    top = 0;
                }
                layoutParams.leftMargin = left;
                layoutParams.topMargin = top;
                requestLayout();
                postInvalidate();
                break;
            }
            case MotionEvent.ACTION_UP:
                // A tap needs no recorded move and a final offset under 8 px on both axes;
                // performClick then runs the click listener, which PlayerBoxView uses to swap the
                // panes.
                if (!moved && Math.abs(event.getRawX()- downRawX) < 8 && Math.abs(event.getRawY() - downRawY) < 8) {
                    performClick();
                }
                break;
            default:
                break;
        }
        // Consuming ACTION_DOWN is what makes the later move and up events arrive here.
        return true;
    }

    /**
     * contentView是否为空
     *
     * @return true：为空，false：不为空
     */
    public boolean hasNoContentView() {
        // Only the background being present means there is no content.
        return getChildCount() == 1;
    }

    /**
     * 设置viewGroup的内容，只有一个内容可以设置
     */
    public void setContentView(View view) {
        if (view == null) {
            return;
        }
        // Drops the old content so at most one content child exists; a null view leaves the
        // current content in place.
        if (getChildCount() > 1) {
            removeViewAt(1);
        }
        addView(view, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /**
     * 获得viewGroup的内容，即设置的唯一的内容View
     */
    public View getContentView() {
        if (hasNoContentView()) {
            return null;
        } else {
            return getChildAt(1);
        }
    }

}
