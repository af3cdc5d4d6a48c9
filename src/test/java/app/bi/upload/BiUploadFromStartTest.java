package app.bi.upload;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.quavivik.journalbi.journal.BIJournalService;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.net.URI;
import java.time.Duration;

import app.share.ShareChannel;
import app.share.ShareManager;
import app.share.model.ShareModel;
import app.ui.AppStart;

@RunWith(RobolectricTestRunner.class)
// a sandbox of its own: the start-up and the event database are once per process
@Config(instrumentedPackages = "app.bi.upload")
public class BiUploadFromStartTest {

    @Rule
    public final AppStart start = new AppStart();
    private int startId;

    @Test
    public void aReportAfterAScanFoundNothingToSendStillReachesTheBiHost() throws Exception {
        start.start();
        Application app = RuntimeEnvironment.getApplication();
        BIJournalService journal = Robolectric.buildService(BIJournalService.class).create().get();
        ShareManager.getInstance(app).dispatchNoClient(app,
                ShareModel.create().title("Lesson 4").link("https://share-host.example/l/4"), ShareChannel.CHANNEL_WX_FRIEND);
        awaitBiLog(app, journal, "Lesson 4");
        // the journal's later scans find every report sent
        for (int i = 0; i < 155; i++) {
            Thread.sleep(15);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        }
        ShareManager.getInstance(app).dispatchNoClient(app,
                ShareModel.create().title("Lesson 5").link("https://share-host.example/l/5"), ShareChannel.CHANNEL_WX_FRIEND);
        awaitBiLog(app, journal, "Lesson 5");
    }

    @Test
    public void aReportAfterAnOutageOfTheBiHostStillReachesIt() throws Exception {
        String base = start.start();
        Application app = RuntimeEnvironment.getApplication();
        BIJournalService journal = Robolectric.buildService(BIJournalService.class).create().get();
        // the BI host is down while a report waits: every try to send it fails, many times in a row
        start.server.stop();
        ShareManager.getInstance(app).dispatchNoClient(app,
                ShareModel.create().title("Lesson 6").link("https://share-host.example/l/6"), ShareChannel.CHANNEL_WX_FRIEND);
        for (int i = 0; i < 300; i++) {
            handOver(app, journal, Duration.ofSeconds(5));
        }
        // the host is back: the next report reaches it
        start.server.start(URI.create(base).getPort());
        ShareManager.getInstance(app).dispatchNoClient(app,
                ShareModel.create().title("Lesson 7").link("https://share-host.example/l/7"), ShareChannel.CHANNEL_WX_FRIEND);
        awaitBiLog(app, journal, "Lesson 7");
    }

    /** Hands the app's reports to the BI journal until the BI host holds a log with text. */
    private void awaitBiLog(Application app, BIJournalService journal, String text) throws Exception {
        for (int i = 0; i < 1000; i++) {
            if (start.server.store().rows("bi_logs").stream().anyMatch(row -> row.toString().contains(text))) {
                return;
            }
            handOver(app, journal, Duration.ofMillis(200));
        }
        fail("no BI log with " + text);
    }

    /** Hands the app's started intents to the BI journal, then lets the app run for a while. */
    private void handOver(Application app, BIJournalService journal, Duration time) throws Exception {
        for (Intent intent; (intent = shadowOf(app).getNextStartedService()) != null; ) {
            if (BIJournalService.class.getName().equals(intent.getComponent().getClassName())) {
                journal.onStartCommand(intent, 0, ++startId);
            }
        }
        Thread.sleep(15);
        shadowOf(Looper.getMainLooper()).idleFor(time);
    }
}
