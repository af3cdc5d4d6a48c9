package com.quavivik.supermenu.controller;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.quavivik.supermenu.R;
import com.quavivik.supermenu.client.TranslateInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** A word's dictionary page shows its phonetic symbols and its definitions without markup. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SplitPagerAdapterTest {

    @Test
    public void aPageShowsTheSymbolsAndPlainDefinitionsOfItsEntry() {
        String json = "{\"entries\":[{"
                + "\"pronounces\":[{\"type\":2,\"value\":\"həˈləʊ\",\"audioUrl\":\"\"},"
                + "{\"type\":1,\"value\":\"hello\"}],"
                + "\"partOfSpeeches\":[{\"typeString\":\"int.\",\"definitions\":"
                + "[{\"value\":\"<b>hi</b> &amp; hey\"},{\"value\":\"a greeting\"}]}]}]}";
        TranslateInfo.DataBean word = new Gson().fromJson(json, TranslateInfo.DataBean.class);
        Application app = RuntimeEnvironment.getApplication();
        SplitPagerAdapter adapter = new SplitPagerAdapter(app, word);

        View page = (View) adapter.instantiateItem(new FrameLayout(app), 0);

        assertEquals(1, adapter.getCount());
        // A type-1 (plain) pronunciation adds no symbol; no audio hides the play button.
        assertEquals("[həˈləʊ] ", ((TextView) page.findViewById(R.id.sword_popup_tv_symbol)).getText().toString());
        assertEquals(View.GONE, page.findViewById(R.id.sword_popup_img_playsound).getVisibility());
        LinearLayout rows = page.findViewById(R.id.layout);
        assertEquals("int.", ((TextView) rows.getChildAt(0).findViewById(R.id.sword_popup_tv_type)).getText().toString());
        assertEquals("hi & hey\na greeting",
                ((TextView) rows.getChildAt(0).findViewById(R.id.sword_popup_content)).getText().toString());
    }
}
