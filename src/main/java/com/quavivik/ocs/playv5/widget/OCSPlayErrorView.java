/*
 * Full-screen error overlay for the player that shows a message, a retry button, a back button and
 * a spinning loading icon. The constructors inflate the layout into this view and wire both
 * buttons to onClick, which forwards taps to the single ErrorActionListener if one is set. The
 * show methods stop the spinner, fill in the message and button text, then make the view visible,
 * which also requests focus; showLoading and hideErrorView drive the spinner's state. Orientation
 * changes reach updateLayoutForOrientation through onConfigurationChanged, which resizes text,
 * icons and buttons and restarts a running spinner.
 */
package com.quavivik.ocs.playv5.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.SpannableStringBuilder;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quavivik.ocs.player.R;

public class OCSPlayErrorView extends RelativeLayout implements View.OnClickListener {

    /**
     * Receives back and refresh taps; it may stay null, in which case onClick drops the taps.
     */
    private ErrorActionListener listener;

    private ImageView           backButton;
    private ImageView loadingView;
    private Button              refreshButton;
    private TextView            errorMessageView;
    /**
     * Current spinner animation; null before any spin and after each cancel, and
     * startLoadingAnimation treats null as the idle state.
     */
    private Animation           loadingAnimation;

    /**
     * Callbacks for the two buttons; each receives the tapped view.
     */
    public interface ErrorActionListener {
        void onBackClicked(View v);

        void onRefreshClicked(View v);
    }

    /**
     * Code-side constructor; chains through the attribute constructor to initView with no
     * attributes and default style 0.
     */
    public OCSPlayErrorView(Context context) {
        this(context, null);
    }

    /**
     * Inflates the layout directly into this view, so the found children belong to it.
     * MATCH_PARENT params and a background colour let it cover its parent, and setClickable(true)
     * makes it consume taps so they do not pass through to views beneath. Every other method
     * dereferences the children found here, so this must run first.
     */
    private void initView(Context context) {
        View hostView = LayoutInflater.from(context).inflate(R.layout.ocs_decrypt_error_view,
                this);
        setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        setBackgroundColor(getResources().getColor(R.color.ocs_error_view_bg));
        setClickable(true);

        backButton = (ImageView) hostView.findViewById(R.id.iv_back);
        loadingView = (ImageView) hostView.findViewById(R.id.iv_loading);
        refreshButton = (Button) hostView.findViewById(R.id.btn_refresh);
        errorMessageView = (TextView) hostView.findViewById(R.id.tv_error_message);

        // Both buttons route to onClick, which tells them apart by view id.
        backButton.setOnClickListener(this);
        refreshButton.setOnClickListener(this);

        // apply layout for the current orientation
        updateLayoutForOrientation(getResources().getConfiguration().orientation);
    }

    /**
     * Starts a fresh spin only when none is in progress: the condition holds if no animation
     * exists, or the current one has not started, or it has already ended, so a running spin is
     * left alone rather than restarted.
     */
    private void startLoadingAnimation() {
        if (loadingAnimation == null || (!(loadingAnimation.hasStarted() && !loadingAnimation.hasEnded()))) {
            loadingView.clearAnimation();
            // A new Animation is loaded on each start, and the linear interpolator forces a
            // constant rotation speed whatever the resource declares.
            loadingAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.ocs_player_anim_loading_rotate);
            loadingAnimation.setInterpolator(new LinearInterpolator());
            loadingView.startAnimation(loadingAnimation);
        }
    }

    /**
     * Stops the spinner first so nothing keeps animating while hidden; the visibility check skips
     * a redundant call into the overridden setVisibility.
     */
    public void hideErrorView() {
        stopLoadingAnimation();
        if (getVisibility() != GONE) {
            setVisibility(GONE);
        }
    }
    
    /**
     * GONE frees the icon's layout space; nothing in this class makes it visible again.
     */
    public void hideBackButton() {
    	if (backButton != null) {
    		backButton.setVisibility(View.GONE);
    	}
    }

    /**
     * Cancels and forgets the animation, then hides the spinner with INVISIBLE rather than GONE so
     * it keeps its place in the layout. Every showError variant calls this first, so an error
     * always replaces a loading state.
     */
    public void stopLoadingAnimation() {
        if (loadingAnimation != null) {
            loadingAnimation.cancel();
            loadingAnimation = null;
        }
        if (loadingView.getVisibility() == VISIBLE) {
            loadingView.clearAnimation();
            loadingView.setVisibility(INVISIBLE);
        }
    }

    /**
     * Resolves both string resource ids and delegates to showError; an unknown id makes getString
     * throw.
     */
    public void showErrorByResIds(int errorMessageResId, int refreshMessageId) {
        showError(getContext().getResources().getString(errorMessageResId), getContext()
                .getResources().getString(refreshMessageId));
    }

    /**
     * The spinner is stopped before the texts change, and visibility is set last; through the
     * override that also requests focus.
     */
    public void showError(String errorMessage, String retryMessage) {
        stopLoadingAnimation();
        setErrorMessage(errorMessage);
        setRetryMessage(retryMessage);
        setVisibility(VISIBLE);
    }

    /**
     * show error view with spannable error text
     */
    public void showSpannableError(SpannableStringBuilder errorMessage, String retryMessage) {
        stopLoadingAnimation();
        setErrorMessage(errorMessage);
        setRetryMessage(retryMessage);
        setVisibility(VISIBLE);
    }

    /**
     * show error view with spannable error text
     */
    public void showSpannableErrorWithRetry(SpannableStringBuilder errorMessage, String retryMessage, boolean needRetry) {
        // needRetry false hides the refresh button with GONE, and the other show methods leave its
        // visibility as they find it, so it stays hidden until this is called with true.
        showSpannableError(errorMessage, retryMessage);
        refreshButton.setVisibility(needRetry ? VISIBLE : GONE);
    }

    /**
     * Cancels and nulls any current animation so that startLoadingAnimation finds the idle state
     * and loads a fresh spin; this is how a running spin gets restarted, as
     * updateLayoutForOrientation does after resizing.
     */
    public void showLoading() {
        if (loadingAnimation != null) {
            loadingAnimation.cancel();
            loadingAnimation = null;
        }
        // Makes the spinner visible again after stopLoadingAnimation left it INVISIBLE.
        if (loadingView.getVisibility() != View.VISIBLE) {
            loadingView.setVisibility(VISIBLE);
        }
        startLoadingAnimation();
    }

    /**
     * Chooses a landscape or portrait value for each size; any orientation other than landscape,
     * including undefined, takes the portrait branch. Runs once from initView and again on each
     * configuration change.
     */
    public void updateLayoutForOrientation(int orientation) {
        boolean isLandscape = orientation == Configuration.ORIENTATION_LANDSCAPE;
        //刷新按钮部分
        errorMessageView.setTextSize(TypedValue.COMPLEX_UNIT_PX, isLandscape ? getResources()
                .getDimension(R.dimen.ocs_text_size_16) : getResources().getDimension(
                R.dimen.ocs_text_size_14));
        refreshButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, isLandscape ? getResources()
                .getDimension(R.dimen.ocs_text_size_16) : getResources().getDimension(
                R.dimen.ocs_text_size_14));
        Drawable refreshDrawable = isLandscape ? getResources().getDrawable(R.drawable.ocs_f5_landscape) : getResources().getDrawable(R.drawable.ocs_f5_vertical);
        refreshButton.setCompoundDrawablesWithIntrinsicBounds(refreshDrawable, null, null, null);
        refreshButton.setCompoundDrawablePadding(0);
        // getDimension returns a float pixel size, truncated by the int cast; the same value pads
        // left and right, and top and bottom, so the text stays centred.
        int refreshBtnPaddingLeft = (int) (isLandscape ? getResources()
                .getDimension(R.dimen.ocs_decrypt_refresh_btn_left_padding_land) : getResources()
                .getDimension(R.dimen.ocs_decrypt_refresh_btn_left_padding));
        int refreshBtnPaddingTop = (int) (isLandscape ? getResources()
                .getDimension(R.dimen.ocs_decrypt_refresh_btn_top_padding_land) : getResources()
                .getDimension(R.dimen.ocs_decrypt_refresh_btn_top_padding));
        refreshButton.setPadding(refreshBtnPaddingLeft, refreshBtnPaddingTop,
                refreshBtnPaddingLeft, refreshBtnPaddingTop);
        // The back and loading icons are square: width and height read the same dimension in each
        // orientation.
        backButton.getLayoutParams().width = isLandscape ? getResources().getDimensionPixelSize
                (R.dimen.ocs_control_exit_size_land) : getResources().getDimensionPixelSize(
                R.dimen.ocs_control_exit_size_port);
        backButton.getLayoutParams().height = isLandscape ? getResources().getDimensionPixelSize
                (R.dimen.ocs_control_exit_size_land) : getResources().getDimensionPixelSize(
                R.dimen.ocs_control_exit_size_port);

        loadingView.getLayoutParams().width = isLandscape ? getResources()
                .getDimensionPixelSize(R.dimen.ocs_error_loading_view_size_land) : getResources()
                .getDimensionPixelSize(R.dimen.ocs_error_loading_view_size_port);
        loadingView.getLayoutParams().height = isLandscape ? getResources()
                .getDimensionPixelSize(R.dimen.ocs_error_loading_view_size_land) : getResources()
                .getDimensionPixelSize(R.dimen.ocs_error_loading_view_size_port);

        loadingView.setImageResource(R.drawable.ocs_loading);
        // Only a spin that is running is restarted, through showLoading; a stopped spinner stays
        // stopped.
        if (loadingAnimation != null && (loadingAnimation.hasStarted() && !loadingAnimation.hasEnded())) {
            showLoading();
        }

        int refreshWidth = (int) (isLandscape ? getResources().getDimension(R.dimen
                .ocs_decrypt_refresh_btn_width_land) : getResources().getDimension(R.dimen
                .ocs_decrypt_refresh_btn_width));
        int refreshBtnHeight = (int) (isLandscape ? getResources().getDimension(R.dimen
                .ocs_decrypt_refresh_btn_height_land) : getResources().getDimension(R.dimen
                .ocs_decrypt_refresh_btn_height));
        // Width and height are written back through setLayoutParams, which requests a new layout
        // of the button.
        ViewGroup.LayoutParams refreshParams = refreshButton.getLayoutParams();
        refreshParams.width = refreshWidth;
        refreshParams.height = refreshBtnHeight;
        refreshButton.setLayoutParams(refreshParams);
    }

    @Override
    public void onClick(View v) {
        // Dispatch is by view id; taps are dropped while no listener is set.
        int id = v.getId();
        if (id == R.id.iv_back) {
            if (listener != null) {
                listener.onBackClicked(v);
            }
        } else if (id == R.id.btn_refresh) {
            if (listener != null) {
                listener.onRefreshClicked(v);
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Calls super first, then re-applies sizes for the new orientation.
        super.onConfigurationChanged(newConfig);
        updateLayoutForOrientation(newConfig.orientation);
    }

    
    
    public void setErrorMessage(String msg){
        errorMessageView.setText(msg);
    }

    public void setErrorMessage(SpannableStringBuilder msg) {
        errorMessageView.setText(msg);
    }

    /**
     * Resolves the id here; the SpannableStringBuilder overload keeps styling spans, which a plain
     * String has none of.
     */
    public void setErrorMessage(int msgId){
        errorMessageView.setText(getResources().getString(msgId));
    }

    /**
     * Replaces any earlier listener; passing null stops tap forwarding.
     */
    public void setOCSPlayErrorListener(ErrorActionListener l){
        listener = l;
    }

    public void setRetryMessage(String msg){
        refreshButton.setText(msg);
    }

    public void setRetryMessage(int msgId){
        refreshButton.setText(getResources().getString(msgId));
    }

    /**
     * Each show method goes through this override, so becoming VISIBLE also asks for focus; hiding
     * leaves focus where it is.
     */
    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        if (visibility == View.VISIBLE) {
            requestFocus();
        }
    }


    public OCSPlayErrorView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The two- and one-argument constructors chain here; initView runs after super so the context
     * and resources are ready.
     */
    public OCSPlayErrorView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * Used only from API 21, where RelativeLayout has the four-argument constructor; it calls
     * initView itself rather than chaining.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public OCSPlayErrorView(Context context, AttributeSet attrs, int defStyleAttr, int
            defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context);
    }
}
