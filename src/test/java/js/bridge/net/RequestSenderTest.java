package js.bridge.net;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import app.bridge.JsBridge;
import app.cache2.HttpRequestImpl;
import app.core.SdkConfig;
import app.request.ChainedRequester;
import net.jalvovia.request.result.HJRequestRegistry;
import stubserver.StubServer;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The page's network_request as the bridge sends it: the host the page names is mapped to this
 * environment's host, the request goes out with the device headers, and the answer comes back on
 * the page's callbacks.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RequestSenderTest {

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
}
