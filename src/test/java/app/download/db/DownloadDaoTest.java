package app.download.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.quavivik.ocs.download.OCSDownloadInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

/** The rules of the offline download table the download manager rests on. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DownloadDaoTest {
    private DownloadDatabaseHelper db;

    @Before
    public void setUp() {
        db = new DownloadDatabaseHelper(RuntimeEnvironment.getApplication());
    }

    private static OCSDownloadInfo row(String userId, long lessonId, int status) {
        OCSDownloadInfo info = new OCSDownloadInfo();
        info.setUserId(userId);
        info.setClassId(3);
        info.setLessonId(lessonId);
        info.setStatus(status);
        return info;
    }

    private static List<Long> lessons(OCSDownloadInfo[] rows) {
        return Arrays.stream(rows).map(OCSDownloadInfo::getLessonId).sorted().collect(Collectors.toList());
    }

    private int statusOf(long lessonId) {
        return db.queryByLessonIds(String.valueOf(lessonId))[0].getStatus();
    }

    @Test
    public void aUserSeesTheirOwnAndTheSharedDownloadsOnly() {
        db.insertAll(row("u1", 1, 193), row(DownloadDao.DEFAULT_USER_ID, 2, 305), row("u2", 3, 190));

        assertEquals(List.of(1L, 2L), lessons(DownloadDao.queryAllByAddTime(db, "u1")));
        assertEquals(List.of(1L), lessons(DownloadDao.queryUnfinishedDownloads(db, "u1")));
        assertEquals(List.of(2L), lessons(DownloadDao.queryUserLessons(db, "u1")));
    }

    @Test
    public void aRestartLeavesEveryUnfinishedStepResumable() {
        db.insertAll(row("u1", 1, 192), row("u1", 2, DownloadStatus.STATUS_PAUSING),
                row("u1", 3, DownloadStatus.STATUS_RESUMING));

        DownloadDao.markFailedAsWaiting(db);
        DownloadDao.markQueuedAsStopped(db);
        DownloadDao.markPendingAsInterrupted(db);

        // a download in flight is paused, an unzip and a decode in flight are failed steps
        assertEquals(193, statusOf(1));
        assertEquals(DownloadStatus.STATUS_STOPPED, statusOf(2));
        assertEquals(DownloadStatus.STATUS_INTERRUPTED, statusOf(3));
        assertTrue(DownloadStatus.isPreparing(statusOf(1)) && DownloadStatus.isStopped(statusOf(2))
                && DownloadStatus.isSuspended(statusOf(3)));
    }
}
