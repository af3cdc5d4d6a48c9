/*
 * Share button for Weibo, subclassing ShareItemView with a Weibo icon and title as defaults; a
 * click passes the bound model to ShareManager.shareToWeibo.
 */
package com.quavivik.share.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.TextView;

import com.quavivik.share.R;

import app.share.ShareManager;
import app.share.model.ShareModel;

public class WeiboShareItemView extends ShareItemView {

	public WeiboShareItemView(Context context) {
		super(context);
	}

	public WeiboShareItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public WeiboShareItemView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	@Override
	public void bindDefaultIcon(ImageView icon) {
		icon.setImageResource(R.drawable.xml_hjs_btn_weibo_sina);
	}

	@Override
	public void bindDefaultTitle(TextView title) {
		title.setText(R.string.share_title_weibo_default);
	}

	/**
	 * The activity comes from the view's context by a cast, so the view has to be created with an
	 * Activity context for a click to get here.
	 */
	@Override
	public void share(Activity activity, ShareModel model) {
		ShareManager.getInstance(activity).shareToWeibo(activity, model);
	}
}
