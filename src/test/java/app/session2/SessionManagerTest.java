package app.session2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.quavivik.common.preference.PreferenceHelper;
import com.quavivik.journalbi.journal.BIJournalService;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import app.ui.AppStart;
import bi.api.BiManager;

/**
 * The BI session id, after the app's start-up registered its BI SDK: made on a page's resume when
 * the last activity is over 30 s old, saved, told to the BI journal service, carried by the records.
 */
@RunWith(RobolectricTestRunner.class)
// BiStartTest's sandbox: the start-up (account, browser and BI SDKs) runs once a process
@Config(instrumentedPackages = "bi.api")
public class SessionManagerTest {

    @Rule
    public final AppStart start = new AppStart();

    /** A page's resume reported to the BI SDK; the session id it told the journal service, if any. */
    private static String resume(Application app) {
        BiManager.getApi().onResume(app);
        String told = null;
        for (Intent intent; (intent = shadowOf(app).getNextStartedService()) != null; ) {
            if (BIJournalService.ACTION_SESSION.equals(intent.getAction())) {
                told = intent.getStringExtra(BIJournalService.EXTRA_SESSION_ID);
                // the service takes it, as the system hands it the intent
                Robolectric.buildService(BIJournalService.class).create().get().onStartCommand(intent, 0, 1);
            }
        }
        return told;
    }

    @Test
    public void aResumeAfter30sWithoutActivityStartsASessionThatTheRecordsCarry() throws Exception {
        start.start();
        Application app = RuntimeEnvironment.getApplication();

        // the last activity kept (a pause's time) 31 s ago: a new session
        PreferenceHelper.getInstance(app).putLong("bisdk_pre_session_time", System.currentTimeMillis() - 31_000);
        String id = resume(app);
        assertNotNull(id);
        assertEquals(id, BiManager.getSavedSession(app));
        assertEquals(id, BiManager.getApi().getParams(app).get("session_id"));

        // a pause, and a resume within 30 s: the same session
        BiManager.getApi().onPause(app);
        assertNull(resume(app));
        assertEquals(id, BiManager.getApi().getParams(app).get("session_id"));
    }
}
