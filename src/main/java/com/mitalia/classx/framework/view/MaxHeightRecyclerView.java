/*
 * RecyclerView that caps its measured height at the classx_framework_limit_maxHeight attribute. It
 * first measures normally, then clamps the height. When the attribute is absent, no cap applies.
 */
package com.mitalia.classx.framework.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.mitalia.classx.framework.R;

/**
 * 可限制最大高度的列表
 */
public class MaxHeightRecyclerView extends RecyclerView {
    /**
     * -1 means no limit; an attribute value of 0 gives a real cap of 0.
     */
    private int maxHeight = -1;

    public MaxHeightRecyclerView(Context context) {
        this(context, null);
    }

    public MaxHeightRecyclerView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MaxHeightRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        applyAttributes(attrs);
    }

    private void applyAttributes(AttributeSet attrs) {
        // Views created in code with null attrs get no cap.
        if (getContext() == null || attrs == null) {
            return;
        }

        TypedArray a = null;
        try {
            a = getContext().obtainStyledAttributes(attrs, R.styleable.classx_framework_MaxLimitRecyclerView);
            //最大高度
            if (a.hasValue(R.styleable.classx_framework_MaxLimitRecyclerView_classx_framework_limit_maxHeight)) {
                // getDimensionPixelOffset converts the dimension to whole pixels, truncating any
                // fraction.
                maxHeight = a.getDimensionPixelOffset(R.styleable.classx_framework_MaxLimitRecyclerView_classx_framework_limit_maxHeight, -1);
            }
        } catch (Exception e) {
            // On failure maxHeight keeps its prior value, so the list stays uncapped.
            e.printStackTrace();
        } finally {
            if (a != null) {
                // The TypedArray must be recycled even when reading fails.
                a.recycle();
            }
        }
    }

    @Override
    public void onMeasure(int widthSpec, int heightSpec) {
        super.onMeasure(widthSpec, heightSpec);

        if (maxHeight >= 0) {
            // With maxHeight 500px, content measuring 800px becomes 500px and the list scrolls;
            // content of 300px stays 300px.
            setMeasuredDimension(getMeasuredWidth(), Math.min(getMeasuredHeight(), maxHeight));
        } else {
            setMeasuredDimension(getMeasuredWidth(), getMeasuredHeight());
        }
    }
}
