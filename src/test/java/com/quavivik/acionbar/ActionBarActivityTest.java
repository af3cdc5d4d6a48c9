package com.quavivik.acionbar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.quavivik.imageselector.R;
import com.quavivik.imageselector.SelectImagesActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The action-bar base (ActionBarActivity over AbsActionBarActivity) as the screens built on it use
 * it: the image selector's album, started as its entry screen starts it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ActionBarActivityTest {

    private static SelectImagesActivity album() {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(app, SelectImagesActivity.class).putExtra("key_select_image_max_count", 3);
        return Robolectric.buildActivity(SelectImagesActivity.class, intent).setup().get();
    }

    @Test
    public void theBarShowsTheScreensTitleAndItsBackIconGoesBackOrClosesTheScreen() {
        SelectImagesActivity album = album();
        assertEquals(album.getString(R.string.image_selector_my_picture), album.getHJActionBar().getTitleText().getText().toString());
        // back: the screen's own back step (the album hands back its picks)
        album.getHJActionBar().getBackIcon().performClick();
        assertTrue(album.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(album).getResultCode());

        // in close mode the icon closes the screen without its back step
        SelectImagesActivity closing = album();
        closing.setIsBackButtonBeCloseStatus(true);
        closing.getHJActionBar().getBackIcon().performClick();
        assertTrue(closing.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(closing).getResultCode());
    }
}
