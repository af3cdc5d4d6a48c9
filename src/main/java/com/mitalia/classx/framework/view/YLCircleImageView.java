package com.mitalia.classx.framework.view;

import android.content.Context;
import android.util.AttributeSet;

import com.quavivik.imageselector.view.RoundedImageView;

/**
 * 圆角图片: the course summary's name for the rounded image view.
 */
public class YLCircleImageView extends RoundedImageView {

    public YLCircleImageView(Context context) {
        super(context);
    }

    public YLCircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
