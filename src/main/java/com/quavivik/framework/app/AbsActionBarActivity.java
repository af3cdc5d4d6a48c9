/*
 * Base activity that puts a custom title bar above a content area and forwards title-bar clicks to
 * overridable hooks. onCreate removes the window title, inflates the subclass layout, then asks
 * the subclass for the content group and an ActionBarHolder of the bar's views, and attaches
 * listeners to them. The setContentView overrides treat the first call as the whole window and
 * later calls as children of the content group. The action slot shows either an icon or text, and
 * each setter switches the visibility of both.
 */
package com.quavivik.framework.app;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

public abstract class AbsActionBarActivity extends FragmentActivity {

	
	/**
	 * DOUBLE_CLICK_INTERVAL 双击时间间隔为1秒
	 */
	private final static int DOUBLE_CLICK_INTERVAL = 1000;
	
	//ActionBar类
	private ActionBarHolder actionBar;
	
	
	//实际内容视图
	private View contentView;

	//容纳内容视图的ViewGroup
	private ViewGroup contentGroup;
	
	/**上次点击的时间*/
	private long lastClickTime = 0;

	/**
	 * onCreate calls this before setContentView, and the platform rejects requestWindowFeature
	 * once content is set. An override must therefore keep its feature requests here.
	 */
	public void beforeSetContentView() {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
	}
	
	/**
	 * Works only after onCreate has assigned actionBar; before that it throws
	 * NullPointerException.
	 */
	public int getActionBarId() {
		return actionBar.getRootView().getId();
	}
	
	public int getContentGroupId() {
		return contentGroup.getId();
	}
	
	public ActionBarHolder getActionBarHolder() {
		return actionBar;
	}

	/**
	 * The layout must be inflated before onLoadContentGroup and createActionBar run, since both
	 * look up views in it. The action icon starts GONE and the action text INVISIBLE, which still
	 * keeps its space, until setActionIcon or setActionTxt is called.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		beforeSetContentView();
		setContentView(onLoadLayoutId());
		contentGroup = onLoadContentGroup();
		actionBar = createActionBar();
		actionBar.getActionIcon().setVisibility(View.GONE);
		actionBar.getActionText().setVisibility(View.INVISIBLE);
		
		OnClickListener actionListener = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onActionClicked();
				
			}
		};
		
		OnClickListener secondActionListener = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onSecondActionClicked();
				
			}
		};
		
		// The first click records its time, and a click less than or equal to 1000 ms later fires
		// the hook. For example, clicks at 0 and 800 ms fire it. lastClickTime is not reset after
		// firing, so a third click at 900 ms fires again, while one at 1500 ms only records a new
		// time.
		OnClickListener actionBarDoubleClickListener = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (System.currentTimeMillis() - lastClickTime > DOUBLE_CLICK_INTERVAL) {
					lastClickTime = System.currentTimeMillis();
				} else {
					onActionBarDoubleClicked();
				}
				
			}
		};
		
		
		actionBar.getActionIcon().setOnClickListener(actionListener);
		// The holder constructor does not require a second action icon, so it may be null here.
		if (actionBar.getSecondActionIcon() != null) {
			actionBar.getSecondActionIcon().setOnClickListener(secondActionListener);
		}
		actionBar.getRootView().setOnClickListener(actionBarDoubleClickListener);
		/** 针对文字的Action为其绑定监听器 **/
		actionBar.getActionText().setOnClickListener(actionListener);
		// The back icon goes through onBackPressed, so subclasses can change back behaviour in one
		// place.
		actionBar.getBackIcon().setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
	}
	
	/**
	 * Resource id of the full window layout. contentView is still null when onCreate passes it to
	 * setContentView, so it becomes the root rather than a child of the content group.
	 */
	public abstract int onLoadLayoutId();
	
	/**
	 * 内容布局结束后加载action及内容位置的加载
	 */
	public abstract ViewGroup onLoadContentGroup();

	/**
	 * Hides the soft keyboard from the focused view, if any, so it does not stay open over the
	 * next screen.
	 */
	@Override
	public void onPause() {
		super.onPause();
		// hide inputMethod soft keyboard
		InputMethodManager manager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		if (getCurrentFocus() != null) {
			manager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
		}
	}

	/**
	 * Hides or shows both the bar root and the second action container. The container is switched
	 * separately because it is held as its own view.
	 */
	public void setActionBarEnable(boolean enable) {
		actionBar.getRootView().setVisibility(enable ? View.VISIBLE : View.GONE);
		actionBar.getSecondActionContainer().setVisibility(enable?View.VISIBLE:View.GONE);
	}

	/**
	 * Sets the text INVISIBLE rather than GONE. setActionTxt, by contrast, makes the icon GONE.
	 */
	public void setActionIcon(int resId) {
		actionBar.getActionText().setVisibility(View.INVISIBLE);
		actionBar.getActionIcon().setVisibility(View.VISIBLE);
		actionBar.getActionIcon().setImageResource(resId);
	}

	public void setActionTxt(int resId) {
		actionBar.getActionIcon().setVisibility(View.GONE);
		actionBar.getActionText().setVisibility(View.VISIBLE);
		actionBar.getActionText().setText(resId);
	}
	
	public void setBack(int resId) {
		actionBar.getBackIcon().setImageResource(resId);
	}
	
	/**
	 * Toggles both the icon and its container, whereas setBackEnable toggles only the icon.
	 */
	public void setBackButtonVisibility(boolean visibile){
		actionBar.getBackIcon().setVisibility(visibile ? View.VISIBLE : View.GONE);
		actionBar.getBackContainer().setVisibility(visibile?View.VISIBLE:View.GONE);
	}
	
	public void setBackEnable(boolean enabled) {
		actionBar.getBackIcon().setVisibility(enabled ? View.VISIBLE : View.GONE);
	}

	/**
	 * The first call inflates the layout as the window root. Any later call inflates into
	 * contentGroup, which onCreate sets from onLoadContentGroup right after the first call.
	 */
	@Override
	public void setContentView(int layoutResID) {
		if (contentView == null) {
			contentView = getLayoutInflater().inflate(layoutResID, null);
			super.setContentView(contentView);
		} else {
			View view = getLayoutInflater().inflate(layoutResID, null);
			contentGroup.addView(view);
		}
	}

	/**
	 * Replaces whatever the custom container held with the given bar.
	 */
	public void setCustomActionBar(View customBar) {
		actionBar.getCustomContainer().removeAllViews();
		actionBar.getCustomContainer().addView(customBar);
	}

	/**
	 * Throws NullPointerException if the holder was created without a second action icon.
	 */
	public void setSecondActionIcon(int resId) {
		actionBar.getSecondActionIcon().setVisibility(View.VISIBLE);
		actionBar.getSecondActionIcon().setImageResource(resId);
	}

	// creates the holder of the action bar views
	public abstract ActionBarHolder createActionBar();

	/**
	 * Updates both the window title and the bar's title view. It needs actionBar, so it must not
	 * be called before onCreate has created the holder.
	 */
	@Override
	public void setTitle(CharSequence title) {
		super.setTitle(title);
		actionBar.getTitleText().setText(title);
	}
	
	public void setBack(Drawable drawable){
		actionBar.getBackIcon().setImageDrawable(drawable);
	}
	
	public void setSecondActionIcon(Drawable drawable){
		actionBar.getSecondActionIcon().setVisibility(View.VISIBLE);
		actionBar.getSecondActionIcon().setImageDrawable(drawable);
	}

	@Override
	public void setTitle(int titleId) {
		super.setTitle(titleId);
		actionBar.getTitleText().setText(titleId);
	}

	public void setActionIcon(Drawable drawable) {
		actionBar.getActionText().setVisibility(View.INVISIBLE);
		actionBar.getActionIcon().setVisibility(View.VISIBLE);
		actionBar.getActionIcon().setImageDrawable(drawable);
	}
	
	/**
	 * colorId is a color resource, resolved through getResources before it is applied to the text.
	 */
	public void setActionTxt(int resId, int colorId) {
		actionBar.getActionIcon().setVisibility(View.GONE);
		actionBar.getActionText().setVisibility(View.VISIBLE);
		actionBar.getActionText().setText(resId);
		actionBar.getActionText().setTextColor(getResources().getColor(colorId));
	}

	@Override
	public void setContentView(View view) {
		if (contentView == null) {
			contentView = view;
			super.setContentView(contentView);
		} else {
			contentGroup.addView(view);
		}
	}
	
	public void setActionTxt(CharSequence charSequence) {
		actionBar.getActionIcon().setVisibility(View.GONE);
		actionBar.getActionText().setVisibility(View.VISIBLE);
		actionBar.getActionText().setText(charSequence);
	}

	@Override
	public void setContentView(View view, ViewGroup.LayoutParams params) {
		if (contentView == null) {
			contentView = view;
			super.setContentView(contentView, params);
		} else {
			contentGroup.addView(view, params);
		}
	}

	/**
	 * The action icon and the action text share this hook; the default does nothing.
	 */
	public void onActionClicked() {

	}

	/**
	 * onActionBarDoubleClicked ActionBar区域双击时触发事件
	 */
	public void onActionBarDoubleClicked() {
	
	}
	
	/**
	 * Runs when the second action icon is clicked; the default does nothing.
	 */
	public void onSecondActionClicked() {

	}
	
	/**
	 * A non-static inner class, so creating one needs an enclosing activity instance. Subclasses
	 * build it in createActionBar.
	 */
	public class ActionBarHolder {
		
		/**根视图**/
		private View actionBarView;
		/**用于支持定制actionbar**/
		private ViewGroup customContainer;
		
		private View backContainer;
		private View secondActionContainer;
		
		/**返回Icon**/
		private ImageView backIcon;
		
		/**Action Icon**/
		private ImageView actionIcon;
		/**第二 Action Icon**/
		private ImageView secondActionIcon;
		
		/**Action Text**/
		private TextView actionText;
		
		/**标题**/
		private TextView titleText;
		
		public ActionBarHolder(View rootView, ViewGroup vgCustom , ImageView backIcon, ImageView ivAction, ImageView ivSecondAction ,TextView tvAction, TextView tvTitle,View backContainerView,View secondActionV) {
			this.actionBarView = rootView;
			this.customContainer = vgCustom;
			this.backIcon = backIcon;
			this.actionIcon = ivAction;
			this.secondActionIcon = ivSecondAction;
			this.actionText = tvAction;
			this.titleText = tvTitle;
			this.backContainer = backContainerView;
			this.secondActionContainer = secondActionV;
			
			
			// Every view except the second action icon must be non-null. Otherwise construction
			// fails with NullPointerException after the fields have already been assigned.
			if ((rootView == null || vgCustom == null || backIcon == null || ivAction == null || tvAction == null || backContainerView ==null || secondActionV == null
					|| tvTitle == null)) {
				throw new NullPointerException("one of the children in actionbar is null");
			}
		}
		
		public View getRootView() {
			return actionBarView;
		}
		
		public View getSecondActionContainer() {
			return secondActionContainer;
		}

		public ImageView getActionIcon() {
			return actionIcon;
		}
		
		public TextView getActionText() {
			return actionText;
		}

		public ImageView getBackIcon() {
			return backIcon;
		}
		
		public View getBackContainer() {
			return backContainer;
		}

		public ViewGroup getCustomContainer() {
			return customContainer;
		}
		
		public ImageView getSecondActionIcon() {
			return secondActionIcon;
		}

		public TextView getTitleText() {
			return titleText;
		}
		
		/**
		 * Unlike the constructor, this accepts null, and setBackButtonVisibility would then throw.
		 */
		public void setBackContainer(View backContainer) {
			this.backContainer = backContainer;
		}
	}

}
