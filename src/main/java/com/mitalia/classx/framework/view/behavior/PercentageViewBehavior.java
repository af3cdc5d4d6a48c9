package com.mitalia.classx.framework.view.behavior;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.mitalia.classx.framework.R;

/**
 * A CoordinatorLayout behavior that follows one dependency view: as the dependency's x, y, width
 * or height moves from its value at the first change toward dependTarget, the progress runs from
 * 0 to 1 and subclasses (SimpleViewBehavior) apply it to the child in applyProgress.
 */
public abstract class PercentageViewBehavior<V extends View> extends CoordinatorLayout.Behavior<V> {
    public static final int DEPEND_TYPE_X = 0;
    public static final int DEPEND_TYPE_Y = 1;
    public static final int DEPEND_TYPE_WIDTH = 2;
    public static final int DEPEND_TYPE_HEIGHT = 3;

    private int dependViewId;
    private int dependType;
    private int dependTarget;
    private int dependStartValue;
    private boolean isPrepared;

    public PercentageViewBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.classx_framework_ViewBehavior);
        dependViewId = a.getResourceId(R.styleable.classx_framework_ViewBehavior_classx_framework_behavior_dependsOn, 0);
        dependType = a.getInt(R.styleable.classx_framework_ViewBehavior_classx_framework_behavior_dependType, DEPEND_TYPE_Y);
        dependTarget = a.getDimensionPixelOffset(R.styleable.classx_framework_ViewBehavior_classx_framework_behavior_dependTarget, 0);
        a.recycle();
    }

    protected PercentageViewBehavior(@NonNull BaseBuilder<?> builder) {
        dependViewId = builder.dependsOn;
        dependType = builder.dependType;
        dependTarget = builder.dependTarget;
    }

    @Override
    public boolean layoutDependsOn(@NonNull CoordinatorLayout parent, @NonNull V child, @NonNull View dependency) {
        return dependency.getId() == dependViewId;
    }

    @Override
    public boolean onDependentViewChanged(@NonNull CoordinatorLayout parent, @NonNull V child, @NonNull View dependency) {
        if (!isPrepared) {
            captureStartState(parent, child, dependency);
            isPrepared = true;
        }
        float range = dependTarget - dependStartValue;
        float progress = range == 0 ? 1f : (dependValue(dependency) - dependStartValue) / range;
        applyProgress(child, Math.max(0f, Math.min(1f, progress)));
        return true;
    }

    /**
     * Records the dependency's value at progress 0; subclasses record the child's own start state.
     */
    public void captureStartState(CoordinatorLayout parent, V child, View dependency) {
        dependStartValue = dependValue(dependency);
    }

    /**
     * Called with the progress (0..1) on each change of the dependency.
     */
    public void applyProgress(V child, float progress) {
    }

    private int dependValue(View dependency) {
        switch (dependType) {
            case DEPEND_TYPE_X:
                return (int) dependency.getX();
            case DEPEND_TYPE_WIDTH:
                return dependency.getWidth();
            case DEPEND_TYPE_HEIGHT:
                return dependency.getHeight();
            case DEPEND_TYPE_Y:
            default:
                return (int) dependency.getY();
        }
    }

    /**
     * Builder base: the dependency settings; subclasses add their targets and return themselves.
     */
    public abstract static class BaseBuilder<T extends BaseBuilder<T>> {
        private int dependsOn;
        private int dependType = DEPEND_TYPE_Y;
        private int dependTarget;

        public T dependsOn(int dependsOn, int dependType) {
            this.dependsOn = dependsOn;
            this.dependType = dependType;
            return self();
        }

        public T targetValue(int dependTarget) {
            this.dependTarget = dependTarget;
            return self();
        }

        public abstract T self();
    }
}
