/*
 * Shows the page-load failure screen. The constructor inflates the layout into this LinearLayout,
 * caches the logo, text, close and retry views, and reads the transparency and action-bar flags
 * from the options, using defaults when there are none. It then wires both buttons to
 * OnFailViewClickListener and calls init, which applies the option styling and leaves the page
 * hidden. Callers show it either through updateStatus, which picks one of two error layouts, or
 * through setIsVisible, which sets each child's visibility from the two flags. Both paths change
 * the same views, so whichever ran last decides what is shown.
 */
package com.quavivik.browser.view.loading;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quavivik.browser.option.BaseWebBrowserOptions;
import com.quavivik.commbrowser.R;

import app.core.SdkConfig;
import app.util.Logger;

/**
 * 网页加载失败的View
 */
public class FailPage extends LinearLayout {
	/**
	 * May be null; every read below checks it first, and null selects the built-in defaults.
	 */
	private BaseWebBrowserOptions mWebBrowserOptions;//这个view的option，为了get出来responserid
	
	private ImageView mFailImageView;
	private TextView mFailText;
	/**
	 * Because inflate is called with this as root and attachToRoot true, it returns the root, so
	 * this field is the FailPage itself and hiding it hides the whole page.
	 */
	private View mFailView;
	private ImageView mCloseImageView;
	private Button mRetryButton;
	/**
	 * Null until setOnLoadingViewClickListener is called; while it is null, close and retry clicks
	 * do nothing.
	 */
	public OnFailViewClickListener mOnFailViewClickListener;
	
	/**
	 * Without options this is false and isShowActionBar is true, so the page keeps its background
	 * and the close button stays hidden in setIsVisible.
	 */
	private Boolean isTransparentBackground;//背景是否透明
	private Boolean isShowActionBar;//是否显示ActionBar，显示时隐藏关闭按钮
	
	public FailPage(Context context, BaseWebBrowserOptions webBrowserOptions) {
		this(context, null, webBrowserOptions);
	}

	public FailPage(Context context, AttributeSet attrs, BaseWebBrowserOptions webBrowserOptions) {
		this(context, attrs, 0,webBrowserOptions);
	}

	public FailPage(Context context, AttributeSet attrs, int defStyleAttr, BaseWebBrowserOptions webBrowserOptions) {
		super(context, attrs, defStyleAttr);
		mFailView = LayoutInflater.from(context).inflate(R.layout.web_browser_fail_view, this, true);
		mFailImageView = (ImageView) mFailView.findViewById(R.id.logo_image_view);
		mFailText = (TextView) mFailView.findViewById(R.id.fail_text_view);
		mCloseImageView = (ImageView) mFailView.findViewById(R.id.web_browse_close_button);
		mRetryButton = (Button) mFailView.findViewById(R.id.web_view_retry_button);
		mRetryButton.setBackgroundResource(R.drawable.wb_retry_button_background);
		mCloseImageView.setImageResource(R.drawable.web_browser_btn_close);
		mFailText.setTextColor(SdkConfig.getInstance().getContext().getResources().getColor(R.color.web_browser_loadingView_text_color));
		// The retry button starts hidden; only updateStatus or setIsVisible show it again.
		mRetryButton.setVisibility(View.GONE);
		mWebBrowserOptions = webBrowserOptions;
		if(mWebBrowserOptions != null){
			this.isTransparentBackground = mWebBrowserOptions.isTransparentBackground();
		}
		else{
			this.isTransparentBackground = false;
		}
		
		if(mWebBrowserOptions != null){
			this.isShowActionBar = mWebBrowserOptions.isShowActionBar();
		}
		else{
			this.isShowActionBar = true;
		}
		mCloseImageView.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (mOnFailViewClickListener != null) {
					mOnFailViewClickListener.onCloseClicked();
				}
			}
		});
		
		mRetryButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (mOnFailViewClickListener != null) {
					mOnFailViewClickListener.onRetryClicked();
				}
			}
		});
		// init must run after both flags are set, since it reads isTransparentBackground.
		init(context);
	}
	
	public ImageView getCloseImageView() {
		return mCloseImageView;
	}
	
	public Button getRetryButton() {
		return mRetryButton;
	}

	/**
	 * 初始化组件
	 */
	public void init(Context context){
		if(isTransparentBackground){
			mFailView.setBackgroundResource(android.R.color.transparent);
		}
		
		if(mWebBrowserOptions != null){
			mRetryButton.setText(mWebBrowserOptions.getLoadFailRetryButtonText());
			mRetryButton.setBackgroundResource(mWebBrowserOptions.getLoadFailRetryButtonImageResourceID());
			mRetryButton.setTextColor(mWebBrowserOptions.getLoadFailRetryButtonTextColor());
			mRetryButton.setTextSize(mWebBrowserOptions.getLoadFailRetryButtonTextSize());
			
			mFailText.setText(mWebBrowserOptions.getLoadFailText());
			mFailText.setTextColor(mWebBrowserOptions.getLoadFailTextColor());
			mFailText.setTextSize(mWebBrowserOptions.getLoadFailTextSize());
		}
		
		// Without options the default logo is used; an animated drawable is started at once so it
		// is already running when the page appears.
		mFailImageView.setImageResource(mWebBrowserOptions != null ? mWebBrowserOptions.getLoadFailImageResourceID() : R.drawable.web_browser_quavivik_logo);
		if(mFailImageView.getDrawable() != null && mFailImageView.getDrawable() instanceof AnimationDrawable){
			((AnimationDrawable)mFailImageView.getDrawable()).start();
		}
		// mFailView is this view, so the page stays hidden after setup until updateStatus or
		// setIsVisible shows it.
		mFailView.setVisibility(View.GONE);
	}
	
	/**
	 * 刷新重试按钮点击监听
	 *
	 */
	public interface OnFailViewClickListener {
	    void onCloseClicked();
	    void onRetryClicked();
	    
	}
	
	/**
	 * 设置重试按钮点击监听
	 *
	 * @param onFailViewClicklistener
	 */
	public void setOnLoadingViewClickListener(OnFailViewClickListener onFailViewClicklistener) {
		// Replaces any earlier listener; passing null stops clicks from being forwarded.
		this.mOnFailViewClickListener = onFailViewClicklistener;
	}
	
	/**
	 * 对页面状态进行转换管理
	 *
	 * @param status 状态
	 * @param text   文字
	 */
	public void updateStatus(LoadingStatus status, CharSequence text) {
		// Neither error case reads the transparency or action-bar flags, and any other status
		// leaves the views as they are.
		switch (status) {
			case STATUS_GONE:
				FailPage.this.setVisibility(View.GONE);
				break;
			case STATUS_ERROR:
				FailPage.this.setVisibility(View.VISIBLE);
				mFailImageView.setVisibility(View.VISIBLE);
				mFailText.setText(R.string.web_browser_loading_fail);
				mCloseImageView.setVisibility(View.GONE);
				mRetryButton.setVisibility(View.VISIBLE);
				// An empty message falls back to the refresh string here, while the full error
				// case below falls back to the load-failure string.
				if(TextUtils.isEmpty(text.toString())){
					mFailText.setText(R.string.web_browser_refresh);
				}
				else{
					mFailText.setText(text);
				}
				break;
			// Unlike STATUS_ERROR, this case shows the close button and relabels the retry button
			// with the refresh string.
			case STATUS_FULL_ERROR:
				FailPage.this.setVisibility(View.VISIBLE);
				mFailImageView.setVisibility(View.VISIBLE);
				mCloseImageView.setVisibility(View.VISIBLE);
				mRetryButton.setText(R.string.web_browser_refresh);
				mRetryButton.setVisibility(View.VISIBLE);
				if(TextUtils.isEmpty(text.toString())){
					mFailText.setText(R.string.web_browser_loading_fail);
				}
				else{
					mFailText.setText(text);
				}
				break;
			default:
		    }
	}
	
	/**
	 * 设置状态显示
	 * @param isVisible
	 */
	public void setIsVisible(Boolean isVisible){
		Logger.log("mfailpage setvisible: " + isVisible);
		mFailView.setVisibility(isVisible ? View.VISIBLE : View.GONE);
		mFailText.setVisibility(isVisible ? View.VISIBLE : View.GONE);
		mFailImageView.setVisibility(isVisible ? View.VISIBLE : View.GONE);
		// With isTransparentBackground true, the retry button stays hidden even when isVisible is
		// true.
		mRetryButton.setVisibility((isVisible && !isTransparentBackground) ? View.VISIBLE : View.GONE);
		// The close button shows only when the page is visible and no action bar is shown:
		// isShowActionBar false with isVisible true gives VISIBLE, and the other three pairs give
		// GONE.
		mCloseImageView.setVisibility((isShowActionBar || !isVisible) ? View.GONE: View.VISIBLE);
	}
	
	
}
