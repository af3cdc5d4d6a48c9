package com.quavivik.ocs.playv5.widget.loading;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quavivik.ocs.player.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class OCSPlayerLoadingViewTest {

    @Test
    public void loadingErrorShowsItsTextAndRetriesOnTapUntilLoadingAgain() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RelativeLayout root = new RelativeLayout(activity);
        activity.setContentView(root);
        OCSPlayerLoadingView view = new OCSPlayerLoadingView(activity);
        root.addView(view);
        assertEquals(View.GONE, view.getVisibility());

        final int[] retries = {0};
        view.showWithAction(null, v -> retries[0]++);
        TextView text = view.findViewById(R.id.tv_loading);
        assertEquals(View.VISIBLE, text.getVisibility());
        assertEquals(activity.getString(R.string.ocs_loading_error), text.getText().toString());
        view.performClick();
        assertEquals(1, retries[0]);

        view.showMessage("loading");
        assertEquals(View.GONE, text.getVisibility());
        view.performClick();
        assertEquals(1, retries[0]);

        view.hide();
        assertEquals(View.GONE, view.getVisibility());
        assertTrue(view.findViewById(R.id.progress).getVisibility() == View.GONE);
    }
}
