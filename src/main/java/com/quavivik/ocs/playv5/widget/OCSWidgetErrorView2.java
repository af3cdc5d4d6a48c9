package com.quavivik.ocs.playv5.widget;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quavivik.ocs.player.R;

/**
 * The error face of a widget element that failed to load: a picture (no network, or a load
 * failure), the message, and buttons to retry and to go back to the lesson.
 */
public class OCSWidgetErrorView2 extends LinearLayout {

    private final ImageView imageView;
    private final TextView errorText;
    private final Button retryButton;
    private final Button backStudyButton;

    public OCSWidgetErrorView2(Context context) {
        super(context);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        setBackgroundColor(getResources().getColor(R.color.ocs_background_white));
        setClickable(true);
        imageView = new ImageView(context);
        addView(imageView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        errorText = new TextView(context);
        errorText.setGravity(Gravity.CENTER);
        errorText.setTextColor(getResources().getColor(R.color.ocs_exe_option_text));
        addView(errorText, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        LinearLayout buttons = new LinearLayout(context);
        retryButton = new Button(context);
        retryButton.setText(R.string.ocs_widget_retry);
        backStudyButton = new Button(context);
        backStudyButton.setText(R.string.ocs_widget_back_study);
        buttons.addView(backStudyButton);
        buttons.addView(retryButton);
        addView(buttons, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        setImageUrl(false);
    }

    public void setRetryOnClickListener(View.OnClickListener listener) {
        retryButton.setOnClickListener(listener);
    }

    public void setBackStudyOnClickListener(View.OnClickListener listener) {
        backStudyButton.setOnClickListener(listener);
    }

    public void setErrorText(int resId) {
        errorText.setText(resId);
    }

    /** The picture of a missing network (true) or of a failed load (false). */
    public void setImageUrl(boolean noNetwork) {
        imageView.setImageResource(noNetwork ? R.drawable.ocs_widget_no_network_image : R.drawable.ocs_widget_error_image);
    }
}
