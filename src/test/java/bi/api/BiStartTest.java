package bi.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

import com.quavivik.journalbi.journal.BIJournalService;

import com.google.gson.Gson;
import com.google.gson.JsonParser;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import app.share.ShareChannel;
import app.share.ShareManager;
import app.share.ShareReporter;
import app.share.model.ShareModel;
import app.ui.AppStart;
import bi.db.EventDbHelper;
import bi.device.DeviceInfo;
import bi.device.SessionTracker;
import doraemon.journal.JournalServiceClient;
import bi.db.LogRecord;
import sdk.device.TraceIdProvider;

@RunWith(RobolectricTestRunner.class)
// The start-up it runs (account, browser and BI SDKs) is once per process: a sandbox of its own
// (a distinct instrumentation config) keeps it from the other tests, as a fresh process would.
@Config(instrumentedPackages = "bi.api")
public class BiStartTest {

    @Rule
    public final AppStart start = new AppStart();

    @Test
    public void afterTheStartAShareReportIsKeptInTheEventDatabase() throws Exception {
        start.start();
        Application app = RuntimeEnvironment.getApplication();
        EventDbHelper db = shareWithNoClient(app);
        LogRecord row = db.queryPendingLogs(1).get(0);
        String log = row.toData(app);
        assertTrue(log, log.contains(ShareReporter.CODE_NO_CLIENT) && log.contains("Lesson 3") && log.contains("CHANNEL_WX_FRIEND"));
        // it carries the device (its id) and the trace number: the trace id the app keeps (once a process), encoded
        String traceId = TraceIdProvider.getInstance().getTraceId(app);
        String tracetNo = Base64.getEncoder().encodeToString(traceId.getBytes(StandardCharsets.UTF_8));
        String json = new Gson().toJson(JsonParser.parseString(log)).replace("\\u003d", "=");
        assertTrue(json, json.contains("\"tracet_no\":\"" + tracetNo + "\"") && json.contains(DeviceInfo.getDeviceId(app)));
    }

    @Test
    public void intentsQueuedBeforeTheServiceBindsGoOverOneBindingThatIsReleased() throws Exception {
        start.start();
        Application app = RuntimeEnvironment.getApplication();
        BIJournalService service = Robolectric.buildService(BIJournalService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, BIJournalService.class), service.onBind(null));
        // two session changes queued as startServiceSafely queues them in the foreground, the
        // second before the first's bind has answered
        for (String id : new String[] {"session-1", "session-2"}) {
            JournalServiceClient.getInstance().enqueue(new Intent(app, BIJournalService.class)
                    .setAction(BIJournalService.ACTION_SESSION).putExtra(BIJournalService.EXTRA_SESSION_ID, id));
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("session-2", SessionTracker.getInstance().getSessionId(app));
        // the queue sent, the client holds no binding to the service
        assertTrue(shadowOf(app).getBoundServiceConnections().isEmpty());
    }

    /** Shares lesson 3 with no client and runs the BI journal service until the report is kept. */
    static EventDbHelper shareWithNoClient(Application app) throws InterruptedException {
        BIJournalService service = Robolectric.buildService(BIJournalService.class).create().get();
        // what DummyActivity runs when WeChat is missing; the report goes through the app's
        // analytics to the tracker and the BI journal that the start-up registered
        ShareManager.getInstance(app).dispatchNoClient(app,
                ShareModel.create().title("Lesson 3").link("https://share-host.example/l/3"), ShareChannel.CHANNEL_WX_FRIEND);
        EventDbHelper db = EventDbHelper.getInstance(app);
        int startId = 0;
        for (int i = 0; i < 100 && db.countEntries() == 0; i++) {
            Intent intent;
            while ((intent = shadowOf(app).getNextStartedService()) != null) {
                if (BIJournalService.class.getName().equals(intent.getComponent().getClassName())) {
                    service.onStartCommand(intent, 0, ++startId);
                }
            }
            Thread.sleep(15);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return db;
    }
}
