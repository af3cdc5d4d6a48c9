package bi.api;

import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.database.sqlite.SQLiteDatabase;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import app.ui.AppStart;
import bi.db.EventDbHelper;

@RunWith(RobolectricTestRunner.class)
// A sandbox of its own, as a fresh process whose event database an earlier version (2) left.
@Config(instrumentedPackages = "bi.db")
public class BiUpgradeStartTest {

    @Rule
    public final AppStart start = new AppStart();

    @Test
    public void afterAnUpdateFromVersion2AShareReportIsKeptInTheEventDatabase() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File path = app.getDatabasePath("database_analytics_appKey");
        path.getParentFile().mkdirs();
        SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(path, null);
        old.execSQL("CREATE TABLE table_analytics(_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                + "action_type INTEGER, content TEXT, _lastModified INTEGER DEFAULT 0, "
                + "status INTEGER DEFAULT 0, _create_time TEXT DEFAULT 0);");
        old.setVersion(2);
        old.close();
        start.start();
        EventDbHelper db = BiStartTest.shareWithNoClient(app);
        String log = db.queryPendingLogs(1).get(0).toData(app);
        assertTrue(log, log.contains("Lesson 3"));
    }
}
