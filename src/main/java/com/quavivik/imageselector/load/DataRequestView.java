/*
 * Shows an overlay panel on top of a single content child, with an icon and message for loading,
 * no-data and error states. The constructor inflates the panel without a parent, loads default
 * drawables and lets the ImageSelectorDataRequestView XML attributes replace them, then sets the
 * idle state, which hides the panel. showStatus is the one place that changes state, and setStatus
 * calls it with no message. The panel is added to this layout during onLayout. Clicks on the panel
 * reach the listener only in the error state.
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
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.quavivik.imageselector.R;

import image.load.request.state.LoadingStatus;
import image.load.request.state.OnLoadingViewClickListener;

public class DataRequestView extends FrameLayout {

    private final static String TAG = DataRequestView.class.getSimpleName();
    /**
     * Every state change is applied to this panel, never to the content child, which stays where
     * it is and shows through when the panel is GONE.
     */
    private View emptyView;
    /**
     * Set true by each onLayout and cleared on detach; showStatus uses it to tell whether a layout
     * pass has happened yet.
     */
    private boolean laidOut = false;
    private ImageView icon;
    private TextView tipsText;
    private String noDataTipsText;
    private Drawable noDataDrawable;
    private AnimationDrawable loadingDrawable;
    private Drawable errorDrawable;
    /**
     * True when the last status change happened while laidOut was false.
     */
    private boolean pendingLayout = false;
    private OnLoadingViewClickListener loadingViewClickListener;
    private LoadingStatus status = LoadingStatus.STATUS_IDLE;

    public DataRequestView(Context context) {
        this(context, null);
    }

    public DataRequestView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DataRequestView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Inflated with a null parent, so it can be attached later in onLayout next to the child
        // declared in XML.
        emptyView = LayoutInflater.from(context).inflate(R.layout.image_selector_data_request_empty_layout, null, false);
        icon = emptyView.findViewById(R.id.empty_icon);
        tipsText = emptyView.findViewById(R.id.empty_tips);
        emptyView.setVisibility(GONE);
        noDataDrawable = context.getResources().getDrawable(R.drawable.image_selector_pic_default_no_data);
        loadingDrawable = (AnimationDrawable) context.getResources().getDrawable(R.drawable.image_selector_loading_color_android);
        errorDrawable = context.getResources().getDrawable(R.drawable.image_selector_pic_default_no_data);

        // An attribute that is not set keeps its default drawable, and the no-data text stays
        // null, so the string resource is shown instead.
        TypedArray a = context.obtainStyledAttributes(attrs,
                R.styleable.ImageSelectorDataRequestView, defStyle, 0);

        // With no attributes array the constructor stops here, so the panel keeps its GONE
        // visibility and no click listener is set.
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
        // Idle falls into the default branch: the panel is hidden and the animation is stopped.
        setStatus(LoadingStatus.STATUS_IDLE);

        // Only the error state is clickable, e.g. to retry the request.
        emptyView.setOnClickListener(new OnClickListener() {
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
     * Records the status for the click handler, then sets the icon and text. A non-empty tips
     * value replaces the default message. For no data the text is chosen in order: tips, then the
     * text from setNoDataTipsText or the attribute, then the string resource. For example, tips ""
     * with noDataTipsText "Nothing here" shows "Nothing here".
     */
    public void showStatus(LoadingStatus status, CharSequence tips) {
        this.status = status;
        switch (status) {
            case STATUS_NO_DATA:
                emptyView.setVisibility(VISIBLE);
                loadingDrawable.stop();
                icon.setImageDrawable(noDataDrawable);
                String defaultString = noDataTipsText;
                if (!TextUtils.isEmpty(tips)) {
                    defaultString = tips.toString();
                }
                tipsText.setText(TextUtils.isEmpty(defaultString) ? getContext().getString(R.string.image_selector_tips_request_no_data) : defaultString);
                break;

            case STATUS_LOADING:
                emptyView.setVisibility(VISIBLE);
                CharSequence tipsTxt = getContext().getString(R.string.image_selector_tips_request_loading_data);
                if (!TextUtils.isEmpty(tips)) {
                    tipsTxt = tips;
                }
                tipsText.setText(tipsTxt);
                icon.setImageDrawable(loadingDrawable);
                loadingDrawable.start();
                break;

            case STATUS_ERROR:
                emptyView.setVisibility(VISIBLE);
                if (loadingDrawable.isRunning()) {
                    loadingDrawable.stop();
                }
                icon.setImageDrawable(errorDrawable);
                tipsText.setText(TextUtils.isEmpty(tips) ? getContext().getString(R.string.image_selector_tips_request_error) : tips);
                break;
            // Any other status, idle included, hides the panel so that the content shows.
            default:
                loadingDrawable.stop();
                emptyView.setVisibility(GONE);
                break;
        }
        // A status change before the first layout pass is followed up with a layout request later.
        if (pendingLayout && laidOut) {
            emptyView.requestLayout();
            pendingLayout = false;
        }
        // Trace: the constructor's setStatus runs before layout, so pendingLayout becomes true.
        // After the first onLayout, the next showStatus sees both flags true, requests a layout of
        // the panel, and this line then leaves pendingLayout false.
        pendingLayout = !laidOut;
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Clearing the flag here means status changes made while detached are marked pending
        // again.
        laidOut = false;
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        int childCount = getChildCount();
        // The empty view is attached next to at most one content child.
        if (childCount <= 1 && emptyView.getParent() == null) {
            // With one XML child the panel becomes the second child, drawn above it because
            // FrameLayout draws later children on top. With no XML child it is the only child. The
            // getParent check stops it being added again on later layouts.
            addView(emptyView);
        } else if (childCount > 2) {
            // With exactly two children no panel is added; three or more throw during layout.
            throw new RuntimeException("has more than 2 Children");
        }
        laidOut = true;
    }

    /**
     * Used on the next no-data showStatus; the text already on screen is not refreshed.
     */
    public void setNoDataTipsText(String noDataTipsText) {
        this.noDataTipsText = noDataTipsText;
    }

    public void setOnLoadingViewClickListener(OnLoadingViewClickListener loadingViewClickListener) {
        this.loadingViewClickListener = loadingViewClickListener;
    }

    /**
     * Colours only the overlay panel, not the content beneath it.
     */
    public void setRequestBackgroundColor(int color) {
        emptyView.setBackgroundColor(color);
    }

    public void setRequestBackgroundResource(int resid) {
        emptyView.setBackgroundResource(resid);
    }

}
