package com.quavivik.ocs.playv5.widget;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Application;
import android.text.SpannableStringBuilder;
import android.view.View;
import android.widget.TextView;

import com.quavivik.ocs.player.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class OCSPlayErrorViewTest {

    @Test
    public void errorWithoutRetryHidesRefreshUntilARetryErrorAndRoutesTaps() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        OCSPlayErrorView view = new OCSPlayErrorView(activity);
        activity.setContentView(view);
        List<String> taps = new ArrayList<>();
        view.setOCSPlayErrorListener(new OCSPlayErrorView.ErrorActionListener() {
            @Override
            public void onBackClicked(View v) {
                taps.add("back");
            }

            @Override
            public void onRefreshClicked(View v) {
                taps.add("refresh");
            }
        });
        View refresh = view.findViewById(R.id.btn_refresh);

        view.showSpannableErrorWithRetry(new SpannableStringBuilder("rights expired"), "Retry", false);
        assertEquals(View.GONE, refresh.getVisibility());
        view.showError("network error", "Retry");
        assertEquals(View.GONE, refresh.getVisibility());
        assertEquals("network error", ((TextView) view.findViewById(R.id.tv_error_message)).getText().toString());

        view.showSpannableErrorWithRetry(new SpannableStringBuilder("decrypt failed"), "Retry", true);
        assertEquals(View.VISIBLE, refresh.getVisibility());
        refresh.performClick();
        view.findViewById(R.id.iv_back).performClick();
        assertEquals(List.of("refresh", "back"), taps);

        view.hideErrorView();
        assertEquals(View.GONE, view.getVisibility());
        assertEquals(View.INVISIBLE, view.findViewById(R.id.iv_loading).getVisibility());
    }
}
