package app.task3;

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
}
