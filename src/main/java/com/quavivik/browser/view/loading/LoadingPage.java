/*
 * Shows the in-progress screen while a page loads. The constructor inflates the layout into this
 * LinearLayout, caches its views, reads the transparency flag from the options (false without
 * options) and calls init to style it. In transparent mode only the round progress layout is
 * shown; otherwise the logo and text are shown, styled from the options when they are present.
 * setIsVisible then shows or hides the whole page.
 */
package com.quavivik.browser.view.loading;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quavivik.browser.option.BaseWebBrowserOptions;
import com.quavivik.commbrowser.R;

import app.core.SdkConfig;

/**
 * webView加载过程中显示的View
 */
public class LoadingPage extends LinearLayout{
	private BaseWebBrowserOptions mWebBrowserOptions;//这个view的option，为了get出来responserid
	
	private ImageView mLoadingImageView;
	private TextView mLoadingText;
	private RelativeLayout mLoadingRound;
	/**
	 * Returned by inflate with this as the attached root, so it is the LoadingPage itself and
	 * setIsVisible toggles the entire view.
	 */
	private View mLoadingView;
	private Boolean isTransparentBackground;
	
	public LoadingPage(Context context, BaseWebBrowserOptions webBrowserOptions) {
		this(context, null, webBrowserOptions);
	}

	public LoadingPage(Context context, AttributeSet attrs, BaseWebBrowserOptions webBrowserOptions) {
		this(context, attrs, 0, webBrowserOptions);
	}

	public LoadingPage(Context context, AttributeSet attrs, int defStyleAttr, BaseWebBrowserOptions webBrowserOptions) {
		super(context, attrs, defStyleAttr);
		mLoadingView = LayoutInflater.from(context).inflate(R.layout.web_browser_loading_view, this, true);
		mLoadingImageView = (ImageView) mLoadingView.findViewById(R.id.logo_image_view);
		mLoadingText = (TextView) mLoadingView.findViewById(R.id.loading_text_view);
		mLoadingRound = (RelativeLayout) mLoadingView.findViewById(R.id.loading_round_progress_layout);
		mLoadingText.setTextColor(SdkConfig.getInstance().getContext().getResources().getColor(R.color.web_browser_loadingView_text_color));
		// Default text; init replaces it with the options' text when options are given.
		mLoadingText.setText(R.string.web_browser_loading);
		mWebBrowserOptions = webBrowserOptions;
		if(mWebBrowserOptions != null){
			isTransparentBackground = mWebBrowserOptions.isTransparentBackground();
		}
		else{
			isTransparentBackground = false;
		}
		init();
	}
	
	/**
	 * 初始化组件
	 */
	public void init(){
		if(isTransparentBackground){
			mLoadingView.setBackgroundResource(android.R.color.transparent);
		}
		// The two modes exclude each other: transparent shows only the round progress layout, and
		// opaque shows only the logo and text.
		mLoadingText.setVisibility(isTransparentBackground ? View.GONE : View.VISIBLE);
		mLoadingImageView.setVisibility(isTransparentBackground ? View.GONE : View.VISIBLE);
		mLoadingRound.setVisibility(isTransparentBackground ? View.VISIBLE : View.GONE);
		// Options are applied even in transparent mode, where the logo and text stay hidden;
		// without options the default text and the layout's own image remain.
		if(mWebBrowserOptions != null){
			mLoadingImageView.setImageResource(mWebBrowserOptions.getLoadingImageResourceID());
			// An animated loading image is started here so it runs as soon as the page is visible.
			if(mLoadingImageView.getDrawable() != null && mLoadingImageView.getDrawable() instanceof AnimationDrawable){
				((AnimationDrawable)mLoadingImageView.getDrawable()).start();
			}
			mLoadingText.setText(mWebBrowserOptions.getLoadingText());
			mLoadingText.setTextColor(mWebBrowserOptions.getLoadingTextColor());
			mLoadingText.setTextSize(mWebBrowserOptions.getLoadingTextSize());
		}
	}
	
	/**
	 * 设置状态显示
	 * @param isVisible
	 */
	public void setIsVisible(Boolean isVisible){
		mLoadingView.setVisibility(isVisible ? View.VISIBLE : View.GONE);
	}
}
