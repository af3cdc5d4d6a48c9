package com.quavivik.ocs.playv5.ui.ele;

import android.view.View;
import android.view.ViewGroup;

import com.quavivik.ocs.player.djinni.LayoutAttributes;
import com.quavivik.ocs.player.djinni.Trigger;
import com.quavivik.ocs.playv5.model.EleLayoutAttributes;
import com.quavivik.ocs.playv5.model.OCSEffectInfo;

import app.lib.player.module.ui.element.ElementContract;
import app.player.listener.ItemCallback;
import app.player.listener.ReadyCallback;
import app.player.trigger.DeviceUtils2;
import app.player.trigger.EffectPlayer;
import app.player.trigger.ScreenAdapter;

import java.util.List;

/**
 * What an element view does for the page engine whatever it shows: it is placed by its layout
 * attributes on the scaled screen, plays its effects, and keeps its id and triggers. Element
 * views that have no base of their own for this hold one and implement {@link Element}.
 */
final class ElementPlumbing {

	private final View view;
	private final LayoutAttributes layoutAttributes;
	private final EffectPlayer animation;
	private float lastScale = -1;
	private List<Trigger> triggers;
	private ItemCallback triggerListener;
	private String viewId;

	/**
	 * Applies the attributes' alpha and rotation, then builds the effect player (which starts from
	 * them). The view lays itself out then; without attributes its container does.
	 */
	ElementPlumbing(View view, LayoutAttributes layoutAttributes, List<OCSEffectInfo> effects) {
		this.view = view;
		this.layoutAttributes = layoutAttributes;
		if (layoutAttributes != null) {
			view.setAlpha(layoutAttributes.getAlpha());
			view.setRotation(layoutAttributes.getRotation());
		}
		animation = effects != null && effects.size() != 0 ? new EffectPlayer(view, effects) : null;
		if (animation != null) {
			animation.reset();
		}
	}

	/**
	 * Places the view again when the screen's scale changed or when forced; a wrapped width or
	 * height follows the view's content instead of the attributes.
	 */
	void updateLayout(boolean isForce, boolean wrapWidth, boolean wrapHeight) {
		float scale = ScreenAdapter.getRelativeScale();
		// 仅在缩放比例变化或强制刷新时重新设置布局
		if (layoutAttributes == null || (lastScale == scale && !isForce)) {
			return;
		}
		// The relative scale is the screen's new scale over its previous one: a forced relayout at
		// the same relative scale keeps the translation.
		float factor = lastScale == scale ? 1 : scale;
		lastScale = scale;
		ScreenAdapter screen = ScreenAdapter.getInstance();
		view.setLayoutParams(DeviceUtils2.createLayoutParams(
				screen.scaleFloatToPx((int) layoutAttributes.getX()),
				screen.scaleFloatToPxCeil((int) layoutAttributes.getY()),
				wrapWidth ? ViewGroup.LayoutParams.WRAP_CONTENT : screen.scaleFloatToPx((int) layoutAttributes.getWidth()),
				wrapHeight ? ViewGroup.LayoutParams.WRAP_CONTENT : screen.scaleFloatToPxCeil((int) layoutAttributes.getHeight())));
		view.setTranslationX(view.getTranslationX() * factor);
		view.setTranslationY(view.getTranslationY() * factor);
	}

	/** The view is on its page: its effects play from the playback position. */
	void startEffects() {
		if (animation != null) {
			animation.prepare();
			animation.play();
		}
	}

	void clearEffects() {
		if (animation != null) {
			view.clearAnimation();
			animation.reset();
		}
	}

	void pauseEffects() {
		if (animation != null) {
			animation.pause();
		}
	}

	void endEffects() {
		if (animation != null) {
			animation.end();
		}
	}

	void seekEffects(int currentTime) {
		if (animation != null) {
			animation.seekTo(currentTime);
		}
	}

	void addEffects(List<OCSEffectInfo> effects) {
		if (animation != null) {
			animation.addEffects(effects);
		}
	}

	void removeEffects(List<OCSEffectInfo> effects) {
		if (animation != null) {
			animation.removeEffects(effects);
		}
	}

	EleLayoutAttributes getLayoutAttributes() {
		return layoutAttributes != null ? new EleLayoutAttributes(layoutAttributes) : null;
	}

	/** An alpha of exactly 0 means GONE, and any other value means VISIBLE. */
	static void showByAlpha(View view, float alpha) {
		view.setVisibility(alpha == 0F ? View.GONE : View.VISIBLE);
	}

	/** Tells the trigger listener whether the element shows now. */
	void visibilityChanged(int visibility) {
		if (triggerListener != null) {
			triggerListener.onItemChanged((ElementContract.ElementView) view,
					view.getAlpha() != 0F && visibility == View.VISIBLE);
		}
	}

	/** An element view that leaves its layout, effects, id and triggers to its plumbing. */
	interface Element extends ElementContract.ElementView, ElementContract.AnimatedElement, ReadyCallback {

		ElementPlumbing plumbing();

		@Override
		default void updateLayout(boolean isForce) {
			plumbing().updateLayout(isForce, false, false);
		}

		@Override
		default void onReady() {
			updateLayout(false);
			plumbing().startEffects();
		}

		@Override
		default void clear() {
			plumbing().clearEffects();
		}

		@Override
		default void pauseAnimation() {
			plumbing().pauseEffects();
		}

		@Override
		default void endAnimation() {
			plumbing().endEffects();
		}

		@Override
		default void seekAnimation(int currentTime) {
			plumbing().seekEffects(currentTime);
		}

		@Override
		default void addEffects(List<OCSEffectInfo> effects) {
			plumbing().addEffects(effects);
		}

		@Override
		default void removeEffects(List<OCSEffectInfo> effects) {
			plumbing().removeEffects(effects);
		}

		@Override
		default EleLayoutAttributes getLayoutAttributes() {
			return plumbing().getLayoutAttributes();
		}

		@Override
		default List<Trigger> getTriggers() {
			return plumbing().triggers;
		}

		@Override
		default void setTriggers(List<Trigger> triggers) {
			plumbing().triggers = triggers;
		}

		@Override
		default void setTriggerListener(ItemCallback listener) {
			plumbing().triggerListener = listener;
		}

		@Override
		default String getViewId() {
			return plumbing().viewId;
		}

		@Override
		default void setViewId(String viewId) {
			plumbing().viewId = viewId;
		}

		@Override
		default boolean isVisible() {
			View view = plumbing().view;
			return view.getVisibility() == View.VISIBLE && view.getAlpha() > 0F;
		}

		@Override
		default void setVisible(boolean visible) {
			plumbing().view.setVisibility(visible ? View.VISIBLE : View.GONE);
		}

		@Override
		default boolean onClick() {
			return true;
		}
	}
}
