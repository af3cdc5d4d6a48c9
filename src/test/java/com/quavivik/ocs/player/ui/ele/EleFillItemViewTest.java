package com.quavivik.ocs.player.ui.ele;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.app.Application;
import android.view.View;

import com.quavivik.ocs.player.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class EleFillItemViewTest {

    private static EleFillItemView item(String correct, String typed) {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        EleFillItemView item = new EleFillItemView(activity);
        item.bindListener(null, correct);
        item.setAnswer(typed);
        item.confirm();
        return item;
    }

    @Test
    public void aMatchingAnswerShowsTheRightMarkAndLocksTheInput() {
        EleFillItemView item = item(" apple ", "apple");
        assertEquals(View.VISIBLE, item.findViewById(R.id.imgRight).getVisibility());
        assertEquals(View.GONE, item.findViewById(R.id.imgWrong).getVisibility());
        assertFalse(item.findViewById(R.id.myTxt).isEnabled());
    }

    @Test
    public void anotherAnswerShowsTheWrongMark() {
        EleFillItemView item = item("apple", "pear");
        assertEquals(View.GONE, item.findViewById(R.id.imgRight).getVisibility());
        assertEquals(View.VISIBLE, item.findViewById(R.id.imgWrong).getVisibility());
    }

    /** Any "/" alternative counts, with its end punctuation and contractions as the learner may write them. */
    @Test
    public void anAlternativeWrittenInLongFormCounts() {
        EleFillItemView item = item("No./I can't swim.", "i cannot swim");
        assertEquals(View.VISIBLE, item.findViewById(R.id.imgRight).getVisibility());
    }
}
