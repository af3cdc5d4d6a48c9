/*
 * Renders one option of a check-style question as a CheckBox whose default indicator is replaced
 * by a background drawable, and turns check changes into callback codes for its triggers. The
 * constructor stores the element data and applies the style. initAttributes then records the raw
 * layout values, installs the check listener, builds the optional EffectPlayer and runs the first
 * layout. The trigger list arrives later through setTriggers and is read by the listener on every
 * change. The host drives the effects through onReady, seekAnimation, pauseAnimation,
 * endAnimation, clear, addEffects and removeEffects.
 */
package com.quavivik.ocs.playv5.ui.ele;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.quavivik.ocs.player.R;
import com.quavivik.ocs.player.djinni.CheckBoxElementInfo;
import com.quavivik.ocs.player.djinni.LayoutAttributes;
import com.quavivik.ocs.player.djinni.Trigger;
import com.quavivik.ocs.player.djinni.TriggerConditionType;
import com.quavivik.ocs.playv5.model.EleLayoutAttributes;
import com.quavivik.ocs.playv5.model.OCSEffectInfo;

import app.lib.player.module.ui.element.ElementContract;
import app.lib.player.module.ui.element.state.ElementStateListener;
import app.player.listener.ItemCallback;
import app.player.listener.ReadyCallback;
import app.player.listener.ResultCallback;
import app.player.trigger.DeviceUtils2;
import app.player.trigger.EffectPlayer;
import app.player.trigger.ScreenAdapter;

import java.util.List;

/**
 * 
 *
 * @description 勾选题单个选项控件
 * 
 */
@SuppressLint("AppCompatCustomView")
public class EleCheckBox extends CheckBox implements ElementContract.ElementView,
		ElementContract.AnimatedElement, ReadyCallback, ElementStateListener {

	private List<Trigger> triggers;

	private String viewId;

	private CheckBoxElementInfo elementInfo;

	private LayoutAttributes layoutAttributes;

	private EffectPlayer animation;

	private int posX;
	private int posY;

	private int width;
	private int height;

	private List<OCSEffectInfo> effects;

	private float lastScale = -1;

	/**
	 * Set once in the constructor. The check listener reads it through getCallbackOf and does
	 * nothing when it is null.
	 */
	private final ResultCallback callback;
	
	private ItemCallback triggerListener;
	
	/**
	 * The anonymous check listener uses these static accessors to reach this instance's callback
	 * and trigger list.
	 */
	public static ResultCallback getCallbackOf(EleCheckBox owner) {
		return owner.callback;
	}
	
	public static List getTriggersOf(EleCheckBox owner) {
		return owner.triggers;
	}

	public EleCheckBox(Context context, CheckBoxElementInfo elementInfo,
			LayoutAttributes layoutAttributes, List<OCSEffectInfo> effects,
			ResultCallback callback) {
		super(context);

		this.elementInfo = elementInfo;
		this.layoutAttributes = layoutAttributes;
		this.effects = effects;
		this.callback = callback;
		// applyStyle runs first, then initAttributes, which ends with the first updateLayout;
		// lastScale already holds -1 from its field initialiser at that point.
		applyStyle();
		initAttributes();
	}


	/**
	 * 设置 控件的固定的一些属性，此选项的属性不会改变
	 */
	private void initAttributes() {

		posX = (int) layoutAttributes.getX();
		posY = (int) layoutAttributes.getY();
		width = (int) layoutAttributes.getWidth();
		height = (int) layoutAttributes.getHeight();

		setAlpha(layoutAttributes.getAlpha());
		setRotation(layoutAttributes.getRotation());

		
		setOnCheckedChangeListener(new OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				
				List<Trigger> triggers = getTriggers();

				// Nothing is reported when there are no triggers or no callback. Triggers set
				// after construction still take effect because they are read at each change.
				if (triggers == null || triggers.size() <= 0 || getCallbackOf(EleCheckBox.this) == null) {
					return;
				}

				// Every trigger is checked, so one change can produce several callbacks, and a
				// CLICK trigger fires in both directions. Example: with triggers CLICK and CHECKED
				// and the box becoming checked, the callback gets 1000 and then 1016; becoming
				// unchecked gives only 1000.
				for (Trigger trigger : (List<Trigger>) getTriggersOf(EleCheckBox.this)) {
					if (trigger.getTriggerConditionInfo().getConditionType() == TriggerConditionType.CLICK) {
						//点击的命令
						getCallbackOf(EleCheckBox.this).onPermissionResult(1000, null, EleCheckBox.this);
					} 
					else{
						
						if (isChecked && trigger.getTriggerConditionInfo().getConditionType() == TriggerConditionType.CHECKED) {
							//勾选
							getCallbackOf(EleCheckBox.this).onPermissionResult(1016, null, EleCheckBox.this);
						}
						else if (!isChecked && trigger.getTriggerConditionInfo().getConditionType() == TriggerConditionType.UNCHECKED) {
							//取消勾选
							getCallbackOf(EleCheckBox.this).onPermissionResult(1017, null, EleCheckBox.this);
						}
					}
				}
			}
		});
		
		if (effects != null && effects.size() != 0) {
			animation = new EffectPlayer(this, this.effects);
			animation.reset();
		}

		updateLayout(false);
	}
	
	/**
	 * 应用修改过的样式
	 */
	private void applyStyle() {
		
		// Resource 0 removes the default check indicator, leaving the background resource as the
		// only drawing of the box.
		setButtonDrawable(0);
		setBackgroundResource(R.drawable.ocs_ele_check_box);
	}
	
	@Override
	public void updateLayout(boolean isForce) {

		float scale = ScreenAdapter.getRelativeScale();

		// 仅在缩放比例变化或强制刷新时重新设置布局
		if (lastScale != scale || isForce) {
			// The relative scale is the screen's new scale over its previous one: a forced relayout at
			// the same relative scale keeps the translation.
			float ratio = lastScale == scale ? 1 : scale;
			lastScale = scale;
			ViewGroup.LayoutParams params = DeviceUtils2.createLayoutParams(
					ScreenAdapter.getInstance().scaleFloatToPx(
							posX),
					ScreenAdapter.getInstance().scaleFloatToPxCeil(
							posY),
					ScreenAdapter.getInstance().scaleFloatToPx(
							width),
					ScreenAdapter.getInstance().scaleFloatToPxCeil(height));

			setLayoutParams(params);
			setTranslationX(getTranslationX() * ratio);
			setTranslationY(getTranslationY() * ratio);
		}

	}

	@Override
	public void onReady() {
		updateLayout(false);

		if (animation != null) {

			// Unlike the camera element, prepare and play run directly in onReady rather than
			// being posted.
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
			// Added and removed effects go only to an existing player; an element built without
			// effects has no player and ignores these calls.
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
		super.setAlpha(alpha);
		// Zero alpha hides the box with GONE; any other value makes it VISIBLE.
		if (alpha == 0.0F)
			setVisibility(GONE);
		else
			setVisibility(View.VISIBLE);
	}


	@Override
	public void onVisibilityChanged(View changedView, int visibility) {
		super.onVisibilityChanged(changedView, visibility);
		if (triggerListener != null)
		{
			// The report is sent only once a listener is set, so visibility changes made through
			// setAlpha in the constructor are not reported.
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

	@Override
	public void seekAnimation(int currentTime) {
		if (animation != null) {
			animation.seekTo(currentTime);
		}		
	}

	public void uncheck() {
		// Goes through setChecked, so a checked box runs the listener and fires its UNCHECKED and
		// CLICK triggers; an already unchecked box does not call the listener.
		setChecked(false); //取消勾选
	}


}
