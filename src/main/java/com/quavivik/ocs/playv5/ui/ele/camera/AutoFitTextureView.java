/*
 * A TextureView that, once given a width:height ratio, measures itself to the largest size with
 * that ratio that fits in the space its parent offers. With no ratio set, it takes the offered
 * size unchanged. setAspectRatio stores the ratio and requests a new layout, so onMeasure runs
 * again with it.
 */
package com.quavivik.ocs.playv5.ui.ele.camera;

import android.content.Context;
import android.util.AttributeSet;
import android.view.TextureView;
import android.view.View;

/**
 * 解决预览视频变形
 */
public class AutoFitTextureView extends TextureView {

    private int ratioWidth = 0;
    private int ratioHeight = 0;

    public AutoFitTextureView(Context context) {
        this(context, null);
    }

    public void setAspectRatio(int width, int height) {
        if (width < 0 || height < 0) {
            throw new IllegalArgumentException("Size cannot be negative.");
        }
        ratioWidth = width;
        ratioHeight = height;
        this.requestLayout();
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = View.MeasureSpec.getSize(widthMeasureSpec);
        int height = View.MeasureSpec.getSize(heightMeasureSpec);
        // If either part of the ratio is zero, no ratio is set. This check also keeps the
        // divisions below from dividing by zero.
        if (0 == this.ratioWidth || 0 == this.ratioHeight) {
            this.setMeasuredDimension(width, height);
            return;
        }
        // The view fits by width when the offered width is narrower than the ratio needs. For
        // example, a 4:3 ratio in 1080x1920 needs 1920*4/3=2560 > 1080, so the view measures
        // 1080x810.
        if (width < height * this.ratioWidth / this.ratioHeight) {
            this.setMeasuredDimension(width, width * this.ratioHeight / this.ratioWidth);
        } else {
            this.setMeasuredDimension(height * this.ratioWidth / this.ratioHeight, height);
        }
    }

    public AutoFitTextureView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AutoFitTextureView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

}
