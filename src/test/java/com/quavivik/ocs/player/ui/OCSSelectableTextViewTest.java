package com.quavivik.ocs.player.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.app.Application;
import android.os.SystemClock;
import android.text.Layout;
import android.view.MotionEvent;
import android.view.View;

import com.quavivik.supermenu.SuperMenuManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class OCSSelectableTextViewTest {

    @After
    public void tearDown() {
        OCSSelectableTextView.setEnable(false);
        SuperMenuManager.hideFloatWindow();
    }

    private OCSSelectableTextView longPressAt(int charIndex) {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        OCSSelectableTextView view = new OCSSelectableTextView(activity);
        view.setText("hello world");
        activity.setContentView(view);
        view.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1000, 200);
        Layout layout = view.getLayout();
        float y = (layout.getLineTop(0) + layout.getLineBottom(0)) / 2f + view.getTotalPaddingTop();
        float x = 0;
        while (view.getOffsetForPosition(x, y) < charIndex) {
            x += 0.25f;
        }
        long now = SystemClock.uptimeMillis();
        MotionEvent down = MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0);
        view.onTouchEvent(down);
        view.performLongClick();
        return view;
    }

    @Test
    public void longPressShowsTheWordUnderTheFingerOnlyWhileEnabled() {
        OCSSelectableTextView.setEnable(true);
        OCSSelectableTextView view = longPressAt(8);
        assertEquals("world", view.getSelectedText().toString());
        assertEquals("world", SuperMenuManager.getShownWord().toString());

        SuperMenuManager.hideFloatWindow();
        OCSSelectableTextView.setEnable(false);
        view = longPressAt(1);
        assertNull(SuperMenuManager.getShownWord());
        assertEquals("", view.getSelectedText().toString());
    }
}
