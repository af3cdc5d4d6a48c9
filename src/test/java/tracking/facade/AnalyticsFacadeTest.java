package tracking.facade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.google.gson.JsonObject;
import com.quavivik.doraemon.DoraemonSDK;
import com.quavivik.journalbi.journal.BIJournalService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.HashMap;
import java.util.List;
import java.util.function.BooleanSupplier;

import app.core.SdkConfig;
import app.di.component.ServerUrls;
import bi.api.BiManager;
import bi.db.EventDbHelper;
import doraemon.DoraemonApp;
import stubserver.StubServer;

/**
 * A BI event goes from the facade through the journal service into the event database, and the
 * upload manager posts it to the BI host; a failed post keeps it for the next try.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AnalyticsFacadeTest {
    private final StubServer server = new StubServer();
    private Application app;
    private BIJournalService service;
    private int startId;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        SdkConfig.getInstance().setApplication(app);
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putString(ServerUrls.PREF_SERVER_URL, server.start()).commit();
        // The start-up's registration (ClassXAccountManager): the adapter starts the journal.
        BiManager.register(new DoraemonApp(app, DoraemonSDK.getInstance()));
        service = Robolectric.buildService(BIJournalService.class).create().get();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void aTrackedEventIsStoredThenPostedToTheBiHost() throws Exception {
        HashMap<String, String> values = new HashMap<>();
        values.put("course", "101");
        AnalyticsFacade.trackMapEvent("CourseFragment", "click_buy", values);

        EventDbHelper db = EventDbHelper.getInstance(app);
        pumpUntil(() -> db.countEntries() == 1, Duration.ofSeconds(1));
        pumpUntil(() -> !posts("bi-post-event").isEmpty(), Duration.ofSeconds(40));

        List<JsonObject> posts = posts("bi-post-event");
        assertEquals(1, posts.size());
        String log = posts.get(0).get("content").getAsString();
        assertTrue(log, log.contains("click_buy") && log.contains("101"));
        // Uploaded rows are deleted.
        pumpUntil(() -> db.countEntries() == 0, Duration.ofSeconds(1));
    }

    @Test
    public void aFailedPostKeepsTheEventForTheNextTry() throws Exception {
        server.stop();
        AnalyticsFacade.reportErrorInfo("PlayerActivity", "player", "E42", "decode failed");

        EventDbHelper db = EventDbHelper.getInstance(app);
        pumpUntil(() -> db.countEntries() == 1, Duration.ofSeconds(1));
        // The first scan (6 s) and the 30 s pass both find the host down.
        pumpFor(Duration.ofSeconds(40));
        assertEquals(1, db.countEntries());
        assertTrue(db.queryPendingLogs(1).get(0).toData(app).contains("E42"));
    }

    private List<JsonObject> posts(String path) {
        return server.store().rows("bi_logs").stream()
                .filter(row -> path.equals(row.get("path").getAsString()))
                .collect(java.util.stream.Collectors.toList());
    }

    /** Hands the service the intents the app started it with, runs its threads and the clock. */
    private void pumpUntil(BooleanSupplier done, Duration clock) throws InterruptedException {
        long step = Math.max(1, clock.toMillis() / 100);
        for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
            pumpOnce(Duration.ofMillis(step));
        }
        assertTrue("timed out", done.getAsBoolean());
    }

    private void pumpFor(Duration clock) throws InterruptedException {
        for (int i = 0; i < 100; i++) {
            pumpOnce(clock.dividedBy(100));
        }
    }

    private void pumpOnce(Duration clock) throws InterruptedException {
        Intent intent;
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            if (BIJournalService.class.getName().equals(intent.getComponent().getClassName())) {
                service.onStartCommand(intent, 0, ++startId);
            }
        }
        Thread.sleep(15);
        shadowOf(Looper.getMainLooper()).idleFor(clock);
    }
}
