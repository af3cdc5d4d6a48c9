/*
 * Base FragmentActivity that puts each screen inside a subclass layout holding an action bar and a
 * content container. onCreate removes the window title and sets the subclass layout as the root.
 * It then asks the subclass for the content group and an ActionBarWidgets, and wires the bar's
 * views to overridable callbacks. After the first setContentView, later setContentView calls add
 * views to the content group instead of replacing the root. Subclasses therefore add their screen
 * content only after super.onCreate. The setter methods switch between action icon and action
 * text, and between back icon and back text, by changing their visibility.
 */
package com.quavivik.acionbar;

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

	// 双击操作的时间间隔
	private static final int DOUBLE_CLICK_INTERVAL_TIME = 1000;
	// 记录点击的前一个时间点
	private long mPreviousClickTime = 0;
	// 根布局的view
	private View mParent;
	// 内容view的容器
	private ViewGroup mContentGroup;

	// ActionBar的容器
	private ActionBarWidgets mActionBar;
	// 返回键变为关闭键
	private boolean mIsBackButtonBeCloseStatus;

	/**
	 * 用来存放在ActionBar活动中的对象，如果与实际情况不符合，可以覆盖set方法
	 */
	public static class ActionBarWidgets {

		/**
		 * Every field is checked non-null in the constructor, so a built instance never returns
		 * null from its getters.
		 */
		private View rootView;

		private ViewGroup customContainer;

		private ImageView backIcon;

		private TextView backText;

		private ImageView actionIcon;

		private ImageView actionIcon2;

		private ImageView actionIcon3;

		private TextView actionText;

		private TextView titleText;

		private View backMarginView;

		private View shadowView;

		/**
		 * constructor of ActionBarWidgets
		 * 
		 * @param rootView
		 *            根节点
		 * @param customContainer
		 *            自定义容器
		 * @param backIcon
		 *            返回图标
		 * @param backText
		 *            返回文字
		 * @param actionIcon
		 *            功能图标
		 * @param actionText
		 *            功能文字
		 * @param titleText
		 *            标题条文字
		 */
		public ActionBarWidgets(View rootView, ViewGroup customContainer, ImageView backIcon, TextView backText, ImageView actionIcon, ImageView actionIcon2,
				ImageView actionIcon3, TextView actionText, TextView titleText, View backMarginView, View shadowView) {
			super();
			this.rootView = rootView;
			this.customContainer = customContainer;
			this.backIcon = backIcon;
			this.actionIcon = actionIcon;
			this.actionIcon2 = actionIcon2;
			this.actionIcon3 = actionIcon3;
			this.backText = backText;
			this.actionText = actionText;
			this.titleText = titleText;
			this.backMarginView = backMarginView;
			this.shadowView = shadowView;
			// The check runs after assignment, but any null throws NullPointerException, so no
			// partially filled instance reaches the activity.
			if (null == rootView || null == customContainer || null == backIcon || null == backText || null == actionText || null == actionIcon || null == actionIcon2
					|| null == actionIcon3 || null == backMarginView || null == shadowView || null == titleText) {
				throw new NullPointerException("one of the children in actionbar is null");
			}
		}

		/**
		 * Returns the same view as getRootView; the activity's setters use this static form.
		 */
		public static android.view.View rootViewOf(ActionBarWidgets actionBarWidgets) {
			return actionBarWidgets.rootView;
		}

		public android.view.View getRootView() {
			return rootView;
		}

		public android.view.View getShadowView() {
			return shadowView;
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

		public View getBackMarginView() {
			return backMarginView;
		}

		public ViewGroup getCustomContainer() {
			return customContainer;
		}

		public TextView getBackText() {
			return backText;
		}

		public ImageView getActionIcon2() {
			return actionIcon2;
		}

		public ImageView getActionIcon3() {
			return actionIcon3;
		}

		public TextView getTitleText() {
			return titleText;
		}

		/**
		 * Replaces the view that setBackButtonVisibility shows when the back icon is hidden.
		 */
		public void setBackMarginView(View backMarginView) {
			this.backMarginView = backMarginView;
		}
	}

	/**
	 * 在setContentView()之前被调用 重载此方法时一定要使用super，不然会影响功能
	 */
	public void beforeSetContentView() {
		// Window features must be requested before setContentView, which is why onCreate calls
		// this first.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
	}

	public int getActionBarId() {
		// Valid only after onCreate has assigned mActionBar; earlier calls throw
		// NullPointerException.
		return ActionBarWidgets.rootViewOf(mActionBar).getId();
	}

	public int getContentGroupId() {
		return mContentGroup.getId();
	}

	public ActionBarWidgets getHJActionBar() {
		return mActionBar;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The order matters here. setContentView runs while mParent is null, so the subclass
		// layout becomes the root. onLoadContentGroup and onCreateActionBar then look up views
		// inside that root.
		super.onCreate(savedInstanceState);
		beforeSetContentView();
		setContentView(onLoadLayoutId());
		mContentGroup = onLoadContentGroup();
		mActionBar = onCreateActionBar();
		mActionBar.getActionIcon().setVisibility(View.GONE);
		// INVISIBLE keeps the text's layout space, while the icon above is GONE.
		mActionBar.getActionText().setVisibility(View.INVISIBLE);
		// One listener is shared by the action icon and the action text, so both end in
		// onActionClicked.
		OnClickListener onActionClicked = new OnClickListener() {

			@Override
			public void onClick(View v) {
				onActionClicked();
			}
		};
		OnClickListener onSecondActionClicked = new OnClickListener() {
			@Override
			public void onClick(View v) {
				onSecondActionClicked();
			}
		};

		OnClickListener onThirdActionClicked = new OnClickListener() {
			@Override
			public void onClick(View v) {
				onThirdActionClicked();
			}
		};

		// 双击ActionBar
		OnClickListener onActionBarDoubleClicked = new OnClickListener() {
			@Override
			public void onClick(View v) {
				// A click stores its time, and a second click within 1000 ms fires the callback
				// and resets the stored time to 0. Example: clicks at 5000 and 5600 ms fire, and a
				// third click at 5900 ms only stores 5900.
				if (System.currentTimeMillis() - mPreviousClickTime > DOUBLE_CLICK_INTERVAL_TIME) {
					mPreviousClickTime = System.currentTimeMillis();
				}
				else {
					mPreviousClickTime = 0;
					onActionBarDoubleClicked();
				}
			}
		};
		mActionBar.getActionIcon().setOnClickListener(onActionClicked);
		mActionBar.getActionIcon2().setOnClickListener(onSecondActionClicked);
		mActionBar.getActionIcon3().setOnClickListener(onThirdActionClicked);
		// The listener sits on the bar root, so clicks handled by child views with their own
		// listeners are not counted.
		mActionBar.getRootView().setOnClickListener(onActionBarDoubleClicked);
		mActionBar.getActionText().setOnClickListener(onActionClicked);

		mActionBar.getBackText().setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				onLeftTextClicked();
			}
		});

		mActionBar.getBackIcon().setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// In close status the activity finishes directly instead of going through
				// onBackPressed.
				if (mIsBackButtonBeCloseStatus) {
					finish();
				}
				else {
					onBackPressed();
				}
			}
		});
	}

	@Override
	public void onPause() {
		super.onPause();
		// 隐藏输入法状态
		InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// Runs only when a view has focus, because the window token for hiding the keyboard comes
		// from that view.
		if (getCurrentFocus() != null) {
			inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
		}
	}

	/**
	 * 当加载内容布局存在时候，供用户实现的方法，才有效 设置actionbar的颜色
	 * 
	 * @param color
	 */
	public void setActionBarBackgroundColor(int color) {
		ActionBarWidgets.rootViewOf(mActionBar).setBackgroundColor(color);
	}

	/**
	 * 当加载内容布局存在时候，供用户实现的方法，才有效
	 * 
	 * 设置actionBar的背景资源
	 * 
	 * @param resId
	 *            资源id
	 */
	public void setActionBarBackgroundResource(int resId) {
		ActionBarWidgets.rootViewOf(mActionBar).setBackgroundResource(resId);
	}

	/**
	 * 当加载内容布局存在时候，该方法才有效
	 * 
	 */
	public void setActionBarEnable(boolean enable) {
		// The shadow view follows the bar's visibility, so hiding the bar also removes its shadow.
		ActionBarWidgets.rootViewOf(mActionBar).setVisibility(enable ? View.VISIBLE : View.GONE);
		mActionBar.getShadowView().setVisibility(enable ? View.VISIBLE : View.GONE);
	}

	/**
	 * 当加载内容布局存在时候，供用户实现的方法，才有效 设置actionBar的功能图片资源，可以覆盖文字功能的位置。
	 * 
	 * @param iconResID
	 */
	public void setActionIcon(int iconResID) {
		// The text becomes INVISIBLE, not GONE, so it keeps its space while the icon is shown.
		mActionBar.getActionText().setVisibility(View.INVISIBLE);
		mActionBar.getActionIcon().setVisibility(View.VISIBLE);
		mActionBar.getActionIcon().setImageResource(iconResID);
	}

	/**
	 * 当加载内容布局存在时候，供用户实现的方法，才有效 设置actionBar的功能图片资源，可以覆盖文字功能的位置。
	 * 
	 * @param drawable
	 */
	public void setActionIcon(Drawable drawable) {
		mActionBar.getActionText().setVisibility(View.INVISIBLE);
		mActionBar.getActionIcon().setVisibility(View.VISIBLE);
		mActionBar.getActionIcon().setImageDrawable(drawable);
	}

	/**
	 * 当加载内容布局存在时候，供用户实现的方法，才有效 设置actionBar的功能文字， 可以覆盖图片功能的位置。文字颜色给默认的值
	 * 
	 * @param actionText
	 */
	public void setActionTxt(CharSequence actionText) {
		// The icon becomes GONE, so the text takes its place.
		mActionBar.getActionIcon().setVisibility(View.GONE);
		mActionBar.getActionText().setVisibility(View.VISIBLE);
		mActionBar.getActionText().setText(actionText);
	}

	/**
	 * 当加载内容布局存在时候，供用户实现的方法，才有效 设置actionBar的功能文字， 可以覆盖图片功能的位置
	 * 
	 * @param actionText
	 *            文字
	 * @param color
	 *            颜色id
	 */
	public void setActionTxt(int actionText, int color) {
		mActionBar.getActionIcon().setVisibility(View.GONE);
		mActionBar.getActionText().setVisibility(View.VISIBLE);
		mActionBar.getActionText().setText(actionText);
		// color is a colour resource id and is resolved through Resources before it is applied.
		mActionBar.getActionText().setTextColor(getResources().getColor(color));
	}

	/**
	 * Leaves the text colour unchanged.
	 */
	public void setActionTxt(int actionText) {
		mActionBar.getActionIcon().setVisibility(View.GONE);
		mActionBar.getActionText().setVisibility(View.VISIBLE);
		mActionBar.getActionText().setText(actionText);
	}

	/**
	 * 供用户实现的方法，才有效 设置Back的图标
	 * 
	 * @param drawable
	 */
	public void setBack(Drawable drawable) {
		// Showing the back icon also hides the back text, so only one of them is visible.
		this.setBackEnable(true);
		mActionBar.getBackIcon().setImageDrawable(drawable);
		mActionBar.getBackText().setVisibility(View.GONE);
	}

	/**
	 * 供用户实现的方法，才有效 设置Back的图标
	 * 
	 * @param IconRes
	 */
	public void setBack(int IconRes) {
		this.setBackEnable(true);
		mActionBar.getBackIcon().setImageResource(IconRes);
		mActionBar.getBackText().setVisibility(View.GONE);
	}

	/**
	 * 供用户实现的方法 ，用来设置返回的按钮是否显示
	 * 
	 * @param enable
	 */
	public void setBackEnable(boolean enable) {
		mActionBar.getBackIcon().setVisibility(enable ? View.VISIBLE : View.GONE);
	}

	/**
	 * The margin view is shown only while the back icon is hidden, so it fills the icon's place
	 * next to the title.
	 */
	public void setBackButtonVisibility(boolean visible) {
		mActionBar.getBackIcon().setVisibility(visible ? View.VISIBLE : View.GONE);
		mActionBar.getBackMarginView().setVisibility(visible ? View.GONE : View.VISIBLE);
	}

	@Override
	public void setContentView(int layoutResID) {
		// The first call inflates the root layout. Later calls append to mContentGroup, which
		// onCreate sets right after the first call. With a null parent, the inflated root's own
		// layout params are not applied.
		if (mParent == null) {
			mParent = getLayoutInflater().inflate(layoutResID, null);
			super.setContentView(mParent);
		}
		else {
			// Each later call adds a new child, and earlier content is kept.
			mContentGroup.addView(getLayoutInflater().inflate(layoutResID, null));
		}
	}

	@Override
	public void setContentView(View view) {
		// Has the same first-call rule as the layout-id overload: the first view becomes the root
		// and later views go into the content group.
		if (mParent == null) {
			mParent = view;
			super.setContentView(mParent);
		}
		else {
			mContentGroup.addView(view);
		}
	}

	@Override
	public void setContentView(View view, ViewGroup.LayoutParams params) {
		// The params apply to the root on the first call and to the appended child after that.
		if (mParent == null) {
			mParent = view;
			super.setContentView(mParent, params);
		}
		else {
			mContentGroup.addView(view, params);
		}

	}

	/**
	 * 用来设置自定义的ActionBar视图
	 * 
	 * @param view
	 */
	public void setCustomActionBar(View view) {
		// Existing children are removed first, so the container holds only the newest custom view.
		mActionBar.getCustomContainer().removeAllViews();
		mActionBar.getCustomContainer().addView(view);

	}

	/**
	 * 设置返回键是否可作为关闭按钮
	 */
	public void setIsBackButtonBeCloseStatus(boolean isBackButtonBeCloseStatus) {
		// Read by the back icon's click listener set up in onCreate.
		this.mIsBackButtonBeCloseStatus = isBackButtonBeCloseStatus;
	}

	/**
	 * 当加载内容布局存在时候，供用户实现的方法，才有效 设置actionBar的左侧文字功能，设置文字的同时，会替换掉图标
	 * 
	 * @param string
	 */
	public void setLeftActionText(String string) {
		// The text replaces the back icon, which becomes GONE.
		mActionBar.getBackText().setVisibility(View.VISIBLE);
		mActionBar.getBackText().setText(string);
		mActionBar.getBackIcon().setVisibility(View.GONE);
	}

	public void setLeftActionText(int stringId) {
		// Resolves the string resource and delegates to the String overload.
		setLeftActionText(getString(stringId));
	}

	public void setSecondActionIcon(Drawable drawable) {
		// This makes the second icon visible; nothing in this class hides it again.
		mActionBar.getActionIcon2().setVisibility(View.VISIBLE);
		mActionBar.getActionIcon2().setImageDrawable(drawable);
	}

	/**
	 * 当加载内容布局 设置actionBar的第二个功能图标 。只供第二图标的功能，如果需要同时操作图标和文字，请使用setCustomActionBar
	 * 
	 * @param IconRes
	 */
	public void setSecondActionIcon(int IconRes) {
		mActionBar.getActionIcon2().setVisibility(View.VISIBLE);
		mActionBar.getActionIcon2().setImageResource(IconRes);
	}

	public void setThirdActionIcon(Drawable drawable) {
		// Makes the third icon visible before setting its image.
		mActionBar.getActionIcon3().setVisibility(View.VISIBLE);
		mActionBar.getActionIcon3().setImageDrawable(drawable);
	}

	/**
	 * 当加载内容布局存在时候，供用户实现的方法，才有效 设置actionBar的第三个功能图标 。只供第三图标的功能，如果需要同时操作图标和文字，请使用setCustomActionBar
	 * 
	 * @param IconRes
	 */
	public void setThirdActionIcon(int IconRes) {
		mActionBar.getActionIcon3().setVisibility(View.VISIBLE);
		mActionBar.getActionIcon3().setImageResource(IconRes);
	}

	@Override
	public void setTitle(CharSequence title) {
		// Updates both the activity title and the bar's title text.
		super.setTitle(title);
		mActionBar.getTitleText().setText(title);
	}

	@Override
	public void setTitle(int titleId) {
		// Passes the resource id to both, so the bar text is resolved from resources too.
		super.setTitle(titleId);
		mActionBar.getTitleText().setText(titleId);
	}

	/**
	 * 执行方法，在创建内容布局与实例化他们的时候执行
	 * 
	 * @return actionbar的容器，实例化它内部的button
	 */
	public abstract ActionBarWidgets onCreateActionBar();

	/**
	 * 主体创建完成之后 ，返回用于容纳内容view的容器
	 */
	public abstract ViewGroup onLoadContentGroup();

	/**
	 * 供用户实现的方法，使用id返回想要加载的对象
	 * 
	 * @return 布局id
	 */
	public abstract int onLoadLayoutId();

	/**
	 * ActionBar被双击时回调
	 */
	public void onActionBarDoubleClicked() {

	}

	/**
	 * 功能图标或功能文字被点击时回调
	 */
	public void onActionClicked() {
	}

	/**
	 * 第二个功能图标被点击时回调
	 */
	public void onSecondActionClicked() {

	}

	/**
	 * 第三个功能图标被点击时回调
	 */
	public void onThirdActionClicked() {

	}

	/**
	 * 左边文字被点击时回调
	 */
	public void onLeftTextClicked() {

	}

}
