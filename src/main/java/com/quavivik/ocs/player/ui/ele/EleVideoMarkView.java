/*
 * Places a container for video marks at the element's scaled position and hands it to a permission
 * listener on request. The constructor sets the layout params first, then inflates
 * ocs_player_ele_videomark_layout and keeps its videoMarkView LinearLayout in markContainer.
 * sendVideoMarkCommand passes that container with code 1009 to the listener. Playback end removes
 * every child view from the container, and page changes do nothing.
 */
package com.quavivik.ocs.player.ui.ele;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.quavivik.ocs.player.R;
import com.quavivik.ocs.player.djinni.EffectInfo;
import com.quavivik.ocs.player.djinni.LayoutAttributes;
import com.quavivik.ocs.player.djinni.VideoElementInfo;
import com.quavivik.ocs.player.ui.page.BasePageView;

import app.player.dialog.Permissions.PermissionResultListener;
import app.ui.ScreenScaler;
import ui.listener.PageEvents;

import java.util.List;

/**
 * 视频标记元素视图
 */
public class EleVideoMarkView extends RelativeLayout implements PageEvents.PageEventListener {
		
	private LayoutAttributes layoutAttributes;
	private List<EffectInfo> effects;
	private VideoElementInfo elementInfo;
	
	/**
	 * Receives the mark container, so it must be non-null before sendVideoMarkCommand is called.
	 */
	private PermissionResultListener listener;
	
	private boolean visible = true;
	/**
	 * Set by inflateView in the constructor, so it is non-null for every later call.
	 */
	private LinearLayout markContainer = null;
	
	public EleVideoMarkView(Context context, VideoElementInfo elementInfo,LayoutAttributes layoutAttributes,List<EffectInfo> effects, PermissionResultListener listener) {
		this(context, null, elementInfo, layoutAttributes,effects, listener);
	}
	
	public EleVideoMarkView(Context context, AttributeSet attrs, VideoElementInfo elementInfo,LayoutAttributes layoutAttributes,
			List<EffectInfo> effects, PermissionResultListener listener) {
		this(context, attrs, 0, elementInfo,layoutAttributes,effects, listener);
	}
	
	public EleVideoMarkView(Context context, AttributeSet attrs, int defStyle, VideoElementInfo elementInfo,LayoutAttributes layoutAttributes,
			List<EffectInfo> effects, PermissionResultListener listener) {
		super(context, attrs, defStyle);
		this.elementInfo = elementInfo;
		this.layoutAttributes = layoutAttributes;
		this.effects = effects;
		this.listener = listener; 
		// Places the view first, then builds its content.
		applyLayout();
		inflateView();
	}
	
	private void inflateView() {
		LayoutInflater mInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflated without a parent, so the layout root's own layout attributes are ignored and
		// addView gives it default RelativeLayout params.
		View view = mInflater.inflate(R.layout.ocs_player_ele_videomark_layout, null);
		addView(view);
		
		markContainer = (LinearLayout) view.findViewById(R.id.videoMarkView);
	}
	
	private void applyLayout() {
		// Float attributes are truncated to ints before scaling, so 99.6 becomes 99.
		applyLayoutParams((int)layoutAttributes.getX(),
				(int) layoutAttributes.getY(),
				(int) layoutAttributes.getWidth(),
				(int) layoutAttributes.getHeight());
	}
	
	private void applyLayoutParams(int x, int y, int width, int height) {
		setLayoutParams(BasePageView.createLayoutParams(
				ScreenScaler.getInstance(getContext()).scaleX(x),
				ScreenScaler.getInstance(getContext()).scaleY(y),
				ScreenScaler.getInstance(getContext()).scaleWidth(width),
				ScreenScaler.getInstance(getContext()).scaleHeight(height)));
	}
	
	public void sendVideoMarkCommand() {
		// Hands over the container itself, so any view the listener adds to it appears inside this
		// view.
		listener.onPermissionResult(1009, null, markContainer);
	}
	
	@Override
	public void onPlaybackEnd() {
		// Only the marks are removed; the container stays for later use.
		markContainer.removeAllViews();
	}
	
	@Override
	public void onPageChanged(int index) {
	}

}
