/*
 * Concrete action bar activity. It maps the base class hooks onto action_bar_activity_layout and
 * its ids, and sizes the bar from a dp height that defaults to 48. After the base onCreate it
 * makes the action text and back text GONE and leaves the action icon INVISIBLE.
 * setSuperContentView adds layouts to a separate super_base_content container outside the content
 * group.
 */
package com.quavivik.acionbar;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.image.util.ScreenUtils;

public class ActionBarActivity extends AbsActionBarActivity {

	/**
	 * 0 means unset. Set it before super.onCreate, because onCreateActionBar reads it during the
	 * base onCreate.
	 */
	private int mActionBarHeight;

	private void hideNavigation() {
		View decorView = getWindow().getDecorView();
		decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LOW_PROFILE | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN);
	}

	public int getActionBarHeight() {
		// Example: 0 falls back to 48 dp, while setActionBarHeightByDP(56) converts 56 dp to
		// pixels.
		return ScreenUtils.dpToPx(mActionBarHeight == 0 ? 48f : mActionBarHeight);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Tightens the base defaults: the text views take no space, and the action icon keeps its
		// slot while hidden.
		getHJActionBar().getActionText().setVisibility(View.GONE);
		getHJActionBar().getBackText().setVisibility(View.GONE);
		getHJActionBar().getActionIcon().setVisibility(View.INVISIBLE);

	}

	@Override
	public ActionBarWidgets onCreateActionBar() {
		View rootView = findViewById(R.id.base_action_bar);
		// Replaces the bar's layout params with full width and the computed pixel height.
		rootView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, getActionBarHeight()));
		ViewGroup customContainer = findViewById(R.id.base_action_bar_custom);
		ImageView actionIcon = findViewById(R.id.base_action_bar_action_icon);
		ImageView actionIcon2 = findViewById(R.id.base_action_bar_action_icon_2);
		ImageView actionIcon3 = findViewById(R.id.base_action_bar_action_icon_3);
		ImageView backIcon = findViewById(R.id.base_action_bar_back_icon);
		TextView backText = findViewById(R.id.base_action_bar_action_back_txt);
		TextView actionText = findViewById(R.id.base_action_bar_action_txt);
		TextView titleText = findViewById(R.id.base_action_bar_title);
		View backMarginView = findViewById(R.id.base_back_and_title_margin_view);
		View shadowView = findViewById(R.id.action_bar_shadow);
		return new ActionBarWidgets(rootView, customContainer, backIcon, backText, actionIcon, actionIcon2, actionIcon3, actionText, titleText, backMarginView, shadowView);
	}

	@Override
	public ViewGroup onLoadContentGroup() {
		return findViewById(R.id.base_content);
	}

	@Override
	public int onLoadLayoutId() {
		return R.layout.action_bar_activity_layout;
	}

	public void setActionBarHeightByDP(int heightByDP) {
		mActionBarHeight = heightByDP;
	}

	/**
	 * 设置ActionBar的功能图标，并隐藏功能文字
	 */
	@Override
	public void setActionIcon(int IconResID) {
		super.setActionIcon(IconResID);
		// The base method leaves the text INVISIBLE; making it GONE frees its space.
		getHJActionBar().getActionText().setVisibility(View.GONE);
	}

	public void setSuperContentView(int layoutResID) {
		// This bypasses the content group that setContentView fills and adds to the outer
		// super_base_content container.
		ViewGroup superActivityGroup = findViewById(R.id.super_base_content);
		superActivityGroup.addView(getLayoutInflater().inflate(layoutResID, null));
	}
}
