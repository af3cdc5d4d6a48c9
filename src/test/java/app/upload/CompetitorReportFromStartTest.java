package app.upload;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;

import com.google.gson.JsonParser;
import com.quavivik.journalbi.journal.BIJournalService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;

import app.download.AppStart;
import bi.db.EventDbHelper;
import bi.db.LogRecord;

/**
 * The installed-apps report from the app's start: the start-up registers the BI adapter, which
 * loads the BI config (biconfig.json, module "bisdk", from the Doraemon service) when the first
 * screen after it opens; the apps it lists are told apart by whether they are installed and the
 * "competitor" event goes to the BI journal.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "app.upload")
public class CompetitorReportFromStartTest {

    @Test
    public void theListedAppsAreReportedInstalledOrNotOnceTheFirstScreenOpens() throws Exception {
        AppStart start = new AppStart();
        start.server.store().table("doraemonConfigs").add(JsonParser.parseString(
                "{\"name\":\"biconfig.json\",\"config\":{\"bisdk\":{\"p\":[\"com.example.rival\",\"com.example.absent\"]}}}"));
        try {
            start.agree();
            PackageInfo rival = new PackageInfo();
            rival.packageName = "com.example.rival";
            shadowOf(start.app.getPackageManager()).installPackage(rival);
            start.next();

            BIJournalService service = Robolectric.buildService(BIJournalService.class).create().get();
            String report = null;
            for (int i = 0; i < 1000 && report == null; i++) {
                Intent intent;
                while ((intent = shadowOf(start.app).getNextStartedService()) != null) {
                    if (BIJournalService.class.getName().equals(intent.getComponent().getClassName())) {
                        service.onStartCommand(intent, 0, i + 1);
                    }
                }
                Thread.sleep(15);
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
                for (LogRecord row : EventDbHelper.getInstance(start.app).queryPendingLogs(100)) {
                    String data = row.toData(start.app);
                    if (data.contains("competitor")) {
                        report = data;
                    }
                }
            }
            assertTrue(String.valueOf(report), report != null
                    && report.matches("(?s).*installed.*com\\.example\\.rival.*")
                    && report.matches("(?s).*notInstalled.*com\\.example\\.absent.*"));
        } finally {
            start.server.stop();
        }
    }
}
