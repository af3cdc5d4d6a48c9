package com.quavivik.ocs.playv5.ui.ele;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;

import com.quavivik.ocs.player.djinni.GroupElementInfo;
import com.quavivik.ocs.player.djinni.LayoutAttributes;
import com.quavivik.ocs.playv5.model.OCSEffectInfo;

import app.player.listener.ResultCallback;

import java.util.List;

/**
 * A group element: a box at the group's place that holds the elements naming it as their group,
 * so they show, hide, move and animate together. Members are added by the layer.
 */
@SuppressLint("ViewConstructor")
public class EleGroupView extends RelativeLayout implements ElementPlumbing.Element {

	private final ElementPlumbing plumbing;

	public EleGroupView(Context context, GroupElementInfo groupInfo, LayoutAttributes layoutAttributes,
			List<OCSEffectInfo> effects, ResultCallback callback) {
		super(context);
		// Members may reach past the group's box, as they are placed by their own attributes.
		setClipChildren(false);
		plumbing = new ElementPlumbing(this, layoutAttributes, effects);
		updateLayout(false);
	}

	@Override
	public ElementPlumbing plumbing() {
		return plumbing;
	}

	@Override
	public void onVisibilityChanged(View changedView, int visibility) {
		super.onVisibilityChanged(changedView, visibility);
		if (plumbing != null) {
			plumbing.visibilityChanged(visibility);
		}
	}

	@Override
	public void setAlpha(float alpha) {
		super.setAlpha(alpha);
		ElementPlumbing.showByAlpha(this, alpha);
	}
}
