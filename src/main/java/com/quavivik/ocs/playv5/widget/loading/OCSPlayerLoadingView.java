/*
 * Shows a loading spinner or a load-error state as a centered overlay, driven through the Popup
 * calls showMessage, showWithAction and hide. initView inflates the layout, starts the view hidden
 * and centers it in a RelativeLayout parent. showMessage shows the rotating progress image with
 * the text hidden; showWithAction stops the rotation and shows the error image and text with an
 * optional click listener; hide stops the rotation and hides the view. stopRotation and
 * showWithAction cancel rotateAnimation and set it to null, which lets the next startRotation load
 * a new one.
 */
package com.quavivik.ocs.playv5.widget.loading;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quavivik.ocs.player.R;

import app.player3.PlayerError;
import ui.popup.Popup;

public class OCSPlayerLoadingView extends LinearLayout implements Popup {

    private TextView loadingText;
    private ImageView progressImage;

    private Animation rotateAnimation;

    public OCSPlayerLoadingView(Context context) {
        this(context, null);
    }

    public OCSPlayerLoadingView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public OCSPlayerLoadingView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);

    }

    /**
     * Four-argument constructor for API 21 and above; like the others it ends in initView.
     */
    @TargetApi(21)
    public OCSPlayerLoadingView(Context context, AttributeSet attrs,
                                int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);

        initView(context);
    }

    /**
     * 停止
     */
    private void stopRotation() {
        if (rotateAnimation != null) {
            rotateAnimation.cancel();
            rotateAnimation = null;
        }

        // The image is cleared and hidden only while it is actually on screen; when the overlay is
        // already hidden it keeps its current state.
        if (progressImage.isShown()) {
            progressImage.clearAnimation();
            progressImage.setVisibility(GONE);
        }
    }

    /**
     * 初始化View
     *
     * @param context
     */
    private void initView(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.ocs_player_loading_view, this);
        // default hide
        this.setVisibility(View.GONE);
        this.setOrientation(HORIZONTAL);
        this.setGravity(Gravity.CENTER_VERTICAL);
        // These params assume a RelativeLayout parent, where CENTER_IN_PARENT places the overlay
        // in its middle.
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.addRule(RelativeLayout.CENTER_IN_PARENT);
        setLayoutParams(lp);
        loadingText = (TextView) view.findViewById(R.id.tv_loading);
        progressImage = (ImageView) view.findViewById(R.id.progress);
        // Being clickable, the overlay takes touches itself instead of letting them reach views
        // beneath it.
        this.setClickable(true);
    }

    /**
     * 展示动画
     */
    private void startRotation() {
        // A new animation is loaded only when none exists, it has not started, or it has ended; a
        // call during a running rotation leaves it alone, so repeated showMessage calls do not
        // restart the spin.
        if (rotateAnimation == null
                || !rotateAnimation.hasStarted()
                || rotateAnimation.hasEnded()) {

            progressImage.clearAnimation();
            rotateAnimation = AnimationUtils.loadAnimation(
                    getContext(), R.anim.ocs_player_anim_loading_rotate);
            // Linear interpolation keeps the spin at constant speed.
            rotateAnimation.setInterpolator(new LinearInterpolator());
            progressImage.startAnimation(rotateAnimation);
        }
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    @Override
    public void showMessage(String message) {
        if (getVisibility() != VISIBLE) {
            setVisibility(VISIBLE);
        }
        progressImage.setImageResource(R.drawable.ocs_loading);
        progressImage.setVisibility(VISIBLE);
        loadingText.setVisibility(GONE);
        startRotation();
        // Removes a listener left by an earlier error state, so tapping the spinner does nothing.
        setOnClickListener(null);
    }

    @Override
    public void showWithAction(PlayerError obj, OnClickListener clickListener) {
        if(rotateAnimation != null){
            rotateAnimation.cancel();
            rotateAnimation = null;
        }

        if (!isShown()) {
            setVisibility(VISIBLE);
        }
        // Clears the spinner animation so the error image is shown still.
        progressImage.clearAnimation();
        progressImage.setImageResource(R.drawable.ocs_loadingerror);
        progressImage.setVisibility(VISIBLE);
        loadingText.setVisibility(VISIBLE);
        loadingText.setText(R.string.ocs_loading_error);
        // A null listener keeps whatever listener was set before.
        if (clickListener != null) {
            setOnClickListener(clickListener);
        }
    }

    @Override
    public void hide() {
        stopRotation();
        if (isShown()) {
            setVisibility(GONE);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Restarts a rotation that had started, reusing the same animation object after the
        // configuration change.
        if(rotateAnimation != null && progressImage != null && rotateAnimation.hasStarted()){
            rotateAnimation.cancel();
            progressImage.clearAnimation();
            progressImage.startAnimation(rotateAnimation);
        }
    }
}
