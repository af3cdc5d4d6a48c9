package app.http.legacy;

import static app.account.AppStart.waitFor;
import static org.junit.Assert.assertEquals;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import app.cache2.HttpRequestImpl;
import app.core.SdkConfig;
import app.jsbridge.params.UploadResult;
import app.request.ChainedRequester;
import net.jalvovia.request.HttpConnectOptions;
import net.jalvovia.request.JsonPostRequest;
import net.jalvovia.request.result.HJRequestRegistry;
import stubserver.StubServer;

/**
 * A request the server refuses in its envelope (a non-zero status) is dispatched, and the
 * dispatch reaches the caller's onFailure (the bridge's uploads answer the page's fail callback
 * there); no ResponseListener is needed for it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class HttpCallbackTest {

    @Test
    public void aRefusedUploadReachesOnFailureWithTheServersStatus() throws Exception {
        StubServer server = new StubServer();
        String base = server.start();
        try {
            Application app = RuntimeEnvironment.getApplication();
            SdkConfig.getInstance().setApplication(app);
            HJRequestRegistry.INSTANCE.init(new ChainedRequester(), new HttpRequestImpl());
            File file = new File(app.getFilesDir(), "note.txt");
            Files.write(file.toPath(), "note".getBytes());
            List<String> seen = new CopyOnWriteArrayList<>();
            // no user token: the upload server refuses it
            HJRequestRegistry.INSTANCE.execute(new JsonPostRequest(base + "upload/v1/file", "").addFile("file", file),
                    UploadResult.class, new HttpCallback<UploadResult>() {
                        @Override
                        public void onSuccess(UploadResult data, int httpStatus) {
                            seen.add("success");
                        }

                        @Override
                        public boolean onFailure(UploadResult data, int httpStatus) {
                            seen.add(data.getCode() + " " + data.getMessage());
                            return true;
                        }
                    }, "", HttpConnectOptions.createDefault());
            waitFor(() -> !seen.isEmpty());
            assertEquals(List.of("401 not signed in"), seen);
        } finally {
            server.stop();
        }
    }
}
