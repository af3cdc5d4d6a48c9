package com.quavivik.ocs.playv5.widget;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Application;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FlowLayoutTest {

    private static void layOut(FlowLayout flow) {
        flow.measure(View.MeasureSpec.makeMeasureSpec(250, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        flow.layout(0, 0, 250, flow.getMeasuredHeight());
    }

    @Test
    public void rowsWrapAtTheWidthAndFollowTheFlowGravity() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FlowLayout flow = new FlowLayout(activity);
        for (int i = 0; i < 3; i++) {
            flow.addView(new View(activity), new ViewGroup.LayoutParams(100, 40));
        }
        flow.setSpacing(10, 5);

        layOut(flow);
        assertEquals(110, flow.getChildAt(1).getLeft());
        assertEquals(0, flow.getChildAt(2).getLeft());
        assertEquals(45, flow.getChildAt(2).getTop());
        assertEquals(85, flow.getMeasuredHeight());

        flow.setGravity(0);
        layOut(flow);
        assertEquals(20, flow.getChildAt(0).getLeft());
        assertEquals(75, flow.getChildAt(2).getLeft());

        flow.setGravity(2);
        layOut(flow);
        assertEquals(90, flow.getChildAt(2).getTop());
        assertEquals(75, flow.getChildAt(1).getLeft());
    }
}
