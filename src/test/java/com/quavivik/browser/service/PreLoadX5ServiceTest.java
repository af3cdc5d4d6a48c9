package com.quavivik.browser.service;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The X5 core preload: the service prepares the engine and stops itself once the WebView is
 * ready (here the system WebView the engine falls back to).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
// A sandbox of its own (the graphics mode is part of Robolectric's sandbox key): the X5 SDK
// answers one pre-init per class loader, and in the shared sandbox an earlier test's WebView
// has already had it.
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PreLoadX5ServiceTest {

    @Test
    public void preloadFinishesAndStopsItself() throws Exception {
        ServiceController<PreLoadX5Service> controller = Robolectric.buildService(PreLoadX5Service.class).create();
        controller.startCommand(0, 1);
        PreLoadX5Service service = controller.get();
        for (int i = 0; i < 50 && !service.isViewInitFinished(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(100);
        }
        assertTrue(service.isViewInitFinished());
        assertTrue(shadowOf(service).isStoppedBySelf());
    }
}
