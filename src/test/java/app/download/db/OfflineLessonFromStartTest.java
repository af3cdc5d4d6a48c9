package app.download.db;

import static app.download.db.OcsDownloadManagerTest.awaitRow;
import static app.download.db.OcsDownloadManagerTest.lesson;
import static app.download.db.OcsDownloadManagerTest.lessonZip;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Environment;

import com.quavivik.ocs.download.OCSDownloadInfo;
import com.quavivik.trunk.TrunkFileUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;

import app.download.AppStart;
import app.util.FileUtils;

/**
 * Offline courseware from the app's start: agreeing on the splash runs the start-up, which starts
 * the player SDK (PlayerManager.initSdk) and with it OcsDownloadManager. A lesson's zip is then
 * fetched from the media host by the download engine (SliceDownloadManager over DownloadManager2),
 * kept in the download table under the default download folder, unzipped and listed back; its
 * index is not decoded without the user's licence, which nothing issues, and the row says why.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "app.download.db")
public class OfflineLessonFromStartTest {

    @Test
    public void aLessonZipIsDownloadedKeptUnzippedAndListedBackAfterTheStart() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        AppStart start = new AppStart().agree();
        try {
            byte[] zip = lessonZip();
            start.server.store().putFile("media/dl/lesson9.zip", "application/zip", zip);
            OcsDownloadManager manager = OcsDownloadManager.getInstance();

            manager.downloadBatch((code, infos) -> true, lesson(9, start.base + "media/dl/lesson9.zip"));

            // Unzipped, then the decode step finds no licence for the user here (TrunkFileUtils).
            OCSDownloadInfo row = awaitRow(manager, 9, DownloadStatus.STATUS_INTERRUPTED);
            assertTrue(row.getFilePath().startsWith(manager.getDownloadDir()));
            File unzipped = new File(FileUtils.getUnzipDir(row.getFilePath()));
            assertTrue(new File(unzipped, "index.xml").isFile());
            assertEquals(3000, new File(unzipped, "media/page1.png").length());
            assertEquals(TrunkFileUtils.ERROR_NO_TRUNK, row.getErrorCode());
            assertTrue(new File(unzipped, OcsDownloadManager.INDEX_FILE_NAME).isFile());
            assertTrue(!new File(unzipped, OcsDownloadManager.INDEX_HJMP3_FILE_NAME).exists());
        } finally {
            start.server.stop();
        }
    }
}
