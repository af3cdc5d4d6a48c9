package app.task3;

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
public class BaseTaskTest {

    @Test
    public void aSubmittedPlayerTaskRunsThroughTheDispatcherAndReportsBack() throws Exception {
        List<String> seen = new CopyOnWriteArrayList<>();
        new BaseTask() {
            @Override
            public Object computeResult() {
                return "page 1";
            }

            @Override
            public void onSuccess(Object result) {
                seen.add("success " + result);
            }
        }.submit();
        new BaseTask() {
            @Override
            public Object computeResult() throws Exception {
                throw new IllegalArgumentException("bad lesson");
            }

            @Override
            public void onError(int code, String desc) {
                seen.add("error " + desc);
            }
        }.submit();
        waitOnMain(() -> seen.size() == 2);
        assertEquals(List.of("error bad lesson", "success page 1"), seen.stream().sorted().toList());
    }

    @Test
    public void stoppingQueuedTasksResetsAWaitingTaskThatThenRuns() throws Exception {
        List<String> seen = new CopyOnWriteArrayList<>();
        CountDownLatch running = new CountDownLatch(2);
        CountDownLatch release = new CountDownLatch(1);
        for (int i = 0; i < 2; i++) {
            new BaseTask() {
                @Override
                public Object computeResult() throws Exception {
                    running.countDown();
                    release.await();
                    return null;
                }
            }.submit();
        }
        BaseTask waiting = new BaseTask() {
            @Override
            public Object computeResult() {
                return "page 2";
            }

            @Override
            public void onSuccess(Object result) {
                seen.add("success " + result);
            }
        };
        try {
            assertTrue(running.await(20, TimeUnit.SECONDS));
            waiting.setHighPriority();
            waiting.submit();
            app.player3.TaskExecutor.getInstance().stopQueuedTasks();
        } finally {
            release.countDown();
        }
        assertEquals(PriorityTask.DEFAULT_PRIORITY, waiting.getPriority());
        waitOnMain(() -> seen.size() == 1);
        assertEquals(List.of("success page 2"), seen);
    }
}
