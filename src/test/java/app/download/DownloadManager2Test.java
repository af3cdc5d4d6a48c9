package app.download;

import static app.task.TaskRunnersTest.waitOnMain;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.quavivik.download.model.DownloadInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.time.Duration;
import java.util.concurrent.atomic.AtomicReference;
import java.util.Arrays;
import java.lang.reflect.Proxy;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import app.core.SdkConfig;
import app.lib.sdk.analytics.EventTracker;
import app.sdk.core.analytics.Analytics;
import app.download.sql.query.ConditionBuilder;
import app.download.sql.query.DbQuery;
import app.download.sql.query.GroupedConditionBuilder;
import app.download.sql.query.operator.SqlArgs;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DownloadManager2Test {

    private StubServer server;
    private String base;
    private DownloadManager2 manager;
    private final Map<Long, DownloadInfo> last = new ConcurrentHashMap<>();
    private final SimpleDownloadListener listener = new SimpleDownloadListener() {
        @Override
        public void onUpdateDownloadStatus(DownloadInfo info) {
            last.put(info.getId(), info);
        }
    };

    @Before
    public void setUp() throws Exception {
        server = new StubServer();
        base = server.start();
        Application app = RuntimeEnvironment.getApplication();
        SdkConfig.getInstance().setApplication(app);
        java.lang.reflect.Field instance = DownloadManager2.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        manager = DownloadManager2.getInstance();
        manager.setAutoStart(true);
        manager.registerListener(listener);
    }

    @After
    public void tearDown() {
        manager.unregisterListener(listener);
        server.stop();
    }

    private static byte[] content(int size) {
        byte[] bytes = new byte[size];
        for (int i = 0; i < size; i++) {
            bytes[i] = (byte) (i * 31 + 7);
        }
        return bytes;
    }

    private long add(DownloadInfo info) throws Exception {
        long[] id = {0};
        manager.addTasks((code, added) -> {
            id[0] = added[0].getId();
            return true;
        }, info);
        waitOnMain(() -> id[0] > 0);
        return id[0];
    }

    private DownloadInfo awaitStatus(long id, int status) throws Exception {
        waitOnMain(() -> last.containsKey(id) && last.get(id).getStatus() == status);
        return last.get(id);
    }

    @Test
    public void aFileIsDownloadedFromTheMediaHostAndTheTaskEndsDone() throws Exception {
        byte[] bytes = content(60_000);
        server.store().putFile("media/dl/lesson.zip", "application/zip", bytes);
        File target = new File(RuntimeEnvironment.getApplication().getFilesDir(), "dl/lesson.zip");

        long id = add(new DownloadInfo(base + "media/dl/lesson.zip", target.getPath()));

        DownloadInfo done = awaitStatus(id, DownloadManager2.STATUS_DONE);
        assertEquals(60_000, done.getDownloadedBytes());
        assertArrayEquals(bytes, Files.readAllBytes(target.toPath()));
    }

    @Test
    public void aPartlyDownloadedFileResumesFromItsLastByte() throws Exception {
        resumeAfter15000Of40000Bytes("media/dl/part.bin");
    }

    @Test
    public void aResumeFromAHostThatSendsTheWholeFileKeepsTheFileWhole() throws Exception {
        // a host that answers a range request with the whole file (200)
        resumeAfter15000Of40000Bytes("files/whole.bin");
    }

    /** Resumes the host's file at path, of which the first 15 000 bytes are on the device, and checks it whole. */
    private void resumeAfter15000Of40000Bytes(String path) throws Exception {
        byte[] bytes = content(40_000);
        server.store().putFile(path, "application/octet-stream", bytes);
        File target = new File(RuntimeEnvironment.getApplication().getFilesDir(), new File(path).getName());
        try (FileOutputStream out = new FileOutputStream(target)) {
            out.write(Arrays.copyOf(bytes, 15_000));
        }
        manager.setAutoStart(false);
        long id = add(new DownloadInfo(base + path, target.getPath()));
        DownloadManager2.getDbHelper(manager).updateProgress(id, 15_000, 40_000);

        manager.resumeByQuery(new DbQuery().where(new ConditionBuilder<>()
                .whereLong("_id", SqlArgs.equal(), id)));

        awaitStatus(id, DownloadManager2.STATUS_DONE);
        assertArrayEquals(bytes, Files.readAllBytes(target.toPath()));
    }

    @Test
    public void aMissingFileFailsTheTaskWithItsHttpStatusAndIsReported() throws Exception {
        List<Object[]> events = new CopyOnWriteArrayList<>();
        EventTracker tracker = (EventTracker) Proxy.newProxyInstance(EventTracker.class.getClassLoader(),
                new Class<?>[]{EventTracker.class}, (proxy, method, args) -> {
                    if (method.getName().equals("trackMapEvent")) {
                        events.add(args);
                    }
                    return null;
                });
        Analytics.getInstance().setEventTracker(tracker);
        try {
            File target = new File(RuntimeEnvironment.getApplication().getFilesDir(), "none.bin");
            long id = add(new DownloadInfo(base + "media/dl/none.bin", target.getPath()));

            DownloadInfo failed = awaitStatus(id, DownloadManager2.STATUS_ERROR);
            assertEquals(404, failed.getHttpStatus());
            assertEquals(ErrorCodes.NETWORK, failed.getErrorCode());
            waitOnMain(() -> !events.isEmpty());
            assertEquals(DownloadReporter.LOG_TAG, events.get(0)[0]);
            String data = ((Map<?, ?>) events.get(0)[2]).get("data").toString();
            assertTrue(data, data.contains("\"http_status\":404") && data.contains("\"error_code\":\"NETWORK\""));
        } finally {
            Analytics.getInstance().setEventTracker(null);
        }
    }

    @Test
    public void groupedConditionsSelectOnlyTheRowsOfTheGroupAndTheOtherCondition() throws Exception {
        DownloadDBHelper db = DownloadManager2.getDbHelper(manager);
        long[] ids = new long[4];
        String[] groups = {"7", "8", "7", "9"};
        for (int i = 0; i < 4; i++) {
            DownloadInfo info = new DownloadInfo("u" + i, "/p" + i);
            info.setPlusInfo1(groups[i]);
            ids[i] = db.insertTask(info).getId();
        }
        db.updateStatus(ids[3], 197);

        DownloadInfo[] rows = db.queryTasks(new DbQuery().where(new GroupedConditionBuilder()
                .addGroup(new ConditionBuilder<>().whereString("plus_info_1", SqlArgs.equal(), "7")
                        .or().whereString("plus_info_1", SqlArgs.equal(), "9"))
                .and().whereInt("task_status", SqlArgs.notEqual(), 197)));

        assertEquals(2, rows.length);
        assertTrue(Arrays.stream(rows).allMatch(r -> "7".equals(r.getPlusInfo1())));
    }

    @Test
    public void aConfirmedStartDownloadsTheFileAndACheckedTaskIsRemovedAfterItsDelay() throws Exception {
        byte[] bytes = content(5_000);
        server.store().putFile("media/dl/confirmed.bin", "application/octet-stream", bytes);
        AtomicReference<DownloadInfo> created = new AtomicReference<>();
        new StartDownloadCallback(manager, base + "media/dl/confirmed.bin", "confirmed.bin",
                RuntimeEnvironment.getApplication().getFilesDir().getPath(), "application/octet-stream", null,
                (code, infos) -> {
                    created.set((DownloadInfo) infos[0]);
                    return true;
                }).onConfirm(true);
        waitOnMain(() -> created.get() != null);
        long id = created.get().getId();

        DownloadInfo done = awaitStatus(id, DownloadManager2.STATUS_DONE);
        assertArrayEquals(bytes, Files.readAllBytes(new File(created.get().getFilePath()).toPath()));

        new CheckResultListener(manager).matches(0, new DownloadInfo[]{done});
        waitOnMain(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
            return DownloadManager2.getDbHelper(manager).getTask(id) == null;
        });
    }
}
