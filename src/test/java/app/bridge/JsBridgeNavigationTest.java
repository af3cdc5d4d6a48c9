package app.bridge;

import android.Manifest;
import android.app.Activity;
import android.app.Application;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

import app.core.SdkConfig;
import app.jsbridge.params.NavigationInfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The navigator_*, network_* and file_* groups: their answers and their error paths.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class JsBridgeNavigationTest {

    private final List<String> scripts = new ArrayList<>();
    private JsBridge bridge;
    private Activity activity;

    @Before
    public void setUp() {
        Application app = (Application) RuntimeEnvironment.getApplication();
        SdkConfig.getInstance().setApplication(app);
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        bridge = new JsBridge();
        bridge.registerContext(activity);
        bridge.setJSCallback(scripts::add);
    }

    private String lastScriptFor(String callbackId) {
        for (int i = scripts.size() - 1; i >= 0; i--) {
            if (scripts.get(i).contains("'" + callbackId + "'")) {
                return scripts.get(i);
            }
        }
        throw new AssertionError("no script for " + callbackId + " in " + scripts);
    }

    @Test
    public void setTitleReachesTheActionBarListenersAndAnswers() {
        final List<String> titles = new ArrayList<>();
        ActionBarNotifier.ActionBarListener listener = new ActionBarNotifier.ActionBarListener() {
            @Override
            public void onActionBarTitleChanged(String txtTitle) {
                titles.add(txtTitle);
            }

            @Override
            public void onActionBarActionChanged(NavigationInfo navigationInfo) {
            }
        };
        ActionBarNotifier.getInstance().addListener(listener);
        bridge.navigator_setTitle("{\"title\":\"Homework\"}", "cbTitle");
        ShadowLooper.idleMainLooper();
        ActionBarNotifier.getInstance().removeListener(listener);
        assertEquals("Homework", titles.get(0));
        assertTrue(lastScriptFor("cbTitle").contains("\"status\":0"));
    }

    @Test
    public void closeWindowFinishesThePage() {
        bridge.navigator_closeWindow();
        ShadowLooper.idleMainLooper();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void networkRequestWithoutHostAnswersTheFailureCallback() {
        bridge.network_request("{\"path\":\"/x\",\"method\":\"GET\",\"failure\":\"cbFail\"}", "cbReq");
        ShadowLooper.idleMainLooper();
        String script = lastScriptFor("cbFail");
        assertTrue(script.contains("\"status\":-1"));
        assertTrue(script.contains("host cannot be null."));
    }

    @Test
    public void startPlayWithNothingToPlayAnswersAnError() {
        bridge.file_startPlay("{\"localId\":\"hjlocalresource://audioid-none\"}", "cbPlay");
        ShadowLooper.idleMainLooper();
        String script = lastScriptFor("cbPlay");
        assertTrue(script.contains("\"status\":-1"));
        assertTrue(script.contains("localid can not be found and url is empty"));
    }

    @Test
    public void startPlayOfAnInvalidUrlAnswersTheErrorCallback() {
        bridge.file_startPlay("{\"url\":\"ftp://files.example/a.mp3\",\"error\":\"cbErr\"}", "cbPlay2");
        ShadowLooper.idleMainLooper();
        assertTrue(lastScriptFor("cbErr").contains(activity.getString(
                com.quavivik.js.R.string.js_sdk_error_code_url_invalid)));
    }
}
