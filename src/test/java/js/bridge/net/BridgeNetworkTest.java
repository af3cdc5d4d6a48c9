package js.bridge.net;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.preference.PreferenceManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

import com.quavivik.browser.SignedInAccount;
import com.quavivik.browser.X5HJWebBrowserSDK;
import com.quavivik.browser.account.AccountIntruder;

import app.bridge.JsBridge;
import app.cache2.HttpRequestImpl;
import app.core.SdkConfig;
import app.di.component.ServerUrls;
import app.request.ChainedRequester;
import net.jalvovia.request.result.HJRequestRegistry;
import stubserver.StubServer;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The bridge's network helpers as a page uses them: network_request (the host the page names is
 * mapped to this environment's host; the answer comes back on the page's callbacks) and
 * file_uploadImage (the picked image goes to the upload server, by default the one the server
 * setting names, with the user's token).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BridgeNetworkTest {

    private final List<String> scripts = new ArrayList<>();
    private StubServer server;
    private String base;
    private JsBridge bridge;

    @Before
    public void setUp() throws Exception {
        server = new StubServer();
        base = server.start();
        SdkConfig.getInstance().setApplication((Application) RuntimeEnvironment.getApplication());
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        bridge = new JsBridge();
        bridge.registerContext(activity);
        bridge.setJSCallback(scripts::add);
        // as the app's account manager sets up the request stack at start
        HJRequestRegistry.INSTANCE.init(new ChainedRequester(), new HttpRequestImpl());
    }

    @After
    public void tearDown() {
        AccountIntruder.getInstance().setAccountHandler(null);
        server.stop();
    }

    private String awaitScript(String callbackId) throws InterruptedException {
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            synchronized (scripts) {
                for (String script : scripts) {
                    if (script.contains("'" + callbackId + "'")) {
                        return script;
                    }
                }
            }
            Thread.sleep(10);
        }
        throw new AssertionError("no answer on " + callbackId + " in " + scripts);
    }

    @Test
    public void aRequestToAMappedHostIsAnsweredOnTheSuccessCallback() throws Exception {
        HostConfigCache.putHostConfig("https://lessons.example/", base, base, base);
        bridge.network_request("{\"host\":\"https://lessons.example/\",\"path\":\"files/lesson-500001.json\","
                + "\"method\":\"GET\",\"success\":\"cbOk\",\"failure\":\"cbFail\"}", "cbReq");
        assertTrue(awaitScript("cbOk").contains("Hello and goodbye"));
    }

    @Test
    public void aFailedRequestAnswersTheFailureCallbackWithTheServersMessage() throws Exception {
        bridge.network_request("{\"host\":\"" + base + "\",\"path\":\"no/such/page\","
                + "\"method\":\"GET\",\"success\":\"cbOk\",\"failure\":\"cbFail\"}", "cbReq");
        String script = awaitScript("cbFail");
        assertTrue(script, script.contains("\"status\":404"));
        assertTrue(script, script.contains("no route: /no/such/page"));
    }

    @Test
    public void aRequestWithoutAPathAnswersTheFailureCallback() throws Exception {
        bridge.network_request("{\"host\":\"" + base + "\",\"method\":\"GET\","
                + "\"success\":\"cbOk\",\"failure\":\"cbFail\"}", "cbReq");
        awaitScript("cbFail");
    }

    @Test
    public void aFailedFileUploadAnswersTheFailureCallback() throws Exception {
        Application app = (Application) RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        File file = new File(app.getFilesDir(), "notes.txt");
        Files.write(file.toPath(), "notes".getBytes());
        bridge.network_upload("{\"host\":\"" + base + "\",\"path\":\"no/such/upload\",\"file\":\"" + file.getPath()
                + "\",\"success\":\"cbOk\",\"failure\":\"cbFail\"}", "cbUpload");
        awaitScript("cbFail");
    }

    @Test
    public void aPickedImageIsUploadedWithTheUsersTokenAndItsAddressAnswered() throws Exception {
        Application app = (Application) RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        String token = server.store().issueTokens("10001").get("access_token").getAsString();
        AccountIntruder.getInstance().setAccountHandler(new SignedInAccount(token, null));
        X5HJWebBrowserSDK.getInstance().init(app, null);
        File image = new File(app.getFilesDir(), "photo.png");
        Files.write(image.toPath(), Base64.getDecoder().decode("iVBORw0KGgoAAAANSUhEUgAAAAgAAAAICAIAAABLbSnc"
                + "AAAAEUlEQVR4nGOwqr6KFTEMLQkAVkJigcLfBdAAAAAASUVORK5CYII="));
        StringCache.putValue("hjlocalresource://imageid1", image.getPath());
        // the page names no address: the upload goes to the default one, which the server setting points here
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString(ServerUrls.PREF_SERVER_URL, base).commit();
        bridge.file_uploadImage("{\"uri\":\"hjlocalresource://imageid1\","
                + "\"success\":\"cbOk\",\"fail\":\"cbFail\"}", "cbUpload");
        String script = awaitScript("cbOk");
        assertTrue(script, script.contains(base + "files/uploads/10001/"));
    }
}
