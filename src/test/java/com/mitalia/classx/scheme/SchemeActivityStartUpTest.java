package com.mitalia.classx.scheme;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.mitalia.classx.Session;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import app.di.component.AppInitializer;
import stubserver.StubServer;

/** A classx: link as the app's first screen, in a sandbox of its own (a process the start-up never ran in). */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.mitalia.classx.scheme.startup")
public class SchemeActivityStartUpTest {

    @Test
    public void theStartUpWaitsForAgreeOnTheLinksAgreement() throws Exception {
        StubServer server = new StubServer();
        String base = server.start();
        try {
            Session.useServer(base);
            SchemeActivityTest.open("classx://www.example/live/3");
            assertFalse(AppInitializer.INSTANCE.getInitialized());
            Session.agree();
            assertTrue(AppInitializer.INSTANCE.getInitialized());
        } finally {
            server.stop();
        }
    }
}
