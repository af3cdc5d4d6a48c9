package com.quavivik.ocs.playv5.ui.ele;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.quavivik.ocs.player.djinni.InputTextElementInfo;
import com.quavivik.ocs.player.djinni.LayoutAttributes;
import com.quavivik.ocs.player.djinni.Trigger;
import com.quavivik.ocs.playv5.model.EleLayoutAttributes;
import com.quavivik.ocs.playv5.model.OCSEffectInfo;

import app.lib.player.module.ui.element.ElementContract;
import app.player.listener.ItemCallback;
import app.player.listener.ReadyCallback;
import app.player.listener.ResultCallback;
import app.player.trigger.DeviceUtils2;
import app.player.trigger.EffectPlayer;
import app.player.trigger.ScreenAdapter;

import java.util.List;

/**
 * An input text element. It starts with the element's text; the layer listens to edits and runs
 * the element's text trigger, and clears it when the page resets.
 */
@SuppressLint({"ViewConstructor", "AppCompatCustomView"})
public class EleEditText extends EditText implements ElementContract.ElementView,
		ElementContract.AnimatedElement, ReadyCallback {

	private List<Trigger> triggers;
	private ItemCallback triggerListener;
	private String viewId;
	private final LayoutAttributes layoutAttributes;
	private final List<OCSEffectInfo> effects;
	private final ResultCallback callback;
	private EffectPlayer animation;
	private int posX;
	private int posY;
	private int width;
	private int height;
	private float lastScale = -1;
	private final InputTextElementInfo inputInfo;

	public EleEditText(Context context, InputTextElementInfo inputInfo, LayoutAttributes layoutAttributes,
			List<OCSEffectInfo> effects, ResultCallback callback) {
		super(context);
		this.inputInfo = inputInfo;
		this.layoutAttributes = layoutAttributes;
		this.effects = effects;
		this.callback = callback;
		setSingleLine(true);
		if (inputInfo != null && inputInfo.getText() != null) {
			setText(inputInfo.getText());
		}
		initAttributes();
	}

	public void clearText() {
		setText("");
	}

	private void initAttributes() {
		posX = (int) layoutAttributes.getX();
		posY = (int) layoutAttributes.getY();
		width = (int) layoutAttributes.getWidth();
		height = (int) layoutAttributes.getHeight();

		setAlpha(layoutAttributes.getAlpha());
		setRotation(layoutAttributes.getRotation());

		if (effects != null && effects.size() != 0) {
			animation = new EffectPlayer(this, this.effects);
			animation.reset();
		}
		updateLayout(false);
	}

	@Override
	public void updateLayout(boolean isForce) {

		float scale = ScreenAdapter.getRelativeScale();

		// 仅在缩放比例变化或强制刷新时重新设置布局
		if (lastScale != scale || isForce) {
			lastScale = scale;
			ViewGroup.LayoutParams params = DeviceUtils2.createLayoutParams(
					ScreenAdapter.getInstance().scaleFloatToPx(posX),
					ScreenAdapter.getInstance().scaleFloatToPxCeil(posY),
					ScreenAdapter.getInstance().scaleFloatToPx(width),
					ScreenAdapter.getInstance().scaleFloatToPxCeil(height));

			setLayoutParams(params);
			setTranslationX(getTranslationX() * lastScale);
			setTranslationY(getTranslationY() * lastScale);
		}
	}

	@Override
	public void onReady() {
		updateLayout(false);

		if (animation != null) {
			animation.prepare();
			animation.play();
		}
	}

	@Override
	public void clear() {
		if (animation != null) {
			clearAnimation();
			animation.reset();
		}
	}

	@Override
	public void addEffects(List<OCSEffectInfo> effects) {
		if (animation != null) {
			animation.addEffects(effects);
		}
	}

	@Override
	public void removeEffects(List<OCSEffectInfo> effects) {
		if (animation != null) {
			animation.removeEffects(effects);
		}
	}

	@Override
	public void pauseAnimation() {
		if (animation != null) {
			animation.pause();
		}
	}

	@Override
	public void endAnimation() {
		if (animation != null) {
			animation.end();
		}
	}

	@Override
	public void seekAnimation(int currentTime) {
		if (animation != null) {
			animation.seekTo(currentTime);
		}
	}

	@Override
	public List<Trigger> getTriggers() {
		return triggers;
	}

	@Override
	public void setTriggers(List<Trigger> triggers) {
		this.triggers = triggers;
	}

	@Override
	public void setTriggerListener(ItemCallback listener) {
		triggerListener = listener;
	}

	@Override
	public void setAlpha(float alpha) {
		// An alpha of exactly 0 means GONE, and any other value means VISIBLE.
		super.setAlpha(alpha);
		setVisibility(alpha == 0F ? GONE : VISIBLE);
	}

	@Override
	public void onVisibilityChanged(View changedView, int visibility) {
		super.onVisibilityChanged(changedView, visibility);
		if (triggerListener != null) {
			triggerListener.onItemChanged(this, getAlpha() != 0F && visibility == View.VISIBLE);
		}
	}

	@Override
	public EleLayoutAttributes getLayoutAttributes() {
		return new EleLayoutAttributes(layoutAttributes);
	}

	@Override
	public boolean isVisible() {
		return getVisibility() == View.VISIBLE && getAlpha() > 0F;
	}

	@Override
	public boolean onClick() {
		return true;
	}

	@Override
	public String getViewId() {
		return viewId;
	}

	@Override
	public void setViewId(String viewId) {
		this.viewId = viewId;
	}

	@Override
	public void setVisible(boolean visible) {
		setVisibility(visible ? View.VISIBLE : View.GONE);
	}
}
