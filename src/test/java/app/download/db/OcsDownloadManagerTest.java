package app.download.db;

import static app.task.TaskRunnersTest.waitOnMain;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Environment;

import com.quavivik.ocs.download.OCSDownloadInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicReference;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import app.core.SdkConfig;
import app.download.DownloadManager2;
import app.download.slice.SliceDownloadManager;
import app.env.Environment2;
import app.ocs.courseware.CoursewareDecryptor;
import app.util.FileUtils;
import app.util.NetworkUtils;
import app.lib.sdk.analytics.EventTracker;
import app.sdk.core.analytics.Analytics;
import ocs.report.OcsReporter;
import sdk.player.PlayerManager;
import stubserver.StubServer;

/**
 * The rules of offline courseware downloads (OcsDownloadManager as the player SDK starts it):
 * deleting a lesson drops its row and files, a lesson without a usable url or with a broken zip
 * fails at its step; a sliced lesson is fetched from its slice index; with auto start off a lesson asked again is refused; pause, or a network below the policy, holds a running download, resume and start all
 * retry a stopped unzip; after stop all a new manager lists the kept lessons and downloads a new one; a signed-in user takes over the
 * default user's lessons (no app code calls these: called as the player SDK's callers would); a
 * video lesson is authorised by the courseware host, which names its offline zip, then completes. The
 * download itself, from the app's start: OfflineLessonFromStartTest.
 */
@RunWith(RobolectricTestRunner.class)
// A sandbox of its own (a distinct instrumentation config): the player SDK and the download
// singletons keep state of other tests that ran the app's start-up in the shared one.
@Config(application = Application.class, instrumentedPackages = "app.download.slice")
public class OcsDownloadManagerTest {
    private final StubServer server = new StubServer();
    private String base;
    private Application app;
    private OcsDownloadManager manager;

    @Before
    public void setUp() throws Exception {
        base = server.start();
        app = RuntimeEnvironment.getApplication();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // The SDK config outlives a test's application: point it at this one.
        SdkConfig.getInstance().setApplication(app);
        for (Class<?> c : new Class<?>[]{DownloadManager2.class, SliceDownloadManager.class, OcsDownloadManager.class}) {
            Field instance = c.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
        PlayerManager.getInstance().initSdk(app, Environment2.ENV_RELEASE, null);
        manager = OcsDownloadManager.getInstance();
        manager.setDownloadDir(new File(app.getFilesDir(), "ocs").getPath());
    }

    @After
    public void tearDown() {
        server.stop();
    }

    static byte[] lessonZip() throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            zip.putNextEntry(new ZipEntry("index.xml"));
            zip.write("<lesson mediaType=\"1\"/>".getBytes(StandardCharsets.UTF_8));
            zip.putNextEntry(new ZipEntry("index.dat"));
            zip.write("lesson".getBytes(StandardCharsets.UTF_8));
            zip.putNextEntry(new ZipEntry("media/page1.png"));
            zip.write(new byte[3000]);
        }
        return bytes.toByteArray();
    }

    static OCSDownloadInfo lesson(long lessonId, String url) {
        OCSDownloadInfo info = new OCSDownloadInfo();
        info.setClassId(3);
        info.setLessonId(lessonId);
        info.setLessonName("Lesson " + lessonId);
        info.setDownloadUrl(url);
        return info;
    }

    /** The user's row of the lesson once its status is one of the given ones. */
    private OCSDownloadInfo awaitRow(long lessonId, int... statuses) throws Exception {
        return awaitRow(manager, lessonId, statuses);
    }

    static OCSDownloadInfo awaitRow(OcsDownloadManager manager, long lessonId, int... statuses) throws Exception {
        AtomicReference<OCSDownloadInfo> row = new AtomicReference<>();
        waitOnMain(() -> {
            manager.queryAll((code, infos) -> {
                for (OCSDownloadInfo info : infos) {
                    for (int status : statuses) {
                        if (info.getLessonId() == lessonId && info.getStatus() == status) {
                            row.set(info);
                        }
                    }
                }
                return true;
            });
            return row.get() != null;
        });
        return row.get();
    }

    @Test
    public void aDeletedLessonLeavesNeitherRowNorFiles() throws Exception {
        server.store().putFile("media/dl/lesson10.zip", "application/zip", lessonZip());
        manager.downloadBatch((code, infos) -> true, lesson(10, base + "media/dl/lesson10.zip"));
        awaitRow(10, DownloadStatus.STATUS_INTERRUPTED);
        // The files go with the row once it holds the engine's download (group) id.
        AtomicReference<OCSDownloadInfo> row = new AtomicReference<>();
        waitOnMain(() -> {
            manager.queryAll((code, infos) -> {
                for (OCSDownloadInfo info : infos) {
                    if (info.getLessonId() == 10 && info.getDownloadId() > 0) {
                        row.set(info);
                    }
                }
                return true;
            });
            return row.get() != null;
        });
        File dir = new File(row.get().getFilePath()).getParentFile();

        AtomicReference<Integer> deleted = new AtomicReference<>();
        manager.queryByIds((code, infos) -> {
            deleted.set(code);
            return true;
        }, row.get().getId());

        waitOnMain(() -> deleted.get() != null);
        assertEquals(0, (int) deleted.get());
        // the directory goes in a background task queued behind the one that reports the delete
        waitOnMain(() -> !dir.exists());
        AtomicReference<OCSDownloadInfo[]> left = new AtomicReference<>();
        manager.queryAll((code, infos) -> {
            left.set(infos);
            return true;
        });
        waitOnMain(() -> left.get() != null);
        assertEquals(0, left.get().length);
    }

    @Test
    public void aLessonWithoutAValidUrlFailsBeforeDownloading() throws Exception {
        manager.downloadBatch((code, infos) -> true, lesson(11, "lesson11.zip"));

        OCSDownloadInfo row = awaitRow(11, 196);
        assertEquals(10, row.getErrorCode());
    }

    @Test
    public void aBrokenZipEndsInAFailedUnzip() throws Exception {
        server.store().putFile("media/dl/lesson12.zip", "application/zip",
                "not a zip at all".getBytes(StandardCharsets.UTF_8));

        manager.downloadBatch((code, infos) -> true, lesson(12, base + "media/dl/lesson12.zip"));

        OCSDownloadInfo row = awaitRow(12, DownloadStatus.STATUS_STOPPED);
        assertEquals(11, row.getErrorCode());
    }

    @Test
    public void aLessonWhoseFileIsMissingFailsAndTheNextOneDownloads() throws Exception {
        server.store().putFile("media/dl/lesson51.zip", "application/zip", lessonZip());

        // one lesson runs at a time: the second waits for the first to end
        manager.downloadBatch((code, infos) -> true, lesson(50, base + "media/dl/lesson50.zip"),
                lesson(51, base + "media/dl/lesson51.zip"));

        assertEquals(404, awaitRow(50, 196).getHttpCode());
        OCSDownloadInfo next = awaitRow(51, DownloadStatus.STATUS_INTERRUPTED);
        assertTrue(new File(FileUtils.getUnzipDir(next.getFilePath()), "index.xml").exists());
    }

    @Test
    public void queryFinishedListsOnlyTheFinishedLessons() throws Exception {
        server.store().putFile("media/dl/s52/a.ts", "video/mp2t", new byte[1000]);
        server.store().putFile("media/dl/lesson52.idx", "text/plain",
                (base + "media/dl/s52/a.ts,1000\n").getBytes(StandardCharsets.UTF_8));
        OCSDownloadInfo sliced = lesson(52, base + "media/dl/lesson52.idx");
        sliced.setSliceDownload(true);
        manager.downloadBatch((code, infos) -> true, sliced, lesson(53, "lesson53.zip"));
        awaitRow(52, DownloadStatus.STATUS_COMPLETED);
        awaitRow(53, 196);

        AtomicReference<OCSDownloadInfo[]> finished = new AtomicReference<>();
        manager.queryFinished((code, infos) -> {
            finished.set(infos);
            return true;
        });
        waitOnMain(() -> finished.get() != null);
        assertEquals(1, finished.get().length);
        assertEquals(52, finished.get()[0].getLessonId());
    }

    /** A lesson whose zip broke in the unzip step, its kept file then mended as a retry would find it. */
    private OCSDownloadInfo brokenThenMended(long lessonId) throws Exception {
        server.store().putFile("media/dl/lesson" + lessonId + ".zip", "application/zip",
                "not a zip at all".getBytes(StandardCharsets.UTF_8));
        manager.downloadBatch((code, infos) -> true, lesson(lessonId, base + "media/dl/lesson" + lessonId + ".zip"));
        OCSDownloadInfo row = awaitRow(lessonId, DownloadStatus.STATUS_STOPPED);
        java.nio.file.Files.write(new File(row.getFilePath()).toPath(), lessonZip());
        return row;
    }

    @Test
    public void resumeAndStartAllRetryAStoppedUnzip() throws Exception {
        OCSDownloadInfo row = brokenThenMended(13);
        manager.resume(row.getId());
        awaitRow(13, DownloadStatus.STATUS_INTERRUPTED);
        assertTrue(new File(FileUtils.getUnzipDir(row.getFilePath()), "index.xml").exists());

        brokenThenMended(14);
        manager.startAll();
        awaitRow(14, DownloadStatus.STATUS_INTERRUPTED);
    }

    @Test
    public void withAutoStartOffALessonAskedAgainIsRefused() throws Exception {
        server.store().putFile("media/dl/lesson21.zip", "application/zip", lessonZip());
        manager.downloadBatch((code, infos) -> true, lesson(21, base + "media/dl/lesson21.zip"));
        awaitRow(21, DownloadStatus.STATUS_INTERRUPTED);
        manager.setAutoStart(false);

        AtomicReference<Integer> status = new AtomicReference<>();
        AtomicReference<OCSDownloadInfo[]> answered = new AtomicReference<>();
        manager.downloadBatch((code, infos) -> {
            answered.set(infos);
            status.set(code);
            return true;
        }, lesson(21, base + "media/dl/lesson21.zip"));

        waitOnMain(() -> status.get() != null);
        assertEquals(6, (int) status.get());
        assertEquals(16, answered.get()[0].getErrorCode());
    }

    @Test
    public void aSignedInUserTakesOverTheDefaultUsersLessons() throws Exception {
        server.store().putFile("media/dl/lesson20.zip", "application/zip", lessonZip());
        manager.downloadBatch((code, infos) -> true, lesson(20, base + "media/dl/lesson20.zip"));
        awaitRow(20, DownloadStatus.STATUS_INTERRUPTED);

        manager.changeUser("42", "sign-42");

        AtomicReference<OCSDownloadInfo> row = new AtomicReference<>();
        waitOnMain(() -> {
            manager.queryAll((code, infos) -> {
                for (OCSDownloadInfo info : infos) {
                    if (info.getLessonId() == 20 && "42".equals(info.getUserId())) row.set(info);
                }
                return true;
            });
            return row.get() != null;
        });
        assertEquals(DownloadStatus.STATUS_INTERRUPTED, row.get().getStatus());
    }

    @Test
    public void pauseOrANetworkBelowThePolicyHoldsARunningDownload() throws Exception {
        // A host on this machine that takes requests and never answers keeps downloads running.
        try (java.net.ServerSocket silent = new java.net.ServerSocket(0)) {
            Thread accepting = new Thread(() -> {
                try {
                    while (true) silent.accept();
                } catch (Exception ignored) {
                }
            });
            accepting.start();
            String host = "http://127.0.0.1:" + silent.getLocalPort() + "/";
            manager.downloadBatch((code, infos) -> true, lesson(15, host + "lesson15.zip"));
            OCSDownloadInfo row = awaitRow(15, 190);

            manager.pause(row.getId());

            awaitRow(15, 193);

            // the sandbox's network is a mobile one: a wifi-only policy holds what runs
            manager.downloadBatch((code, infos) -> true, lesson(18, host + "lesson18.zip"));
            awaitRow(18, 190);
            manager.setNetworkPolicy(NetworkUtils.NETWORK_WIFI);
            awaitRow(18, 193);
        }
    }

    @Test
    public void aPausedLessonsRequestLeavesTheHostToTheNext() throws Exception {
        manager.setMaxTasks(1);
        // A host on this machine that never answers: the client keeps at most five requests to one host.
        java.util.List<String> accepted = java.util.Collections.synchronizedList(new java.util.ArrayList<>());
        try (java.net.ServerSocket silent = new java.net.ServerSocket(0)) {
            Thread accepting = new Thread(() -> {
                try {
                    while (true) {
                        java.net.Socket socket = silent.accept();
                        accepted.add(new java.io.BufferedReader(new java.io.InputStreamReader(socket.getInputStream())).readLine());
                    }
                } catch (Exception ignored) {
                }
            });
            accepting.start();
            String host = "http://127.0.0.1:" + silent.getLocalPort() + "/";
            OCSDownloadInfo[] lessons = new OCSDownloadInfo[6];
            for (int i = 0; i < lessons.length; i++) {
                lessons[i] = lesson(50 + i, host + "lesson" + (50 + i) + ".zip");
            }
            manager.downloadBatch((code, infos) -> true, lessons);
            // each lesson is paused once its request reaches the host; the next one's then does
            for (int i = 0; i < lessons.length; i++) {
                int requests = i + 1;
                waitOnMain(() -> accepted.size() == requests);
                assertTrue(accepted.toString(), accepted.get(i).contains("lesson" + (50 + i) + ".zip"));
                manager.pause(awaitRow(50 + i, 190, 192).getId());
            }
        }
    }

    @Test
    public void aRunningLessonsStatusIsReportedWithTheNetwork() throws Exception {
        java.util.List<Object[]> events = java.util.Collections.synchronizedList(new java.util.ArrayList<>());
        Analytics.getInstance().setEventTracker((EventTracker) java.lang.reflect.Proxy.newProxyInstance(
                EventTracker.class.getClassLoader(), new Class<?>[]{EventTracker.class}, (proxy, method, args) -> {
                    if (method.getName().equals("trackMapEventWithContext") && OcsReporter.DOWNLOAD_EVENT.equals(args[1])) {
                        events.add(args);
                    }
                    return null;
                }));
        try {
            server.store().putFile("media/dl/lesson42.zip", "application/zip", lessonZip());
            manager.downloadBatch((code, infos) -> true, lesson(42, base + "media/dl/lesson42.zip"));

            java.util.Map<?, ?>[] running = new java.util.Map<?, ?>[1];
            waitOnMain(() -> {
                synchronized (events) {
                    for (Object[] event : events) {
                        if ("192".equals(((java.util.Map<?, ?>) event[2]).get(OcsReporter.STATUS_KEY))) running[0] = (java.util.Map<?, ?>) event[2];
                    }
                }
                return running[0] != null;
            });
            assertEquals("42", running[0].get(OcsReporter.LESSON_ID_KEY));
            assertTrue(running[0].containsKey(OcsReporter.NETWORK_KEY));
        } finally {
            Analytics.getInstance().setEventTracker(null);
        }
    }

    @Test
    public void aSlicedLessonIsFetchedSliceBySliceFromItsIndex() throws Exception {
        server.store().putFile("media/dl/s19/a.ts", "video/mp2t", new byte[1000]);
        server.store().putFile("media/dl/s19/b.ts", "video/mp2t", new byte[2000]);
        server.store().putFile("media/dl/lesson19.idx", "text/plain", (base + "media/dl/s19/a.ts,1000\n"
                + base + "media/dl/s19/b.ts,2000\n").getBytes(StandardCharsets.UTF_8));
        OCSDownloadInfo sliced = lesson(19, base + "media/dl/lesson19.idx");
        sliced.setSliceDownload(true);

        manager.downloadBatch((code, infos) -> true, sliced);

        OCSDownloadInfo row = awaitRow(19, DownloadStatus.STATUS_COMPLETED);
        try (java.util.stream.Stream<java.nio.file.Path> files = java.nio.file.Files.walk(new File(row.getFilePath()).toPath())) {
            assertEquals(3000, files.map(java.nio.file.Path::toFile).filter(File::isFile).mapToLong(File::length).sum());
        }
    }

    @Test
    public void aSliceIndexWithABrokenLineFailsItsLesson() throws Exception {
        server.store().putFile("media/dl/s22/a.ts", "video/mp2t", new byte[1000]);
        server.store().putFile("media/dl/lesson22.idx", "text/plain", (base + "media/dl/s22/a.ts,1000\n"
                + base + "media/dl/s22/b.ts,2k\n").getBytes(StandardCharsets.UTF_8));
        OCSDownloadInfo sliced = lesson(22, base + "media/dl/lesson22.idx");
        sliced.setSliceDownload(true);

        manager.downloadBatch((code, infos) -> true, sliced);

        OCSDownloadInfo row = awaitRow(22, DownloadStatus.STATUS_COMPLETED, 196);
        assertEquals(196, row.getStatus());
        assertEquals(15, row.getErrorCode());
    }

    @Test
    public void aSliceWithAWrongChecksumFailsItsLessonAndTheNextOneDownloads() throws Exception {
        manager.setNetworkSwitchEnabled(true); // the slices' checksums are checked
        server.store().putFile("media/dl/s20/a.ts", "video/mp2t", new byte[1000]);
        server.store().putFile("media/dl/s21/a.ts", "video/mp2t", new byte[1000]);
        server.store().putFile("media/dl/lesson20.idx", "text/plain",
                (base + "media/dl/s20/a.ts,1000,0123456789abcdef0123456789abcdef\n").getBytes(StandardCharsets.UTF_8));
        server.store().putFile("media/dl/lesson21.idx", "text/plain", // the same bytes, with their right checksum
                (base + "media/dl/s21/a.ts,1000,ede3d3b685b4e137ba4cb2521329a75e\n").getBytes(StandardCharsets.UTF_8));
        OCSDownloadInfo wrong = lesson(20, base + "media/dl/lesson20.idx");
        wrong.setSliceDownload(true);
        OCSDownloadInfo right = lesson(21, base + "media/dl/lesson21.idx");
        right.setSliceDownload(true);

        manager.downloadBatch((code, infos) -> true, wrong, right);

        assertEquals(14, awaitRow(20, 196).getErrorCode());
        awaitRow(21, DownloadStatus.STATUS_COMPLETED);
    }

    @Test
    public void afterStopAllANewManagerListsTheKeptLessons() throws Exception {
        server.store().putFile("media/dl/lesson16.zip", "application/zip", lessonZip());
        manager.downloadBatch((code, infos) -> true, lesson(16, base + "media/dl/lesson16.zip"));
        awaitRow(16, DownloadStatus.STATUS_INTERRUPTED);

        manager.stopAll();

        OcsDownloadManager restarted = OcsDownloadManager.getInstance();
        assertTrue(restarted != manager);
        awaitRow(restarted, 16, DownloadStatus.STATUS_INTERRUPTED);

        // and the new manager downloads a lesson as the first one did
        server.store().putFile("media/dl/lesson17.zip", "application/zip", lessonZip());
        restarted.downloadBatch((code, infos) -> true, lesson(17, base + "media/dl/lesson17.zip"));
        OCSDownloadInfo row = awaitRow(restarted, 17, DownloadStatus.STATUS_INTERRUPTED);
        assertTrue(new File(FileUtils.getUnzipDir(row.getFilePath()), "index.xml").exists());
    }

    @Test
    public void aVideoLessonIsAuthorisedThenDownloadedToCompletion() throws Exception {
        CoursewareDecryptor.getInstance().setHost(base + "courseware");
        String sign = server.store().issueUserSign("10001", "500001");
        manager.changeUser("10001", sign);
        server.store().putFile("media/dl/ocs-500001.zip", "application/zip", lessonZip());
        // until its authorisation the lesson's url is its courseware id (as createTask has it)
        OCSDownloadInfo video = lesson(500001, "500001");
        video.setLessonName(null);
        video.setLessonIndex(5);
        video.setUserSign(sign);
        // the class key is the tenant the courseware host is asked under
        video.setClassKey("1");

        manager.downloadBatch((code, infos) -> true, video);

        OCSDownloadInfo row = awaitRow(500001, DownloadStatus.STATUS_COMPLETED);
        assertEquals(base + "media/dl/ocs-500001.zip", row.getDownloadUrl());
        assertEquals("Hello and goodbye", row.getLessonName());
        assertTrue(new File(FileUtils.getUnzipDir(row.getFilePath()), "index.xml").exists());
    }
}
