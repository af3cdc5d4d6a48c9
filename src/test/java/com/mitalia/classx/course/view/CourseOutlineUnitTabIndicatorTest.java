package com.mitalia.classx.course.view;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Application;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mitalia.classx.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The course outline's unit tabs: one a unit, the selected one marked, taps and the pager both select. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CourseOutlineUnitTabIndicatorTest {

    @Test
    public void aTappedUnitIsMarkedAndReportedAsNotFromThePager() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        CourseOutlineUnitTabIndicator indicator = new CourseOutlineUnitTabIndicator(activity);
        List<String> selected = new ArrayList<>();
        indicator.setTabSelectedListener((position, fromUser) -> selected.add(position + "/" + fromUser));
        indicator.setTabDataList(Arrays.asList("Unit 1", "Unit 2", "Unit 3"));
        ViewGroup tabs = (ViewGroup) indicator.getChildAt(0);
        assertEquals(3, tabs.getChildCount());
        assertEquals("Unit 2", ((TextView) tabs.getChildAt(1).findViewById(R.id.tab_name)).getText().toString());
        assertEquals(View.VISIBLE, tabs.getChildAt(0).findViewById(R.id.tab_indicator).getVisibility());

        tabs.getChildAt(2).performClick();
        indicator.selectTab(1, true);
        indicator.selectTab(7, true);
        assertEquals(Arrays.asList("2/false", "1/true"), selected);
        assertEquals(View.INVISIBLE, tabs.getChildAt(2).findViewById(R.id.tab_indicator).getVisibility());
        assertEquals(View.VISIBLE, tabs.getChildAt(1).findViewById(R.id.tab_indicator).getVisibility());
    }
}
