package com.mitalia.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.preference.PreferenceManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import app.core.SdkConfig;
import app.di.component.ServerUrls;
import network.call.Response2;
import stubserver.StubServer;

/**
 * The OCS user signature from the lessons host, which the server setting points at this machine.
 * OCSApiFactory reads the setting once per class loader: a sandbox of its own (a distinct
 * instrumentation config), so no other test's server is the one it keeps.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, instrumentedPackages = "com.mitalia.player.ocsapi")
public class OCSApiTest {
    private StubServer server;
    private String base;

    @Before
    public void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        SdkConfig.getInstance().initLiteWithConfig(app, "1.0", "test");
        SdkConfig.getInstance().setApplication(app);
        server = new StubServer();
        base = server.start();
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString(ServerUrls.PREF_SERVER_URL, base).commit();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void userSignForACoursewareOfTheUsersOrganisation() throws Exception {
        assertEquals(base, ServerUrls.getBaseUrl());
        String token = server.store().issueTokens("10001").get("access_token").getAsString();
        OCSApi api = OCSApiFactory.INSTANCE.create(OCSApi.class);

        Response2<UserSign> response = api.getUserSign(token, "demo", 500001L, "").execute();
        assertTrue(response.isSuccessful());
        assertFalse(response.getBody().getUsersign().isEmpty());

        // Another organisation's courseware, or no token, gives no signature.
        assertFalse(api.getUserSign(token, "other-org", 500001L, "").execute().isSuccessful());
        assertFalse(api.getUserSign("", "demo", 500001L, "").execute().isSuccessful());
    }
}
