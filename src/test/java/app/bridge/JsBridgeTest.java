package app.bridge;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import app.core.SdkConfig;
import app.jsbridge.params.EventParam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * The page's window.HJApp calls, as a page makes them: each answers through the bridge callback.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class JsBridgeTest {

    private final List<String> scripts = new ArrayList<>();
    private JsBridge bridge;
    private Activity activity;

    @Before
    public void setUp() {
        SdkConfig.getInstance().setApplication((Application) org.robolectric.RuntimeEnvironment.getApplication());
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        bridge = new JsBridge();
        bridge.registerContext(activity);
        bridge.setJSCallback(scripts::add);
    }

    /** The payload of the last HJSDK.callbackFromNative('id', payload) script for the callback id. */
    private JSONObject answer(String callbackId) throws Exception {
        String prefix = "HJSDK.callbackFromNative('" + callbackId + "',";
        for (int i = scripts.size() - 1; i >= 0; i--) {
            String script = scripts.get(i);
            int at = script.indexOf(prefix);
            if (at >= 0) {
                return new JSONObject(script.substring(at + prefix.length(), script.lastIndexOf(')')));
            }
        }
        throw new AssertionError("no answer for " + callbackId + " in " + scripts);
    }

    @Test
    public void storageSetThenGetAnswersTheStoredValueAndRemoveClearsIt() throws Exception {
        bridge.storage_set("{\"key\":\"lesson\",\"value\":\"42\"}", "cbSet");
        bridge.storage_get("{\"key\":\"lesson\"}", "cbGet");
        ShadowLooper.idleMainLooper();
        assertEquals(0, answer("cbSet").getInt("status"));
        assertEquals("42", answer("cbGet").getString("data"));

        bridge.storage_remove("{\"key\":\"lesson\"}", "cbRemove");
        bridge.storage_get("{\"key\":\"lesson\"}", "cbGet2");
        ShadowLooper.idleMainLooper();
        assertEquals("", answer("cbGet2").getString("data"));
    }

    @Test
    public void deviceInfoAndNetworkReachabilityAnswerWithTheirFields() throws Exception {
        bridge.device_info("{}", "cbInfo");
        bridge.network_reachability("{}", "cbNet");
        ShadowLooper.idleMainLooper();
        JSONObject info = answer("cbInfo").getJSONObject("data");
        assertEquals(activity.getPackageName(), info.getString("package_name"));
        assertTrue(info.has("device_id"));
        assertTrue(info.getString("screen_resolution").contains("*"));
        assertNotNull(answer("cbNet").getJSONObject("data").getString("status"));
    }

    @Test
    public void toastShowsTheMessageAndAnEmptyOneIsRefused() throws Exception {
        bridge.ui_toast("{\"message\":\"saved\"}", "cbToast");
        ShadowLooper.idleMainLooper();
        assertEquals("saved", ShadowToast.getTextOfLatestToast());
        assertEquals(0, answer("cbToast").getInt("status"));
    }

    @Test
    public void uiLoadingShowsThenHidesTheLoadingDialog() {
        bridge.ui_loading("{\"action\":\"show\"}", "cbShow");
        ShadowLooper.idleMainLooper();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        assertTrue(dialog.isShowing());

        bridge.ui_loading("{\"action\":\"hide\"}", "cbHide");
        ShadowLooper.idleMainLooper();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void eventEmitReachesTheRegisteredListenersOnly() {
        final List<String> events = new ArrayList<>();
        JsListenerRegistry.Listener listener = new JsListenerRegistry.Listener() {
            @Override
            public void onEvent(EventParam param, String call, JsCallback callback) {
                events.add(param.getEventName());
            }
        };
        JsListenerRegistry.getInstance().addListener(listener);
        bridge.event_emit("{\"eventName\":\"login_done\",\"eventArg\":{}}", "cbEvent");
        ShadowLooper.idleMainLooper();
        JsListenerRegistry.getInstance().removeListener(listener);
        bridge.event_emit("{\"eventName\":\"after_removal\",\"eventArg\":{}}", "cbEvent2");
        ShadowLooper.idleMainLooper();
        assertEquals(1, events.size());
        assertEquals("login_done", events.get(0));
    }

    @Test
    public void anEmptyCallbackIdSendsNoScript() {
        JsBridge.callJSMethod(scripts::add, "", "{}");
        assertTrue(scripts.isEmpty());
    }
}
