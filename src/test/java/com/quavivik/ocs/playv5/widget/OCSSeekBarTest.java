package com.quavivik.ocs.playv5.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.app.Activity;
import android.app.Application;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;

import app.config.PageTiming;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class OCSSeekBarTest {

    private static void tap(View view, float x) {
        long t = SystemClock.uptimeMillis();
        view.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 10, 0));
        view.onTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, 10, 0));
    }

    @Test
    public void tapOnAWidgetPageMarkOpensThatPageOnlyWhileMarksAreOn() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        OCSSeekBar bar = new OCSSeekBar(activity);
        bar.setPadding(0, 0, 0, 0);
        bar.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20, View.MeasureSpec.EXACTLY));
        bar.layout(0, 0, 1000, 20);
        bar.setMax(60000);
        PageTiming quiz = new PageTiming(3, 30000, 40000);
        bar.setRulerList(Arrays.asList(new PageTiming(1, 6000, 12000), quiz));
        final PageTiming[] opened = {null};
        bar.setOnRuleClickListener(timing -> opened[0] = timing);

        tap(bar, 500);
        assertSame(quiz, opened[0]);
        assertEquals(0, bar.getProgress());

        opened[0] = null;
        tap(bar, 300);
        assertNull(opened[0]);

        bar.setRuleEnable(false);
        tap(bar, 500);
        assertNull(opened[0]);
    }
}
