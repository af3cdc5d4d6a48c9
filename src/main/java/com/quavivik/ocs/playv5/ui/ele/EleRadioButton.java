/*
 * Shows one radio option whose whole look comes from a background drawable. It is placed and sized
 * from design-space layout attributes that ScreenAdapter converts to pixels. The constructor
 * clears the button drawable, records the design rectangle, applies alpha and rotation, builds an
 * EffectPlayer only for a non-empty effect list, and lays out once. onReady lays out again and
 * starts the effects, while the other animation methods pass to that player and do nothing without
 * it. Alpha is tied to visibility, so fading to 0 also reaches the trigger listener through
 * onVisibilityChanged.
 */
package com.quavivik.ocs.playv5.ui.ele;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.widget.RadioButton;

import com.quavivik.ocs.player.R;
import com.quavivik.ocs.player.djinni.LayoutAttributes;
import com.quavivik.ocs.player.djinni.RadioButtonElementInfo;
import com.quavivik.ocs.player.djinni.Trigger;
import com.quavivik.ocs.playv5.model.EleLayoutAttributes;
import com.quavivik.ocs.playv5.model.OCSEffectInfo;

import app.player.listener.ItemCallback;
import app.player.listener.ReadyCallback;
import app.lib.player.module.ui.element.ElementContract;
import app.lib.player.module.ui.element.state.ElementStateListener;
import app.player.trigger.EffectPlayer;
import app.player.trigger.ScreenAdapter;
import app.player.trigger.DeviceUtils2;

import java.util.List;

@SuppressLint("AppCompatCustomView")
public class EleRadioButton extends RadioButton implements ElementContract.AnimatedElement, ReadyCallback, ElementContract.ElementView, ElementStateListener {

    /**
     * Holds the constructor's second argument; the third argument is kept in layoutAttributes.
     */
    private RadioButtonElementInfo elementInfo;

    private LayoutAttributes layoutAttributes;

    private List<OCSEffectInfo> effects;

    /**
     * Design-space position and size, truncated to int from the layout attributes; updateLayout
     * converts them to pixels on each relayout.
     */
    private int left;
    private int top;

    private int width, height;

    private EffectPlayer effectPlayer;

    /**
     * Last relative scale applied; starting at -1 makes the first updateLayout call always set
     * layout params.
     */
    private float scale = -1f;

    private String viewId;

    private List<Trigger> triggers;

    private ItemCallback triggerListener;

    public EleRadioButton(Context c, RadioButtonElementInfo layoutAttributes,
                          LayoutAttributes elementInfo, List<OCSEffectInfo> effects) {
        super(c);
        this.elementInfo = layoutAttributes;
        this.layoutAttributes = elementInfo;
        this.effects = effects;
        // initView runs first so the drawable setup is in place before alpha, rotation and layout
        // are applied.
        initView();
        applyLayout();
    }

    private void applyLayout() {
        left = (int) layoutAttributes.getX();
        top = (int) layoutAttributes.getY();


        width = (int) layoutAttributes.getWidth();
        height = (int) layoutAttributes.getHeight();

        // Goes through the overridden setAlpha, so an alpha of 0 already leaves the view GONE at
        // construction.
        setAlpha(layoutAttributes.getAlpha());

        setRotation(layoutAttributes.getRotation());
        // Null or empty effect lists leave effectPlayer null, which turns every animation call
        // into a no-op.
        if (effects != null && effects.size() > 0) {
            effectPlayer = new EffectPlayer(this, effects);
            effectPlayer.reset();
        }
        updateLayout(false);
    }

    private void initView() {
        // Resource 0 removes the default radio circle, leaving only the background drawable to
        // draw the control.
        setButtonDrawable(0);
        setBackgroundResource(R.drawable.ocs_ele_raido_button);

    }

    @Override
    public void onReady() {
        // Lays out again in case the relative scale changed between construction and readiness,
        // then starts effects from their prepared state.
        updateLayout(false);

        if (effectPlayer != null) {
            effectPlayer.prepare();
            effectPlayer.play();
        }
    }

    @Override
    public void clear() {
        if (effectPlayer != null) {

            clearAnimation();
            effectPlayer.reset();
        }
    }

    public void uncheck() {
        setChecked(false);
    }

    @Override
    public void updateLayout(boolean xmlWidth) {
        // Example: the first call with relative scale 0.5 finds this.scale at -1, so factor is 0.5
        // and a translationX of 40 becomes 20; a forced call at the same 0.5 uses factor 1.
        float scale = ScreenAdapter.getRelativeScale();

        if (this.scale != scale || xmlWidth) {
            // The relative scale is the screen's new scale over its previous one: a relayout at the
            // same relative scale keeps the translation.
            float factor = this.scale == scale ? 1 : scale;
            this.scale = scale;
            // x and width go through scaleFloatToPx, while y and height use the ceiling variant.
            setLayoutParams(DeviceUtils2.createLayoutParams(
                    ScreenAdapter.getInstance().scaleFloatToPx(left),
                    ScreenAdapter.getInstance().scaleFloatToPxCeil(top),
                    ScreenAdapter.getInstance().scaleFloatToPx(width),
                    ScreenAdapter.getInstance().scaleFloatToPxCeil(height)));

            setTranslationX(getTranslationX() * factor);
            setTranslationY(getTranslationY() * factor);
        }
    }


    @Override
    public void endAnimation() {
        if (effectPlayer != null) {
            effectPlayer.end();
        }
    }

    @Override
    public void addEffects(List<OCSEffectInfo> effects) {
        if (effectPlayer != null) {

            effectPlayer.addEffects(effects);
        }
    }

    @Override
    public void removeEffects(List<OCSEffectInfo> effects) {
        if (effectPlayer != null) {

            effectPlayer.removeEffects(effects);
        }

    }

    public String getGroupId() {
        return elementInfo.getRadioGroupId();
    }

    @Override
    public EleLayoutAttributes getLayoutAttributes() {
        return new EleLayoutAttributes(layoutAttributes);
    }

    @Override
    public List<Trigger> getTriggers() {
        return triggers;
    }

    @Override
    public String getViewId() {
        return viewId;
    }

    @Override
    public void seekAnimation(int options) {
        if (effectPlayer != null) {
            effectPlayer.seekTo(options);
        }
    }

    @Override
    public boolean isVisible() {
        // Counts as visible only when the view is VISIBLE and not fully transparent.
        return getVisibility() == VISIBLE && getAlpha() > 0f;
    }

    @Override
    public void onVisibilityChanged(View changedView, int visibility) {
        // The visibility argument belongs to changedView, which may be an ancestor, and is
        // combined with this view's own alpha.
        super.onVisibilityChanged(changedView, visibility);

        if (null != triggerListener) {
            triggerListener.onItemChanged(this, getAlpha() != 0 && visibility == VISIBLE);
        }
    }

    @Override
    public void pauseAnimation() {
        if (effectPlayer != null) {
            effectPlayer.pause();
        }
    }


    @Override
    public boolean onClick() {
        return true;
    }

    @Override
    public void setAlpha(float alpha) {
        super.setAlpha(alpha);

        // Exactly 0 hides with GONE, freeing layout space; any other alpha, however small, shows
        // the view.
        if (alpha == 0f) {
            setVisibility(GONE);
        } else {
            setVisibility(VISIBLE);
        }
    }

    @Override
    public void setTriggerListener(ItemCallback callback) {
        triggerListener = callback;
    }

    @Override
    public void setTriggers(List<Trigger> triggers) {
        this.triggers = triggers;
    }

    @Override
    public void setViewId(String viewId) {
        this.viewId = viewId;
    }

    @Override
    public void setVisible(boolean visible) {
        setVisibility(visible ? VISIBLE : GONE);
    }
}
