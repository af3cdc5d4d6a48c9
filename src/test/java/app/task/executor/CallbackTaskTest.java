package app.task.executor;

import static app.task.TaskRunnersTest.waitOnMain;
import static org.junit.Assert.assertEquals;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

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
}
