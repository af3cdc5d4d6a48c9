/*
 * Keeps a RelativeLayout at a fixed aspect ratio. The constructors read the orientation and two
 * ratio values from XML, and setOrientationAndRatio can replace them at run time. onMeasure then
 * takes the size of the driving side and forces the other side to an exact size derived from the
 * ratio, before RelativeLayout measures its children. The setters request a new layout so that the
 * next measure pass uses the new ratio.
 */
package com.quavivik.ocs.playv5.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.quavivik.ocs.player.R;

public class RatioRelativeLayout extends RelativeLayout {

    /**
     * Maps the integer stored for the according attribute to the side that drives the size; WIDTH
     * (0) is also the default when the attribute is absent.
     */
    public static enum Orientation {
        WIDTH(0),
        HEIGHT(1);

        public final int id;

        private Orientation(int id) {
            this.id = id;
        }

        /**
         * Linear search over both constants; any id other than 0 or 1 throws
         * IllegalArgumentException, which during inflation surfaces from readAttributes.
         */
        public static Orientation fromId(int id) {
            for (Orientation f : values()) {
                if (f.id == id) {
                    return f;
                }
            }
            throw new IllegalArgumentException();
        }
    }

    private Orientation orientation;
    private float verticalRatio = 1;
    private float horizontalRatio = 1;

    public RatioRelativeLayout(Context context) {
        super(context);
        this.orientation = Orientation.WIDTH;
    }

    public RatioRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.orientation = Orientation.WIDTH;
        readAttributes(attrs);
    }

    public RatioRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.orientation = Orientation.WIDTH;
        readAttributes(attrs);
    }

    @TargetApi(21)
    public RatioRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr,
                               int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        this.orientation = Orientation.WIDTH;
        readAttributes(attrs);
    }

    /**
     * Attributes missing from the XML fall back to WIDTH and a 1:1 ratio; recycle comes after the
     * last read because the TypedArray must not be used once it is recycled.
     */
    private void readAttributes(AttributeSet attrs) {
        TypedArray typedArray = getContext().obtainStyledAttributes(attrs,
                R.styleable.RatioRelativeLayout);
        orientation = Orientation.fromId(typedArray.getInt(R.styleable.RatioRelativeLayout_according, 0));
        horizontalRatio = typedArray.getFloat(R.styleable.RatioRelativeLayout_horizontal_ratio, 1);
        verticalRatio = typedArray.getFloat(R.styleable.RatioRelativeLayout_vertical_ratio, 1);
        typedArray.recycle();
    }

    public void setRatio(float horizontalRatio, float verticalRatio) {
        setOrientationAndRatio(orientation, horizontalRatio, verticalRatio);
    }

    public void setOrientationAndRatio(Orientation or, float horizontalRatio, float verticalRatio) {
        this.orientation = or;
        this.horizontalRatio = horizontalRatio;
        this.verticalRatio = verticalRatio;

        invalidate();
        requestLayout();
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int originalWidth = MeasureSpec.getSize(widthMeasureSpec);
        int originalHeight = MeasureSpec.getSize(heightMeasureSpec);

        if (this.orientation == Orientation.WIDTH) {
            // Example: width 1080 with horizontal 16 and vertical 9 gives a ratio of 0.5625 and an
            // exact height of 607 after truncation. Only the size of the driving spec is used, so
            // its mode is ignored.
            final float ratio = verticalRatio / horizontalRatio;
            heightMeasureSpec = MeasureSpec.makeMeasureSpec((int) (originalWidth * ratio),
                    MeasureSpec.EXACTLY);
        } else {
            // Example: height 400 with horizontal 4 and vertical 3 gives an exact width of 533
            // after truncation.
            final float ratio = horizontalRatio / verticalRatio;
            widthMeasureSpec = MeasureSpec.makeMeasureSpec((int) (originalHeight * ratio),
                    MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
