/*
 * Animates a CoordinatorLayout child toward optional target position, size, alpha, background
 * colour and X/Y rotation as progress runs from 0 to 1. Targets come from XML attributes or from
 * the Builder. Integer.MAX_VALUE or Float.MAX_VALUE marks a target as unset, and that property is
 * then left alone. captureStartState must run before applyProgress, because every blend reads the
 * start fields it records. Each set property moves linearly from its start value to its target.
 */
package com.mitalia.classx.framework.view.behavior;

import android.animation.ArgbEvaluator;
import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.mitalia.classx.framework.R;

public class SimpleViewBehavior extends PercentageViewBehavior<View> {

    /**
     * Filled from the child in captureStartState and read by applyProgress; they stay 0 until the
     * first capture.
     */
    private int startX;
    private int startY;
    private int startWidth;
    private int startHeight;
    private float startAlpha;
    private float startRotateX;
    private float startRotateY;

    /**
     * Each target holds its type's MAX_VALUE when unset, and applyProgress checks for that value
     * before touching the matching property.
     */
    private int targetX;
    public int targetY;
    private int targetWidth;
    private int targetHeight;
    private int targetBackgroundColor;
    private float targetAlpha;
    private float targetRotateX;
    private float targetRotateY;
    /**
     * Written only when the child's background is a ColorDrawable. Otherwise it keeps its earlier
     * value, which is 0 at first, and a 0 makes applyProgress skip the colour blend.
     */
    private int startBackgroundColor;

    private SimpleViewBehavior(@NonNull Builder builder) {
        super(builder);
        targetX = Builder.getTargetX(builder);
        targetY = Builder.getTargetY(builder);
        targetWidth = Builder.getTargetWidth(builder);
        targetHeight = Builder.getTargetHeight(builder);
        targetBackgroundColor = Builder.getTargetBackgroundColor(builder);
        targetAlpha = Builder.getTargetAlpha(builder);
        targetRotateX = Builder.getTargetRotateX(builder);
        targetRotateY = Builder.getTargetRotateY(builder);
    }

    public SimpleViewBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Any absent attribute falls back to the MAX_VALUE sentinel and is not animated;
        // dimensions are read as whole pixel offsets.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.classx_framework_ViewBehavior);
        targetX = a.getDimensionPixelOffset(R.styleable.classx_framework_ViewBehavior_classx_framework_behavior_targetX, Integer.MAX_VALUE);
        targetY = a.getDimensionPixelOffset(R.styleable.classx_framework_ViewBehavior_classx_framework_behavior_targetY, Integer.MAX_VALUE);
        targetWidth = a.getDimensionPixelOffset(R.styleable.classx_framework_ViewBehavior_classx_framework_behavior_targetWidth, Integer.MAX_VALUE);
        targetHeight = a.getDimensionPixelOffset(R.styleable.classx_framework_ViewBehavior_classx_framework_behavior_targetHeight, Integer.MAX_VALUE);
        targetBackgroundColor = a.getColor(R.styleable.classx_framework_ViewBehavior_classx_framework_behavior_targetBackgroundColor, Integer.MAX_VALUE);
        targetAlpha = a.getFloat(R.styleable.classx_framework_ViewBehavior_classx_framework_behavior_targetAlpha, Float.MAX_VALUE);
        targetRotateX = a.getFloat(R.styleable.classx_framework_ViewBehavior_classx_framework_behavior_targetRotateX, Float.MAX_VALUE);
        targetRotateY = a.getFloat(R.styleable.classx_framework_ViewBehavior_classx_framework_behavior_targetRotateY, Float.MAX_VALUE);
        // The TypedArray must be recycled once all values are read and not used afterwards.
        a.recycle();
    }

    @Override
    public void captureStartState(CoordinatorLayout parent, View child, View dependency) {
        super.captureStartState(parent, child, dependency);
        // getX and getY include any current translation, and the casts drop fractions, so 40.7
        // becomes 40.
        this.startX = (int) child.getX();
        this.startY = (int) child.getY();
        this.startWidth = child.getWidth();
        this.startHeight = child.getHeight();
        this.startAlpha = child.getAlpha();
        this.startRotateX = child.getRotationX();
        this.startRotateY = child.getRotationY();
        Drawable background = child.getBackground();
        if (background instanceof ColorDrawable) {
            this.startBackgroundColor = ((ColorDrawable) background).getColor();
        }

        // On SDK levels above JELLY_BEAN, when the parent fits system windows and a Y target is
        // set, the system status_bar_height dimension is added to targetY. If the resource id is
        // not found, the height stays 0 and targetY is unchanged.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN) {
            if (parent.getFitsSystemWindows() && targetY != Integer.MAX_VALUE) {
                int statusBarHeight = 0;
                Resources resources = parent.getContext().getResources();
                int resourceId = resources.getIdentifier("status_bar_height", "dimen", "android");
                if (resourceId > 0)
                    statusBarHeight = resources.getDimensionPixelSize(resourceId);
                this.targetY += statusBarHeight;
            }
        }
    }

    @Override
    public void applyProgress(View child, float progress) {
        super.applyProgress(child, progress);
        // 处理动画进度
        // 位移动画
        float tranX = 0f;
        float tranY = 0f;
        // Translation is the remaining distance scaled by progress: startX 40, targetX 200 and
        // progress 0.5 give tranX 80. An unset axis is written as translation 0.
        if (targetX != Integer.MAX_VALUE) {
            tranX = (targetX - startX) * progress;
        }
        if (targetY != Integer.MAX_VALUE) {
            tranY = (targetY - startY) * progress;
        }
        // Size is animated through scale, not layout size. Blended width over startWidth gives
        // scaleX, so startWidth 100, targetWidth 50 and progress 1 give scale 0.5. An unset
        // dimension keeps its start size and a scale of 1.
        if (targetWidth != Integer.MAX_VALUE || targetHeight != Integer.MAX_VALUE) {
            float widthF = targetWidth != Integer.MAX_VALUE ? startWidth + (targetWidth - startWidth) * progress : startWidth;
            float heightF = targetHeight != Integer.MAX_VALUE ? startHeight + (targetHeight - startHeight) * progress : startHeight;
            child.setScaleX(widthF / startWidth);
            child.setScaleY(heightF / startHeight);
            // Scaling works around the pivot, which defaults to the centre, so shrinking 100 to 50
            // moves the visible left edge in by 25. Subtracting (100 - 50) / 2 = 25 cancels that,
            // so targetX and targetY place the scaled view's top-left corner.
            tranX -= (startWidth - widthF) / 2;
            tranY -= (startHeight - heightF) / 2;
        }
        child.setTranslationX(tranX);
        child.setTranslationY(tranY);
        // 透明度动画
        if (targetAlpha != Float.MAX_VALUE) {
            child.setAlpha(startAlpha + (targetAlpha - startAlpha) * progress);
        }
        // 颜色动画
        if (targetBackgroundColor != Integer.MAX_VALUE) {
            if (startBackgroundColor != 0) {
                child.setBackgroundColor((Integer) new ArgbEvaluator().evaluate(progress, startBackgroundColor, targetBackgroundColor));
            }
        }
        // X轴旋转动画
        if (targetRotateX != Float.MAX_VALUE) {
            child.setRotationX(startRotateX + (targetRotateX - startRotateX) * progress);
        }
        // Y轴旋转动画
        if (targetRotateY != Float.MAX_VALUE) {
            child.setRotationY(startRotateY + (targetRotateY - startRotateY) * progress);
        }
        child.requestLayout();
    }

    /**
     * Every field starts at the MAX_VALUE sentinel, so only the setters actually called produce
     * animations. The setters return this for chaining, and build() passes the builder to the
     * private constructor.
     */
    public static class Builder extends BaseBuilder<Builder> {
        private int targetX = Integer.MAX_VALUE;
        private int targetY = Integer.MAX_VALUE;
        private int targetWidth = Integer.MAX_VALUE;
        private int targetHeight = Integer.MAX_VALUE;
        private int targetBackgroundColor = Integer.MAX_VALUE;
        private float targetAlpha = Float.MAX_VALUE;
        private float targetRotateX = Float.MAX_VALUE;
        private float targetRotateY = Float.MAX_VALUE;

        /**
         * Read by the private constructor; the result is MAX_VALUE when the matching setter was
         * never called.
         */
        public static int getTargetX(Builder builder) {
            return builder.targetX;
        }

        public static int getTargetY(Builder builder) {
            return builder.targetY;
        }

        public static int getTargetWidth(Builder builder) {
            return builder.targetWidth;
        }

        public static int getTargetHeight(Builder builder) {
            return builder.targetHeight;
        }

        public static int getTargetBackgroundColor(Builder builder) {
            return builder.targetBackgroundColor;
        }

        public static float getTargetAlpha(Builder builder) {
            return builder.targetAlpha;
        }

        public static float getTargetRotateX(Builder builder) {
            return builder.targetRotateX;
        }

        public static float getTargetRotateY(Builder builder) {
            return builder.targetRotateY;
        }

        public SimpleViewBehavior build() {
            return new SimpleViewBehavior(this);
        }

        @Override
        public Builder self() {
            return this;
        }

        public Builder setTargetAlpha(float targetAlpha) {
            this.targetAlpha = targetAlpha;
            return this;
        }

        /**
         * A colour whose ARGB value equals Integer.MAX_VALUE matches the unset sentinel and is not
         * animated.
         */
        public Builder setTargetBackgroundColor(int targetBackgroundColor) {
            this.targetBackgroundColor = targetBackgroundColor;
            return this;
        }

        /**
         * Width and height are pixels that applyProgress turns into scale factors, not layout
         * sizes.
         */
        public Builder setTargetHeight(int targetHeight) {
            this.targetHeight = targetHeight;
            return this;
        }

        public Builder setTargetRotateX(float targetRotateX) {
            this.targetRotateX = targetRotateX;
            return this;
        }

        public Builder setTargetRotateY(float targetRotateY) {
            this.targetRotateY = targetRotateY;
            return this;
        }

        public Builder setTargetWidth(int targetWidth) {
            this.targetWidth = targetWidth;
            return this;
        }

        /**
         * X and Y are parent pixel coordinates compared with the child's getX and getY. At
         * capture, targetY may be shifted by the status bar height.
         */
        public Builder setTargetX(int targetX) {
            this.targetX = targetX;
            return this;
        }

        public Builder setTargetY(int targetY) {
            this.targetY = targetY;
            return this;
        }

    }
}
