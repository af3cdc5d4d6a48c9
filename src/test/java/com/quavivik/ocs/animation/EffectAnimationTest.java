package com.quavivik.ocs.animation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.quavivik.ocs.animation.animations.AlphaEffectAnimation;
import com.quavivik.ocs.animation.animations.EffectAnimSet;
import com.quavivik.ocs.animation.animations.TextBoldEffectAnimation;
import com.quavivik.ocs.animation.anims.BaseAnimation;
import com.quavivik.ocs.animation.anims.FadeInAnimation;
import com.quavivik.ocs.animation.interfaces.IAnimationListener;
import com.quavivik.ocs.animation.manager.EffectAnimManager;
import com.quavivik.ocs.animation.parameter.Parameter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class EffectAnimationTest {

    private static Parameter parameter(String id) {
        Parameter p = new Parameter();
        p.id = id;
        p.duration = 400;
        p.alpha = 0.8f;
        return p;
    }

    @Test
    public void alphaEffectFadesInToTheElementsAlpha() {
        View view = new View(RuntimeEnvironment.getApplication());
        AlphaEffectAnimation animation = new AlphaEffectAnimation();
        animation.setAnimationParameter(view, parameter("e1"), null);

        animation.executeAnimation();
        assertTrue(animation.isAnimationRunning());
        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
        assertTrue(view.getAlpha() > 0f && view.getAlpha() < 0.8f);

        animation.endAnimation();
        assertEquals(0.8f, view.getAlpha(), 0.001f);
        assertTrue(animation.isAnimationEnd());
        assertTrue(animation.compare(parameter("e1")));
        assertFalse(animation.compare(parameter("e2")));

        animation.resetAnimation();
        assertFalse(animation.isAnimationEnd());
    }

    @Test
    public void boldEffectGrowsOverItsCharacterRange() {
        TextView text = new TextView(RuntimeEnvironment.getApplication());
        text.setText("abcdefghij");
        TextBoldEffectAnimation animation = new TextBoldEffectAnimation(2, 6);
        animation.setAnimationParameter(text, parameter("t"), null);

        animation.endAnimation();
        Spanned shown = (Spanned) text.getText();
        StyleSpan[] spans = shown.getSpans(0, shown.length(), StyleSpan.class);
        assertEquals(1, spans.length);
        assertEquals(2, shown.getSpanStart(spans[0]));
        assertEquals(6, shown.getSpanEnd(spans[0]));

        animation.cancelAnimation();
        assertEquals("abcdefghij", text.getText().toString());
        assertFalse(text.getText() instanceof Spanned
                && ((Spanned) text.getText()).getSpans(0, 10, StyleSpan.class).length > 0);
    }

    @Test
    public void managerClearCancelsTheRunningSets() {
        View view = new View(RuntimeEnvironment.getApplication());
        AlphaEffectAnimation animation = new AlphaEffectAnimation();
        animation.setAnimationParameter(view, parameter("e3"), null);
        EffectAnimSet set = EffectAnimManager.getInstance().get("e3");
        set.addAnimation(animation);
        set.execute();
        assertTrue(animation.isAnimationRunning());

        EffectAnimManager.getInstance().clear();
        assertFalse(animation.isAnimationRunning());
        assertFalse(EffectAnimManager.getInstance().get("e3").hasAnimations());
    }

    @Test
    public void fadeInReportsStartAndCompletion() {
        View view = new View(RuntimeEnvironment.getApplication());
        final int[] calls = new int[2];
        FadeInAnimation fade = new FadeInAnimation();
        fade.setAnimationData(view, 300, 0, new IAnimationListener() {
            @Override public void onStart(BaseAnimation a) { calls[0]++; }
            @Override public void onComplete(BaseAnimation a) { calls[1]++; }
            @Override public void onCancel(BaseAnimation a) { }
        });
        fade.executeAnimation();
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);

        assertEquals(1, calls[0]);
        assertEquals(1, calls[1]);
        assertEquals(1f, view.getAlpha(), 0.001f);
    }
}
