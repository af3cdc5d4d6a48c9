package tracking.facade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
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
import app.journal.task.JournalHandler;
import app.journal.task.TaskCounter;
import app.di.component.ServerUrls;
import bi.api.BiManager;
import bi.db.EventDbHelper;
import bi.db.LogRecord;
import doraemon.DoraemonApp;
import doraemon.journal.JournalReporter;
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
        // The event database is a process-wide singleton: start each test without rows.
        EventDbHelper db = EventDbHelper.getInstance(app);
        for (LogRecord row : db.queryPendingLogs(1000)) {
            db.updateStatus(row.getId(), LogRecord.UploadStatus.UPLOADED);
        }
        db.deleteUploaded();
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
    public void aPageShownThenLeftIsOneActivityLogAndTwoLogsGoAsOneBundle() throws Exception {
        JournalReporter.getInstance().onPageStart("CourseActivity", null);
        JournalReporter.getInstance().onPageEnd("CourseActivity", null);
        HashMap<String, String> values = new HashMap<>();
        values.put("course", "101");
        AnalyticsFacade.trackMapEvent("CourseFragment", "click_buy", values);

        EventDbHelper db = EventDbHelper.getInstance(app);
        // The start only waits for its end; the pair and the event are stored.
        pumpUntil(() -> db.countEntries() == 2, Duration.ofSeconds(1));
        pumpUntil(() -> !posts("bi-upload-log").isEmpty(), Duration.ofSeconds(40));

        String bundle = posts("bi-upload-log").get(0).get("content").getAsString();
        assertTrue(bundle, bundle.contains("CourseActivity") && bundle.contains("click_buy"));
        assertTrue(posts("bi-post-event").isEmpty() && posts("bi-post-activity-log").isEmpty());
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

    @Test
    public void aRunnableTakenBackFromTheJournalQueueNeverRunsAndLeavesTheTaskCountAsItWas() {
        // a handler on the service's task count, as the upload manager builds its own
        TaskCounter count = service.getTaskManager();
        int before = count.getCount();
        JournalHandler handler = new JournalHandler(count);
        boolean[] ran = {false};
        Runnable upload = () -> ran[0] = true;
        handler.postDelayed(upload, 5000);
        handler.removeCallbacks(upload);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertFalse(ran[0]);
        assertEquals(before, count.getCount());
    }

    @Test
    public void messagesTakenBackFromTheJournalQueueLetTheIdleServiceStop() {
        TaskCounter count = service.getTaskManager();
        int before = count.getCount();
        JournalHandler handler = new JournalHandler(count);
        handler.sendEmptyMessageDelayed(7, 60000);
        handler.sendEmptyMessageDelayed(7, 60000);
        handler.removeMessages(7);
        assertEquals(before, count.getCount());
        // nothing left under that code
        handler.removeMessages(7);
        assertEquals(before, count.getCount());
        // the service's idle check (every 10 s) finds no task and stops it
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertTrue(shadowOf(service).isStoppedBySelf());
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
