/*
 * Full-screen page that lists five share targets. It is launched with a ShareModel and an optional
 * ShareConfig in its extras. onCreate inflates the layout and reads the extras, finishing at once
 * if there is no model. It then replaces a null link, description or title with an empty string
 * and calls updateViews. updateViews hides items according to the config and hands the model to
 * each item view. A right swipe, the back key and the back button all close the page through exit,
 * which plays a slide-out animation.
 */
package com.quavivik.share;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;

import androidx.fragment.app.FragmentActivity;

import com.quavivik.share.view.QQShareItemView;
import com.quavivik.share.view.QZoneShareItemView;
import com.quavivik.share.view.WXCircleShareItemView;
import com.quavivik.share.view.WXFriendShareItemView;
import com.quavivik.share.view.WeiboShareItemView;

import app.share.ShareChannel;
import app.share.ShareConfig;
import app.share.SwipeTouchListener;
import app.share.model.ShareModel;

@SuppressWarnings("ALL")
public class FullScreenShareActivity extends FragmentActivity implements View.OnClickListener {
    public final static String EXTRA_SHARE_DATA = "extra_share_data";
    public final static String EXTRA_SHARE_CONFIG = "extra_share_config";

    private WXFriendShareItemView wxFriendView;
    private WXCircleShareItemView wxCircleView;
    private WeiboShareItemView weiboView;
    private QQShareItemView qqView;
    private QZoneShareItemView qzoneView;

    private ShareModel shareData;
    private ShareConfig shareConfig;

    /**
     * dispatchTouchEvent feeds this listener every touch. Only a right swipe adds behaviour, which
     * is closing the page.
     */
    private SwipeTouchListener touchListener = new SwipeTouchListener() {
        @Override
        public void onSwipeLeft() {
            super.onSwipeLeft();
        }

        @Override
        public void onSwipeRight() {
            super.onSwipeRight();
            finishActivity(FullScreenShareActivity.this);
        }
    };

    /**
     * Static wrapper that lets the anonymous swipe listener reach the private exit method.
     */
    public static void finishActivity(FullScreenShareActivity activity) {
        activity.exit();
    }


    /**
     * Must run after shareData is read, because every item receives it through setListener. With a
     * null config, each item keeps the visibility set in the layout.
     */
    private void updateViews() {
        if (shareConfig != null){
            wxFriendView.setVisibility(shareConfig.getChannelConfig(ShareChannel.CHANNEL_WX_FRIEND).isDisplayEnable ? View.VISIBLE : View.GONE);
            wxCircleView.setVisibility(shareConfig.getChannelConfig(ShareChannel.CHANNEL_WX_CIRCLE).isDisplayEnable ? View.VISIBLE : View.GONE);
            qqView.setVisibility(shareConfig.getChannelConfig(ShareChannel.CHANNEL_QQ_FRIEND).isDisplayEnable ? View.VISIBLE : View.GONE);
            qzoneView.setVisibility(shareConfig.getChannelConfig(ShareChannel.CHANNEL_QQ_ZONE).isDisplayEnable ? View.VISIBLE : View.GONE);
            weiboView.setVisibility(shareConfig.getChannelConfig(ShareChannel.CHANNEL_SINA_WEIBO).isDisplayEnable ? View.VISIBLE : View.GONE);
        }
        wxFriendView.setListener(shareData);
        wxCircleView.setListener(shareData);
        qqView.setListener(shareData);
        qzoneView.setListener(shareData);
        weiboView.setListener(shareData);
    }

    private void exit() {
        this.finish();
        // Leaves the next screen still and slides this page out to the right.
        overridePendingTransition(R.anim.nothing, R.anim.push_right_out);
    }

    public static void start(Context context, ShareModel shareData) {
        startWithConfig(context, shareData, null);
    }

    /**
     * config may be null, and start passes null, in which case updateViews leaves visibility to
     * the layout.
     */
    public static void startWithConfig(Context context, ShareModel shareData, ShareConfig config){
        Intent intent = new Intent(context, FullScreenShareActivity.class);
        intent.putExtra(EXTRA_SHARE_DATA, shareData);
        intent.putExtra(EXTRA_SHARE_CONFIG, config);
        context.startActivity(intent);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Swipe detection sees each event before normal dispatch. Returning super's result keeps
        // child clicks working.
        touchListener.onTouch(ev);
        return super.dispatchTouchEvent(ev);
    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.hjs_left_back_btn) {

            exit();

        } else {


            overridePendingTransition(R.anim.push_left_in, R.anim.nothing);
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_hjshare);

        // Initialises Weibo SSO before the item views are bound, so the Weibo item can share.
        share.platform.ShareConfig.initWeiboSso(this);

        qqView = findViewById(R.id.item_qq_friend);
        qzoneView = findViewById(R.id.item_qq_zone);
        weiboView = findViewById(R.id.item_sina_weibo);
        wxFriendView = findViewById(R.id.item_wx_friend);
        wxCircleView = findViewById(R.id.item_wx_circle);

        // A failed cast or deserialisation finishes the page. The return keeps updateViews from
        // running with missing data.
        try {
            shareData = (ShareModel) getIntent().getSerializableExtra(EXTRA_SHARE_DATA);
            shareConfig = (ShareConfig) getIntent().getSerializableExtra(EXTRA_SHARE_CONFIG);
        } catch (Exception e) {
            finish();
            return;
        }
        if (shareData == null) {
            finish();
            return;
        }
        // Empty-string defaults mean the item views never receive a null link, description or
        // title.
        if (shareData.link == null) {
            shareData.link = "";
        }
        if (shareData.description == null) {
            shareData.description = "";
        }
        if (shareData.shareTitle == null) {
            shareData.shareTitle = "";
        }
        findViewById(R.id.hjs_left_back_btn).setOnClickListener(this);
        updateViews();
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

    }

    /**
     * Back is consumed (returns true) so that the page closes with exit's animation rather than
     * the default one.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        if (keyCode == KeyEvent.KEYCODE_BACK) {

            exit();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

}
