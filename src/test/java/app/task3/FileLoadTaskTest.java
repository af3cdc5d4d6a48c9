package app.task3;

import static app.task.TaskRunnersTest.waitOnMain;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.app.Application;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import app.core.SdkConfig;
import stubserver.StubServer;

/** A player file task fetches a lesson file from the media host into the courseware cache. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FileLoadTaskTest {
    private final StubServer server = new StubServer();
    private String base;
    private final List<String> seen = new CopyOnWriteArrayList<>();

    @Before
    public void setUp() throws Exception {
        base = server.start();
        SdkConfig.getInstance().setApplication(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private FileLoadTask task(String url) {
        return new FileLoadTask(url) {
            @Override
            public void onSuccess(Object result) {
                seen.add("loaded " + result);
            }

            @Override
            public void onError(int code, String desc) {
                seen.add("error " + code);
            }
        };
    }

    @Test
    public void aLessonFileIsFetchedIntoTheCoursewareCache() throws Exception {
        byte[] wb = "{\"elements\":[{\"type\":\"line\"}]}".getBytes(StandardCharsets.UTF_8);
        server.store().putFile("media/dl/wb1.json", "application/json", wb);
        FileLoadTask task = task(base + "media/dl/wb1.json");

        task.submit();

        waitOnMain(() -> !seen.isEmpty());
        assertEquals("loaded " + task.result, seen.get(0));
        assertArrayEquals(wb, Files.readAllBytes(new File((String) task.result).toPath()));
    }

    @Test
    public void aFileTheHostDoesNotHaveIsReportedAsAnError() throws Exception {
        task(base + "media/dl/none.json").submit();

        waitOnMain(() -> !seen.isEmpty());
        assertEquals("error -1", seen.get(0));
    }
}
