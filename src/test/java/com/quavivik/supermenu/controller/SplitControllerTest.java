package com.quavivik.supermenu.controller;

import static org.junit.Assert.assertArrayEquals;

import android.app.Application;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SplitControllerTest {

    @After
    public void reset() {
        SplitController.extensionFeatureChar(null);
    }

    @Test
    public void englishWordIsCutAtSeparators() {
        assertArrayEquals(new int[]{6, 11}, SplitController.splitWord(7, "hello world, again"));
        assertArrayEquals(new int[]{0, 5}, SplitController.splitWord(2, "don't stop"));
    }

    @Test
    public void extraFeatureCharsAlsoSeparate() {
        SplitController.extensionFeatureChar(Arrays.asList('o'));
        assertArrayEquals(new int[]{8, 11}, SplitController.splitWord(8, "hello world"));
    }
}
