package app.upload;

import static app.task.TaskRunnersTest.waitOnMain;
import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.preference.PreferenceManager;

import com.google.gson.JsonObject;
import com.quavivik.doraemon.DoraemonSDK;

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
import java.util.stream.Collectors;

import app.core.SdkConfig;
import app.di.component.ServerUrls;
import bi.api.BiManager;
import bi.api.callback.BiCallback;
import bi.api.model.BiResponse;
import doraemon.DoraemonApp;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FileUploaderTest {
    private final StubServer server = new StubServer();
    private Application app;
    private final List<String> results = new CopyOnWriteArrayList<>();
    private final BiCallback<BiResponse> callback = new BiCallback<BiResponse>() {
        @Override
        public void onSuccess(int statusCode, String message, BiResponse response) {
            results.add("ok " + statusCode);
        }

        @Override
        public void onFailure(int statusCode, String message, BiResponse response) {
            results.add("failed");
        }
    };

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        SdkConfig.getInstance().setApplication(app);
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putString(ServerUrls.PREF_SERVER_URL, server.start()).commit();
        BiManager.register(new DoraemonApp(app, DoraemonSDK.getInstance()));
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private File logFile() throws Exception {
        File file = new File(app.getFilesDir(), "crash-2026.log");
        Files.write(file.toPath(), "java.lang.IllegalStateException: boom".getBytes(StandardCharsets.UTF_8));
        return file;
    }

    @Test
    public void anUploadedFileIsKeptByTheBiHost() throws Exception {
        FileUploader.uploadFile(app, "crash", logFile(), callback);

        waitOnMain(() -> !results.isEmpty());
        assertEquals("ok 200", results.get(0));
        List<JsonObject> kept = server.store().rows("bi_logs").stream()
                .filter(row -> "bi-upload-common-file".equals(row.get("path").getAsString()))
                .collect(Collectors.toList());
        assertEquals(1, kept.size());
        assertEquals("crash", kept.get(0).get("type").getAsString());
        assertEquals("crash-2026.log", kept.get(0).get("file").getAsString());
    }

    @Test
    public void anUploadTheHostNeverGetsIsReportedAsFailed() throws Exception {
        server.stop();
        FileUploader.uploadFile(app, "crash", logFile(), callback);

        waitOnMain(() -> !results.isEmpty());
        assertEquals("failed", results.get(0));
    }
}
