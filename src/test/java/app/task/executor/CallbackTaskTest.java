package app.task.executor;

import static app.task.TaskRunnersTest.waitOnMain;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CallbackTaskTest {

    @Test
    public void aScheduledTaskDeliversItsTypedResultOrItsError() throws Exception {
        List<String> seen = new CopyOnWriteArrayList<>();
        new CallbackTask<Integer>() {
            @Override
            public Integer compute() {
                return 3;
            }

            @Override
            public void onResult(Integer data) {
                seen.add("result " + (data + 1));
            }
        }.schedule();
        new CallbackTask<Integer>() {
            @Override
            public Integer compute() throws Exception {
                throw new IllegalStateException("offline");
            }

            @Override
            public void onError(int code, String error) {
                seen.add("error " + code + " " + error);
            }
        }.schedule();
        waitOnMain(() -> seen.size() == 2);
        assertEquals(List.of("error -1 offline", "result 4"), seen.stream().sorted().toList());
    }

    @Test
    public void resettingQueuedPrioritiesResetsAWaitingTaskThatThenRuns() throws Exception {
        List<String> seen = new CopyOnWriteArrayList<>();
        CountDownLatch running = new CountDownLatch(2);
        CountDownLatch release = new CountDownLatch(1);
        for (int i = 0; i < 2; i++) {
            new CallbackTask<Integer>() {
                @Override
                public Integer compute() throws Exception {
                    running.countDown();
                    release.await();
                    return 0;
                }
            }.schedule();
        }
        CallbackTask<Integer> waiting = new CallbackTask<Integer>() {
            @Override
            public Integer compute() {
                return 7;
            }

            @Override
            public void onResult(Integer data) {
                seen.add("result " + data);
            }
        };
        try {
            assertTrue(running.await(20, TimeUnit.SECONDS));
            waiting.setPriorityHigh();
            waiting.schedule();
            TaskManager.getInstance().resetQueuedPriorities();
        } finally {
            release.countDown();
        }
        assertEquals(PriorityTask.DEFAULT_PRIORITY, waiting.getPriority());
        waitOnMain(() -> seen.size() == 1);
        assertEquals(List.of("result 7"), seen);
    }
}
