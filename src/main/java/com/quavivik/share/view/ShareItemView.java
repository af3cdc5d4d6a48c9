/*
 * Base for one tappable share entry: a vertical, centred layout with an icon over a title. The
 * constructor inflates the children, then applies icon and title from XML attributes or else the
 * subclass defaults, and installs a click handler. A ShareModel set through setListener goes to
 * the subclass's share method on each click.
 */
package com.quavivik.share.view;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quavivik.share.R;

import app.share.model.ShareModel;

public abstract class ShareItemView extends LinearLayout {
	/**
	 * Model sent on click; while it is null, clicks do nothing.
	 */
	private ShareModel listener;

	private TextView title;

	private ImageView icon;

	public ShareItemView(Context context) {
		this(context, null, 0);
	}

	public ShareItemView(final Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public ShareItemView(final Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);

		// attachToRoot is true, so the inflated children join this layout and the findViewById
		// calls below can reach them.
		LayoutInflater.from(context).inflate(R.layout.share_item_view, ShareItemView.this, true);

		setOrientation(VERTICAL);
		setGravity(Gravity.CENTER);
		icon = findViewById(R.id.item_icon);
		title = findViewById(R.id.item_title);

		TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.ShareItemView);
		int n = ta.getIndexCount();
		int iconResid = 0;
		int titleResid = 0;
		String titleText = null;
		for (int i = 0; i < n; i++) {
			int attr = ta.getIndex(i);
			if (attr == R.styleable.ShareItemView_share_item_icon) {
				iconResid = ta.getResourceId(attr, 0);
			} else if (attr == R.styleable.ShareItemView_share_item_title) {
				// Example: a title given as a string resource yields a non-zero id here, while a
				// literal such as "Share" yields 0 and is read as text below.
				titleResid = ta.getResourceId(attr, 0);
				// the title may be given as plain text instead of a resource
				if (titleResid == 0) {
					titleText = ta.getString(attr);
				}
			}
		}
		ta.recycle();
		// An icon attribute that resolved to no resource leaves the id at 0, so the subclass
		// default is used; bindDefaultIcon runs before the subclass constructor body.
		if (iconResid > 0) {
			icon.setImageResource(iconResid);
		} else {
			bindDefaultIcon(icon);
		}
		if (titleResid > 0) {
			title.setText(titleResid);
		} else if (!TextUtils.isEmpty(titleText)) {
			title.setText(titleText);
		} else {
			bindDefaultTitle(title);
		}

		setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (listener != null) {
					share((Activity) context, listener);
				}
			}
		});
	}

	/**
	 * Setters return this view so calls can be chained, and they can replace the attribute or
	 * default values after construction.
	 */
	public ShareItemView setIconResource(int resId) {
		icon.setImageResource(resId);
		return ShareItemView.this;
	}

	public ShareItemView setIconBitmap(Bitmap bitmap) {
		icon.setImageBitmap(bitmap);
		return ShareItemView.this;
	}

	public ShareItemView setIconDrawable(Drawable drawable) {
		icon.setImageDrawable(drawable);
		return ShareItemView.this;
	}

	public ShareItemView setListener(ShareModel listener) {
		this.listener = listener;
		return ShareItemView.this;
	}

	public ShareItemView setTitle(CharSequence text) {
		title.setText(text);
		return ShareItemView.this;
	}

	public abstract void bindDefaultIcon(ImageView icon);

	public abstract void bindDefaultTitle(TextView title);

	public abstract void share(Activity activity, ShareModel model);
}
