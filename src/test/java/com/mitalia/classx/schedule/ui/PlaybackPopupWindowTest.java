package com.mitalia.classx.schedule.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.app.Application;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mitalia.classx.R;
import com.mitalia.classx.course.bean.Review;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PlaybackPopupWindowTest {

    @Test
    public void choosingAReplayReportsItsIdsAndCloses() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        String[] chosen = new String[2];
        PlaybackPopupWindow popup = new PlaybackPopupWindow(activity, Arrays.asList(
                new Review("2026-12-01T10:00:00", 1, 60, "2026-12-01T11:00:00", "501", "71", 1),
                new Review("2026-12-02T09:30:00", 2, 60, "2026-12-02T10:30:00", "502", "72", 1)),
                "Lesson", (ocsId, classScheduleId) -> {
                    chosen[0] = ocsId;
                    chosen[1] = classScheduleId;
                });
        popup.showAtLocation(activity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
        View content = popup.getContentView();
        content.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        content.layout(0, 0, 1080, 1920);
        RecyclerView list = content.findViewById(R.id.rv_playback);
        assertEquals(2, list.getChildCount());
        assertEquals("2026-12-02 09:30", ((TextView) list.getChildAt(1).findViewById(R.id.tv_title)).getText().toString());

        list.getChildAt(1).performClick();

        assertEquals("502", chosen[0]);
        assertEquals("72", chosen[1]);
        assertFalse(popup.isShowing());
    }
}
