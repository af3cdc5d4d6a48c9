/*
 * Drives a view's opacity from a list of timed effects on the current page. Callers pass the
 * playback time in milliseconds to updateAlpha on each tick. It reads the current page from the
 * PlayerBusiness singleton and derives each effect's absolute trigger time. From the fade effects
 * it settles a target alpha, and it starts a blink for any blink effect due within the next
 * second. Every animator goes through startAnimator into a shared list, so resetAlpha can cancel
 * them all and restore the starting opacity.
 */
package app.effect;

import android.animation.ObjectAnimator;
import android.view.View;

import com.quavivik.ocs.player.djinni.EffectInfo;
import com.quavivik.ocs.player.djinni.PageInfo;

import app.player2.PlayerBusiness;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Animation 动画效果实现类
 */
public class EffectAnimator
{
    /**
     * Values compared with an effect's type; updateAlpha ignores any other type.
     */
    private static final int TYPE_FADE_IN = 0;
    private static final int TYPE_FADE_OUT = 1;
    private static final int TYPE_BLINK = 2;

    /**
     * Values compared with an effect's effect value. In this class only HIDE and LOOP change
     * behaviour: they make fade effects animate rather than jump.
     */
    private static final int EFFECT_NONE = 0;

    private static final int EFFECT_SHOW = 1;

    private static final int EFFECT_HIDE = 2;

    private static final int EFFECT_PAUSE = 3;

    private static final int EFFECT_LOOP = 4;

    private static final int EFFECT_SKIP = 5;

    private List<EffectInfo> effects;
    private View target;
    private final List<ObjectAnimator> animators = new ArrayList<>();

    public EffectAnimator(View target, List<EffectInfo> effects)
    {
        this.effects = effects;
        this.target = target;
    }

    private void flashView()
    {
        ObjectAnimator anim = ObjectAnimator.ofFloat(target, View.ALPHA, 0F, 1F);
        // Seven repeats give eight 150 ms passes from 0 to 1, about 1.2 s of flicker that ends
        // fully opaque.
        anim.setRepeatCount(7);
        anim.setDuration(150);
        startAnimator(anim);
    }

    private void startAnimator(ObjectAnimator anim)
    {
        // Drops animators that are no longer started, such as finished ones, so the list holds
        // only live animations and does not grow with every tick.
        for (Iterator<ObjectAnimator> it = animators.iterator(); it.hasNext();)
        {
            if (!it.next().isStarted())
                it.remove();
        }
        animators.add(anim);
        anim.start();
    }

    private void fadeIn()
    {
        ObjectAnimator anim = ObjectAnimator.ofFloat(target, View.ALPHA, 0F, 1F);
        anim.setDuration(300);
        startAnimator(anim);
    }

    private void fadeOut()
    {
        ObjectAnimator anim = ObjectAnimator.ofFloat(target, View.ALPHA, 1F, 0F);
        anim.setDuration(300);
        startAnimator(anim);
    }

    public void updateAlpha(long currentTime)
    {
        float targetAlpha = target.getAlpha();
        boolean forceRefresh = false;

        // A page index at or past the page count leaves alpha untouched.
        int pageIndex = PlayerBusiness.getInstance().getCurrentPageIndex();
        if (pageIndex >= PlayerBusiness.getInstance().getPageCount())
            return;

        PageInfo currentPage = PlayerBusiness.getInstance().getPage(pageIndex);
        for (int i = 0; i < effects.size(); i++)
        {
            EffectInfo effect = effects.get(i);

            // Scaled by 1000 to compare with currentTime; e.g. a page start of 10 and a trigger of
            // 2.5 give 12500.
            double triggerTime = (currentPage.getStartTime() + effect.getTriggerTime()) * 1000;
            if (effect.getType() == TYPE_FADE_IN || effect.getType() == TYPE_FADE_OUT)
            {
                if (effect.getEffectValue() == EFFECT_HIDE || effect.getEffectValue() == EFFECT_LOOP)
                    forceRefresh = true;

                // Later effects overwrite earlier ones, so the last passed fade wins. For example,
                // a fade-in at 12000 and a fade-out at 15000 give 1 at 13000 and 0 at 16000.
                if (currentTime >= triggerTime)
                {
                    if (effect.getType() == TYPE_FADE_IN)
                        targetAlpha = 1F;
                    else if (effect.getType() == TYPE_FADE_OUT)
                        targetAlpha = 0F;
                }
                else if (i == 0 && effect.getType() == TYPE_FADE_IN)
                {
                    targetAlpha = 0F;
                }
            }
            else if (effect.getType() == TYPE_BLINK)
            {
                // Positive while the blink is still ahead, so it fires on any tick from 999 ms
                // before the trigger up to the trigger itself.
                int interval = (int) (triggerTime - currentTime);
                if (interval < 1000 && interval >= 0)
                {
                    flashView();
                }
            }
        }

        // Alpha changes only when the view sits at the opposite extreme. A view at 0.4 during a
        // running fade returns here, so the fade is not restarted each tick.
        if (targetAlpha == 1F && target.getAlpha() != 0)
            return;

        if (targetAlpha == 0F && target.getAlpha() != 1)
            return;

        // With a hide or loop fade present, the change is a 300 ms animation toward the target
        // instead of an immediate jump.
        if (forceRefresh)
        {
            float curAlpha = target.getAlpha();
            if (curAlpha > targetAlpha)
            {
                fadeOut();
            }
            else
            {
                fadeIn();
            }
        }
        else
        {
            target.setAlpha(targetAlpha);
        }
    }

    /**
     * Cancels the tracked animators, then sets alpha to 0 when the first effect is a fade-in, else
     * to 1. A null or empty list leaves alpha as it is.
     */
    public void resetAlpha()
    {
        target.clearAnimation();
        for (ObjectAnimator anim : animators)
            anim.cancel();
        animators.clear();
        if (effects != null && effects.size() > 0)
        {
            if (effects.get(0).getType() == TYPE_FADE_IN)
                target.setAlpha(0f);
            else
                target.setAlpha(1f);
        }
    }
}
