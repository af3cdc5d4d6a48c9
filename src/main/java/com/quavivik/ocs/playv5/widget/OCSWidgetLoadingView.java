package com.quavivik.ocs.playv5.widget;

import android.content.Context;
import android.view.Gravity;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.quavivik.ocs.player.R;

/**
 * The spinner shown while a widget element loads, sized to a fifth of the element's width.
 */
public class OCSWidgetLoadingView extends FrameLayout {

    private final ImageView spinner;

    public OCSWidgetLoadingView(Context context, int width) {
        super(context);
        spinner = new ImageView(context);
        spinner.setImageResource(R.drawable.ocs_loading);
        spinner.setScaleType(ImageView.ScaleType.FIT_CENTER);
        addView(spinner, new LayoutParams(0, 0, Gravity.CENTER));
        updateWidth(width);
    }

    /** Resizes the spinner for an element now this wide. */
    public void updateWidth(int width) {
        int size = Math.max(1, width / 5);
        LayoutParams lp = (LayoutParams) spinner.getLayoutParams();
        lp.width = size;
        lp.height = size;
        spinner.setLayoutParams(lp);
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        if (visibility == VISIBLE) {
            Animation rotate = AnimationUtils.loadAnimation(getContext(), R.anim.ocs_player_anim_loading_rotate);
            rotate.setInterpolator(new LinearInterpolator());
            spinner.startAnimation(rotate);
        } else {
            spinner.clearAnimation();
        }
    }
}
