package app.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.os.Message;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TaskRunnersTest {

    public static void waitOnMain(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue("timed out", done.getAsBoolean());
    }

    @Test
    public void aTaskRunsInTheBackgroundAndHandsItsResultToTheMainThread() throws Exception {
        List<String> seen = new CopyOnWriteArrayList<>();
        TaskScheduler2.executeTask(new AsyncTask2<String, Integer>("12345") {
            @Override
            public Integer onDoInBackground(String input) {
                seen.add("background:" + (Looper.myLooper() == Looper.getMainLooper()));
                return input.length();
            }

            @Override
            public void onPostExecuteForeground(Integer length) {
                seen.add("main:" + (Looper.myLooper() == Looper.getMainLooper()) + ":" + length);
            }
        });
        waitOnMain(() -> seen.size() == 2);
        assertEquals(List.of("background:false", "main:true:5"), seen);
    }

    @Test
    public void theDownloadRunnerKeepsOrderAndCallsBackOnTheMainThreadAfterTheTask() throws Exception {
        List<String> seen = new CopyOnWriteArrayList<>();
        for (int i = 0; i < 3; i++) {
            int n = i;
            AsyncTaskRunner.executeRunnable(() -> seen.add("run" + n));
        }
        AsyncTaskRunner.executeWithCallback(() -> seen.add("task"),
                () -> seen.add("callback:" + (Looper.myLooper() == Looper.getMainLooper())));
        waitOnMain(() -> seen.size() == 5);
        assertEquals(List.of("run0", "run1", "run2", "task", "callback:true"), seen);
    }

    @Test
    public void aHandlerWorkerHandlesItsMessagesOnItsOwnThreadAndAPoolAnswersCallables() throws Exception {
        CountDownLatch handled = new CountDownLatch(1);
        Thread[] thread = new Thread[1];
        HandlerWorker worker = new HandlerWorker("worker") {
            @Override
            public void handleWorkMessage(Message msg) {
                if (msg.what == 7) {
                    thread[0] = Thread.currentThread();
                    handled.countDown();
                }
            }
        };
        worker.sendEmptyMessage(7);
        assertTrue(handled.await(5, TimeUnit.SECONDS));
        assertNotSame(Thread.currentThread(), thread[0]);
        worker.quit();

        ThreadPool pool = new ThreadPool("test", 1, 2);
        assertEquals(Integer.valueOf(42), pool.submitCallable(() -> 6 * 7).get(5, TimeUnit.SECONDS));
        pool.shutdown();
    }
}
