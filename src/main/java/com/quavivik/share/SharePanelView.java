/*
 * Reusable panel with five share items, an optional title, a cancel row and a container for extra
 * views. The constructor inflates the layout and wires each item to the matching ShareManager
 * share method. Each click reads the activity and model stored by setShareParams at that moment,
 * then calls the cancel listener so the host can dismiss the panel. The Weibo item calls the
 * listener before sharing, and the other items call it after. setShareConfig, setShareTitle and
 * setCancelVisible only change visibility and text.
 */
package com.quavivik.share;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quavivik.share.view.QQShareItemView;
import com.quavivik.share.view.QZoneShareItemView;
import com.quavivik.share.view.WXCircleShareItemView;
import com.quavivik.share.view.WXFriendShareItemView;
import com.quavivik.share.view.WeiboShareItemView;

import app.share.ShareChannel;
import app.share.ShareConfig;
import app.share.ShareManager;
import app.share.model.ShareModel;

@SuppressWarnings("ALL")
public class SharePanelView extends LinearLayout {

    private WXFriendShareItemView wxFriendView;
    private WXCircleShareItemView wxCircleView;
    private WeiboShareItemView weiboView;
    private QQShareItemView qqView;
    private QZoneShareItemView qzoneView;
    private ViewGroup extraContainer;
    private View cancelView;
    private TextView titleView;

    /**
     * Both stay null until setShareParams runs. Click handlers read them when clicked, so
     * setShareParams has to be called before the user taps an item, or null is passed to
     * ShareManager.
     */
    private Activity activity;
    private ShareModel shareModel;
    /**
     * Optional. It fires from the cancel row and also after every share item click, so it works as
     * the dismiss signal for the panel.
     */
    private CancelListener cancelListener;

    public SharePanelView(Context context) {
        this(context, null);
    }

    /**
     * Static accessor that the click handlers use. It returns the activity given to
     * setShareParams, or null.
     */
    public static Activity getActivity(SharePanelView view) {
        return view.activity;
    }

    /**
     * The view is appended, but the listener is set on the container. A tap anywhere in the
     * container triggers it, and each call replaces the listener used for all views added so far.
     */
    public void addExtraView(View view, OnClickListener listener) {
        extraContainer.addView(view);
        extraContainer.setOnClickListener(listener);
    }

    public SharePanelView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // attachToRoot is true, so the layout's children become children of this LinearLayout, and
        // the findViewById calls below find them.
        LayoutInflater.from(context).inflate(R.layout.share_panel_view, this, true);
        titleView = findViewById(R.id.share_title);
        // Title stays hidden until setShareTitle is given a non-empty title.
        titleView.setVisibility(View.GONE);
        cancelView = findViewById(R.id.cancel_view);
        cancelView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (cancelListener != null) {
                    cancelListener.onCancel();
                }
            }
        });

        wxFriendView = findViewById(R.id.item_wx_friend);
        wxCircleView = findViewById(R.id.item_wx_circle);
        weiboView = findViewById(R.id.item_sina_weibo);
        qqView = findViewById(R.id.item_qq_friend);
        qzoneView = findViewById(R.id.item_qq_zone);
        extraContainer = findViewById(R.id.item_extra_view);

        wxFriendView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ShareManager.getInstance(getActivity(SharePanelView.this)).shareToWeixinFriend(getActivity(SharePanelView.this), shareModel);
                if (cancelListener != null) {
                    cancelListener.onCancel();
                }
            }
        });
        wxCircleView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ShareManager.getInstance(getActivity(SharePanelView.this)).shareToWeixinCircle(getActivity(SharePanelView.this), shareModel);
                if (cancelListener != null) {
                    cancelListener.onCancel();
                }
            }
        });
        weiboView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unlike the other items, the listener runs before the share call here.
                if (cancelListener != null) {
                    cancelListener.onCancel();
                }
                ShareManager.getInstance(getActivity(SharePanelView.this)).shareToWeibo(getActivity(SharePanelView.this), shareModel);
            }
        });
        qqView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ShareManager.getInstance(getActivity(SharePanelView.this)).shareToQq(getActivity(SharePanelView.this), shareModel);
                if (cancelListener != null) {
                    cancelListener.onCancel();
                }
            }
        });
        qzoneView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ShareManager.getInstance(getActivity(SharePanelView.this)).shareToQzone(getActivity(SharePanelView.this), shareModel);
                if (cancelListener != null) {
                    cancelListener.onCancel();
                }
            }
        });
    }

    public void setShareParams(Activity activity, ShareModel shareModel) {
        this.activity = activity;
        this.shareModel = shareModel;
    }

    public void setCancelVisible(boolean isVisible) {
        cancelView.setVisibility(isVisible ? VISIBLE : GONE);
    }

    public void setOnCancelListener(CancelListener listener) {
        this.cancelListener = listener;
    }

    public void setShareConfig(ShareConfig config) {
        // A null config returns without changes, keeping the visibility from the layout or from an
        // earlier call.
        if (config == null) return;
        wxFriendView.setVisibility(config.getChannelConfig(ShareChannel.CHANNEL_WX_FRIEND).isDisplayEnable ? View.VISIBLE : View.GONE);
        wxCircleView.setVisibility(config.getChannelConfig(ShareChannel.CHANNEL_WX_CIRCLE).isDisplayEnable ? View.VISIBLE : View.GONE);
        qqView.setVisibility(config.getChannelConfig(ShareChannel.CHANNEL_QQ_FRIEND).isDisplayEnable ? View.VISIBLE : View.GONE);
        qzoneView.setVisibility(config.getChannelConfig(ShareChannel.CHANNEL_QQ_ZONE).isDisplayEnable ? View.VISIBLE : View.GONE);
        weiboView.setVisibility(config.getChannelConfig(ShareChannel.CHANNEL_SINA_WEIBO).isDisplayEnable ? View.VISIBLE : View.GONE);
    }

    public void setShareTitle(CharSequence title) {
        // A null or empty title hides the view. The text is still set, so a null title clears it.
        titleView.setVisibility(TextUtils.isEmpty(title) ? GONE : VISIBLE);
        titleView.setText(title);
    }

    public void setShareTitle(int titleResId) {
        // An id of 0 or less hides the title and skips setText. For example, 0 gives GONE and
        // leaves the old text in place.
        titleView.setVisibility(titleResId <= 0 ? GONE : VISIBLE);
        if (titleResId > 0) titleView.setText(titleResId);
    }

    /**
     * Callback for the cancel row and for the end of every share click.
     */
    public interface CancelListener {
        void onCancel();
    }

}
