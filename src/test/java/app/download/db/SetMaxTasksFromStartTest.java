package app.download.db;

import static app.download.db.OcsDownloadManagerTest.awaitRow;
import static app.download.db.OcsDownloadManagerTest.lesson;
import static app.task.TaskRunnersTest.waitOnMain;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Environment;
import android.os.Looper;

import com.quavivik.ocs.download.OCSDownloadInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import app.download.AppStart;
import app.task.AsyncTaskRunner;

/**
 * setMaxTasks(1), called as a caller would (nothing in the app calls it), after the app's start
 * and the login page's sign-in: one lesson at a time reaches a host on this machine that never
 * answers, and a paused lesson stays paused and leaves the host to the next, whenever the pause
 * comes: before its download starts, or once its request waits on the host.
 */
@RunWith(RobolectricTestRunner.class)
// A sandbox of its own: the start-up runs once per process.
@Config(instrumentedPackages = "app.download.task")
public class SetMaxTasksFromStartTest {

    @Test
    public void aPausedLessonHoldsAndTheNextOneIsRequested() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        AppStart start = new AppStart().agree();
        List<String> requested = Collections.synchronizedList(new ArrayList<>());
        try (ServerSocket silent = new ServerSocket(0)) {
            start.signIn("alice", "alice-pass");
            Thread accepting = new Thread(() -> {
                try {
                    while (true) {
                        Socket socket = silent.accept();
                        requested.add(new BufferedReader(new InputStreamReader(socket.getInputStream())).readLine());
                    }
                } catch (Exception ignored) {
                }
            });
            accepting.start();
            String host = "http://127.0.0.1:" + silent.getLocalPort() + "/";
            OcsDownloadManager manager = OcsDownloadManager.getInstance();
            manager.setMaxTasks(1);

            OCSDownloadInfo first = lesson(60, host + "lesson60.zip");
            manager.downloadBatch((code, infos) -> true, first, lesson(61, host + "lesson61.zip"));
            // paused as soon as its row is written, while its download starts: the pause's background
            // steps then run before the row is told its slice group (on the main thread)
            for (long end = System.currentTimeMillis() + 20000; first.getId() <= 0 && System.currentTimeMillis() < end; ) {
                Thread.yield();
            }
            manager.pause(first.getId());
            oneMainTaskAtATime(() -> requested.toString().contains("lesson61.zip"));
            assertTrue(requested.toString(), requested.toString().contains("lesson61.zip"));

            // the second once its request waits on the host, then the first again
            long second = awaitRow(manager, 61, 192).getId();
            manager.pause(second);
            manager.pause(first.getId());
            oneMainTaskAtATime(() -> false);
            manager.downloadBatch((code, infos) -> true, lesson(62, host + "lesson62.zip"));
            waitOnMain(() -> requested.toString().contains("lesson62.zip"));

            awaitRow(manager, 60, 193);
            awaitRow(manager, 61, 193);
        } finally {
            start.server.stop();
        }
    }

    /**
     * Runs the main looper one task at a time, each once the download managers' background thread
     * has done what it was given, as a busy main thread would, until done or all is quiet.
     */
    private static void oneMainTaskAtATime(BooleanSupplier done) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        for (int quiet = 0; !done.getAsBoolean() && quiet < 20 && System.currentTimeMillis() < end; ) {
            // a background task queues at most a few more behind it
            for (int i = 0; i < 5; i++) {
                CountDownLatch ran = new CountDownLatch(1);
                AsyncTaskRunner.executeRunnable(ran::countDown);
                assertTrue("the download managers' background thread is stuck", ran.await(20, TimeUnit.SECONDS));
            }
            if (shadowOf(Looper.getMainLooper()).isIdle()) {
                quiet++;
                Thread.sleep(10);
            } else {
                quiet = 0;
                shadowOf(Looper.getMainLooper()).runOneTask();
            }
        }
    }
}
