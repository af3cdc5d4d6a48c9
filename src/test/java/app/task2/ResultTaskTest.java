package app.task2;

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

import app.player.barrage.http.ApiResponse;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ResultTaskTest {

    @Test
    public void anApiResponseReachesOnTaskResultAndOtherResultsAreDropped() throws Exception {
        List<String> seen = new CopyOnWriteArrayList<>();
        new ResultTask<ApiResponse<String>>() {
            @Override
            public ApiResponse<String> compute() {
                ApiResponse<String> response = new ApiResponse<>();
                response.status = 0;
                return response;
            }

            @Override
            public void onTaskResult(ApiResponse<String> response) {
                seen.add("status " + response.status);
            }
        }.execute();
        new ResultTask() {
            @Override
            public Object compute() {
                return "not a response";
            }

            @Override
            public void onTaskResult(Object response) {
                seen.add("unexpected");
            }
        }.execute();
        new ResultTask<ApiResponse<String>>() {
            @Override
            public ApiResponse<String> compute() throws Exception {
                throw new java.io.IOException("timeout");
            }

            @Override
            public void onError(int kind, String message) {
                seen.add("error " + kind + " " + message);
            }
        }.execute();
        waitOnMain(() -> seen.size() >= 2);
        Thread.sleep(100);
        waitOnMain(() -> true);
        assertEquals(List.of("error -1 timeout", "status 0"), seen.stream().sorted().toList());
    }

    @Test
    public void boostingQueuedTasksRaisesAWaitingTaskThatThenRuns() throws Exception {
        List<String> seen = new CopyOnWriteArrayList<>();
        CountDownLatch running = new CountDownLatch(2);
        CountDownLatch release = new CountDownLatch(1);
        for (int i = 0; i < 2; i++) {
            new ResultTask() {
                @Override
                public Object compute() throws Exception {
                    running.countDown();
                    release.await();
                    return null;
                }
            }.execute();
        }
        ResultTask<ApiResponse<String>> waiting = new ResultTask<ApiResponse<String>>() {
            @Override
            public ApiResponse<String> compute() {
                return new ApiResponse<>();
            }

            @Override
            public void onTaskResult(ApiResponse<String> response) {
                seen.add("response");
            }
        };
        try {
            assertTrue(running.await(20, TimeUnit.SECONDS));
            waiting.setPriorityLow();
            waiting.execute();
            TaskManager.getInstance().boostQueuedTasks();
        } finally {
            release.countDown();
        }
        assertEquals(PriorityTask.DEFAULT_PRIORITY, waiting.getPriority());
        waitOnMain(() -> seen.size() == 1);
        assertEquals(List.of("response"), seen);
    }
}
