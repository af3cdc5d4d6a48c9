package com.quavivik.imageselector.load;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.app.Application;
import android.view.View;
import android.widget.TextView;

import com.quavivik.imageselector.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import image.load.request.state.LoadingStatus;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DataRequestViewTest {

    @Test
    public void statusPanelShowsTipsAndOnlyErrorIsClickable() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        DataRequestView view = new DataRequestView(activity);
        activity.setContentView(view);
        view.layout(0, 0, 100, 100);
        final LoadingStatus[] clicked = {null};
        view.setOnLoadingViewClickListener(status -> clicked[0] = status);

        view.setStatus(LoadingStatus.STATUS_NO_DATA);
        TextView tips = view.findViewById(R.id.empty_tips);
        assertEquals(activity.getString(R.string.image_selector_tips_request_no_data), tips.getText().toString());
        View panel = (View) tips.getParent();
        panel.performClick();
        assertNull(clicked[0]);

        view.showStatus(LoadingStatus.STATUS_ERROR, "offline");
        assertEquals("offline", tips.getText().toString());
        panel.performClick();
        assertEquals(LoadingStatus.STATUS_ERROR, clicked[0]);

        view.setStatus(LoadingStatus.STATUS_IDLE);
        assertEquals(View.GONE, panel.getVisibility());
    }
}
