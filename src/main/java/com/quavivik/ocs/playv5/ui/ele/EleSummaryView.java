/*
 * Hosts a summary screen that shows one of two element groups, chosen by whether study is
 * complete, and moves the chosen group into this RelativeLayout. Placement, alpha, rotation,
 * effects and trigger reporting follow the same pattern as the other elements. applyLayout
 * captures the design rectangle, updateLayout scales it to pixels, and effects play through an
 * EffectPlayer that is created only for a non-empty list. showGroup reads the PlayerBusiness and
 * PracticeProgress singletons at call time, so its result depends on their state at that moment.
 */
package com.quavivik.ocs.playv5.ui.ele;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.quavivik.ocs.player.djinni.LayoutAttributes;
import com.quavivik.ocs.player.djinni.SummaryControlElementInfo;
import com.quavivik.ocs.player.djinni.Trigger;
import com.quavivik.ocs.playv5.model.EleLayoutAttributes;
import com.quavivik.ocs.playv5.model.OCSEffectInfo;

import app.player2.PlayerBusiness;
import app.player.listener.ItemCallback;
import app.player.listener.ReadyCallback;
import app.player.progress.PracticeProgress;
import app.player.trigger.EffectPlayer;
import app.player.trigger.DeviceUtils2;
import app.player.trigger.ScreenAdapter;
import app.lib.player.module.ui.element.ElementContract;

import java.util.List;

public class EleSummaryView extends RelativeLayout implements ElementContract.AnimatedElement, ReadyCallback, ElementContract.ElementView {

    /**
     * Source of the learned and unlearned group ids used by showGroup.
     */
    private SummaryControlElementInfo elementInfo;

    private LayoutAttributes layoutAttributes;

    private List<OCSEffectInfo> effects;

    private EffectPlayer effectPlayer;

    /**
     * Starts at -1 so the first updateLayout always applies layout params.
     */
    private float scale = -1f;
    private String viewId;
    private List<Trigger> triggers;
    private ItemCallback triggerListener;


    private int left;
    private int top;

    private int width, height;

    public EleSummaryView(Context c, SummaryControlElementInfo layoutAttributes,
                          LayoutAttributes elementInfo, List<OCSEffectInfo> effects) {
        super(c);
        this.elementInfo = layoutAttributes;
        this.layoutAttributes = elementInfo;
        this.effects = effects;
        applyLayout();

    }

    private void applyLayout() {

        left = (int) layoutAttributes.getX();
        top = (int) layoutAttributes.getY();


        width = (int) layoutAttributes.getWidth();
        height = (int) layoutAttributes.getHeight();

        // Alpha 0 makes the overridden setAlpha set GONE before the first layout.
        setAlpha(layoutAttributes.getAlpha());

        setRotation(layoutAttributes.getRotation());
        if (effects != null && effects.size() > 0) {
            effectPlayer = new EffectPlayer(this, effects);
            effectPlayer.reset();
        }
        updateLayout(false);
    }


    @Override
    public void onReady() {
        updateLayout(false);

        if (effectPlayer != null) {
            effectPlayer.prepare();
            effectPlayer.play();
        }
    }

    public void showGroup(List<EleGroupView> eleList) {
        // A completed study selects the learned group id, otherwise the unlearned one; example:
        // completed with learned id "A" shows the group whose view id is "A".
        boolean completed = PlayerBusiness.getInstance().isStudyCompleted();
        String groupId = completed ? elementInfo.getIsLearnGroupId() : elementInfo.getUnlearnGroupId();

        EleGroupView summaryGroup = null;
        // True when progress counts at least one widget; at zero, the fixed-id children are hidden
        // in every group, not just the shown one.
        boolean isCWE = PracticeProgress.getInstance().getTotalWidgetNum() > 0;

        for (int i = 0; i < eleList.size(); i++) {
            EleGroupView group = eleList.get(i);

            // Groups that don't match become INVISIBLE and keep their layout space; if several
            // match, all are shown but only the last one is moved here.
            if (groupId.equals(group.getViewId())) {
                group.setVisibility(VISIBLE);
                summaryGroup = group;
            } else {
                group.setVisibility(INVISIBLE);
            }

            if (!isCWE) {
                removeCWEWidgets(group);
            }
        }


        // With no matching group, this view's children are left unchanged.
        if (null != summaryGroup) {
            // A view that already has a parent cannot be added again, so it is detached from its
            // current parent first.
            if (null != summaryGroup.getParent()) {
                ((ViewGroup) summaryGroup.getParent()).removeView(summaryGroup);
            }

            addView(summaryGroup);
        }
    }

    /**
     * View ids of children that are hidden when no widgets are counted.
     */
    public static final String CHILD_HIDE_ID_1 = "1515049930";
    public static final String CHILD_HIDE_ID_2 = "1515049931";

    private void removeCWEWidgets(EleGroupView group) {
        int count = group.getChildCount();

        // Checks direct children only, so nested views with these ids are not searched; the hidden
        // ones use GONE and give up their space.
        for (int i = 0; i < count; i++) {
            View child = group.getChildAt(i);
            if (child instanceof ElementContract.IdentifiableView) {
                String id = ((ElementContract.IdentifiableView) child).getViewId();

                if (CHILD_HIDE_ID_2.equals(id) || CHILD_HIDE_ID_1.equals(id)) {
                    child.setVisibility(GONE);
                }
            }
        }

    }

    @Override
    public void clear() {
        if (effectPlayer != null) {

            clearAnimation();
            effectPlayer.reset();
        }
    }

    @Override
    public void updateLayout(boolean xmlWidth) {
        float scale = ScreenAdapter.getRelativeScale();

        // Example: a relayout at relative scale 0.8 turns a translationX of 50 into 40; a forced
        // call with xmlWidth true at an unchanged scale multiplies by that scale again.
        if (this.scale != scale || xmlWidth) {
            this.scale = scale;
            // x and width round with scaleFloatToPx, y and height with the ceiling variant.
            setLayoutParams(DeviceUtils2.createLayoutParams(
                    ScreenAdapter.getInstance().scaleFloatToPx(left),
                    ScreenAdapter.getInstance().scaleFloatToPxCeil(top),
                    ScreenAdapter.getInstance().scaleFloatToPx(width),
                    ScreenAdapter.getInstance().scaleFloatToPxCeil(height)));

            setTranslationX(getTranslationX() * this.scale);
            setTranslationY(getTranslationY() * this.scale);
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
        return getVisibility() == VISIBLE && getAlpha() > 0f;
    }

    @Override
    public void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);

        // Reports visible only when alpha is non-zero and changedView, possibly an ancestor,
        // became VISIBLE.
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
        // Returns false, where the radio button element returns true.
        return false;
    }

    @Override
    public void setAlpha(float alpha) {
        super.setAlpha(alpha);
        // Exactly 0 hides with GONE; every other value shows the view.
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
