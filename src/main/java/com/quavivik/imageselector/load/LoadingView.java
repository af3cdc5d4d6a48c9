/*
 * Shows loading, no-data and error states like DataRequestView, but as a LinearLayout that
 * inflates its icon and text into itself and shows or hides its own visibility instead of a
 * separate overlay. The constructor loads default drawables, applies the same XML attributes, and
 * sets the idle state, which hides the whole view. showStatus picks the icon and message, and
 * setStatus calls it with no message. Clicks anywhere on the view reach the listener only while
 * the status is error.
 */
package com.quavivik.imageselector.load;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quavivik.imageselector.R;

import image.load.request.state.LoadingStatus;
import image.load.request.state.OnLoadingViewClickListener;

public class LoadingView extends LinearLayout {

    private ImageView icon;
    private TextView tipsText;
    private String noDataTipsText;
    private Drawable noDataDrawable;
    private AnimationDrawable loadingDrawable;
    private Drawable errorDrawable;
    private OnLoadingViewClickListener loadingViewClickListener;
    private LoadingStatus status = LoadingStatus.STATUS_IDLE;

    public LoadingView(Context context) {
        this(context, null);
    }

    public LoadingView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LoadingView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // attachToRoot is true, so the returned view is this LoadingView, and the icon and tips
        // are its descendants.
        View view = LayoutInflater.from(context).inflate(R.layout.image_selector_data_loading_view, this, true);
        icon = view.findViewById(R.id.loading_icon);
        tipsText = view.findViewById(R.id.loading_tips);
        noDataDrawable = context.getResources().getDrawable(R.drawable.image_selector_pic_default_no_data);
        loadingDrawable = (AnimationDrawable) context.getResources().getDrawable(R.drawable.image_selector_loading_color_android);
        errorDrawable = context.getResources().getDrawable(R.drawable.image_selector_pic_default_no_data);

        // Reads the same styleable as DataRequestView, so both views accept the same XML
        // attributes.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ImageSelectorDataRequestView, defStyle, 0);

        if (a == null) {
            return;
        }

        int indexCount = a.getIndexCount();
        for (int i = 0; i < indexCount; ++i) {
            int key = a.getIndex(i);
            if (R.styleable.ImageSelectorDataRequestView_imageSelectorNoDataTipsDrawable == key) {
                noDataDrawable = context.getResources().getDrawable(a.getResourceId(key, R.drawable.image_selector_pic_default_no_data));
            } else if (R.styleable.ImageSelectorDataRequestView_imageSelectorNoDataTipsText == key) {
                setNoDataTipsText(a.getString(key));
            } else if (R.styleable.ImageSelectorDataRequestView_imageSelectorAniTipsDrawable == key) {
                loadingDrawable = (AnimationDrawable) context.getResources().getDrawable(a.getResourceId(key, R.drawable.image_selector_loading_color_android));
            } else if (R.styleable.ImageSelectorDataRequestView_imageSelectorErrorTipsDrawable == key) {
                errorDrawable = context.getResources().getDrawable(a.getResourceId(key, R.drawable.image_selector_pic_default_no_data));
            }
        }
        a.recycle();
        // Idle hits the default branch, so the view is GONE straight after construction until a
        // visible status is set.
        setStatus(LoadingStatus.STATUS_IDLE);

        // Only the error state is clickable, e.g. to retry the request.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (status == LoadingStatus.STATUS_ERROR) {
                    if (loadingViewClickListener != null) {
                        loadingViewClickListener.onLoadingViewClick(status);
                    }
                }
            }
        });
    }

    public void setStatus(LoadingStatus status) {
        showStatus(status, null);
    }

    /**
     * Records the status for the click handler and shows the view for every status except the
     * default branch. For loading, null or empty tips show the loading string resource, while tips
     * "Scanning" shows "Scanning"; in both cases the animation starts. For no data the text is
     * chosen as tips, then noDataTipsText, then the string resource.
     */
    public void showStatus(LoadingStatus status, CharSequence tips) {
        this.status = status;
        switch (status) {
            case STATUS_NO_DATA:
                setVisibility(VISIBLE);
                loadingDrawable.stop();
                icon.setImageDrawable(noDataDrawable);
                String defaultString = noDataTipsText;
                if (!TextUtils.isEmpty(tips)) {
                    defaultString = tips.toString();
                }
                tipsText.setText(TextUtils.isEmpty(defaultString) ? getContext().getString(R.string.image_selector_tips_request_no_data) : defaultString);
                break;

            case STATUS_LOADING:
                setVisibility(VISIBLE);
                CharSequence tipsTxt = getContext().getString(R.string.image_selector_tips_request_loading_data);
                if (!TextUtils.isEmpty(tips)) {
                    tipsTxt = tips;
                }
                tipsText.setText(tipsTxt);
                icon.setImageDrawable(loadingDrawable);
                loadingDrawable.start();
                break;

            case STATUS_ERROR:
                setVisibility(VISIBLE);
                loadingDrawable.stop();
                icon.setImageDrawable(errorDrawable);
                tipsText.setText(TextUtils.isEmpty(tips) ? getContext().getString(R.string.image_selector_tips_request_error) : tips);
                break;
            // Idle and any other status stop the animation and hide the whole view.
            default:
                loadingDrawable.stop();
                setVisibility(GONE);
                break;
        }
    }

    /**
     * Takes effect the next time showStatus handles no data.
     */
    public void setNoDataTipsText(String noDataTipsText) {
        this.noDataTipsText = noDataTipsText;
    }

    public void setOnLoadingViewClickListener(OnLoadingViewClickListener loadingViewClickListener) {
        this.loadingViewClickListener = loadingViewClickListener;
    }

    /**
     * Colours the whole view, because the view itself is the status panel.
     */
    public void setRequestBackgroundColor(int color) {
        setBackgroundColor(color);
    }

    public void setRequestBackgroundResource(int resid) {
        setBackgroundResource(resid);
    }

}
