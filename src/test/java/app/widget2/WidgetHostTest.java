package app.widget2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;

import com.jalnovan.widget.ui.WidgetView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import app.widget.bridge.control.WidgetControl;
import widget.module.WidgetJsModule;
import widget.module.WidgetModuleBase;

/**
 * Bridge v2: a page's invoke(method, data, success, fail) reaches the registered module, which
 * answers through its container; an unknown module or method gets the fail callback.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class WidgetHostTest {

    /** The container the module drives, recording what it is asked to do. */
    private static class Container implements WidgetControl {
        final List<String> calls = new ArrayList<>();

        @Override public void sendEvent(String method, String args) { calls.add(method + "(" + args + ")"); }
        @Override public void refreshWidget() { calls.add("refresh"); }
        @Override public void closeWidget() { calls.add("close"); }
        @Override public void hideWidget() { calls.add("hide"); }
        @Override public void showWidget() { calls.add("show"); }
        @Override public void maximizeWidget() { calls.add("maximize"); }
        @Override public void minimizeWidget() { calls.add("minimize"); }
        @Override public void notifyWidget(String json) { calls.add("notify " + json); }
    }

    @Test
    public void aPageCallReachesItsModuleAndUnknownOnesGetTheFailCallback() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        WidgetView view = new WidgetView(activity);
        WidgetHost host = new WidgetHost(view);
        Container container = new Container();
        host.registerModule(new WidgetJsModule(container, new WidgetJsModule.WidgetProvider() {
            @Override
            public String getWidgetEnvironment(app.widget.bridge.control.WidgetControl control) {
                return "{\"env\":\"release\"}";
            }

            @Override
            public void getUser(app.widget.bridge.control.WidgetControl control,
                                WidgetModuleBase.ResultCallback<String> callback) {
                callback.onResult("{\"userId\":\"10001\"}");
            }
        }));
        JsBridge bridge = (JsBridge) shadowOf(view).getJavascriptInterface(host.getBridgeName());

        bridge.invoke("Widget.getEnvironment", "{}", "ok1", "fail1");
        bridge.invoke("widget.minimize", "{}", "ok2", "fail2");
        bridge.invoke("widget.fly", "{}", "ok3", "fail3");
        assertEquals(List.of("ok1({\"env\":\"release\"})", "ok2()", "minimize", "fail3()"), container.calls);

        bridge.invoke("socket.send", "{}", "ok4", "fail4");
        shadowOf(Looper.getMainLooper()).idle();
        String script = shadowOf(view).getLastLoadedUrl();
        assertTrue(script, script.startsWith("javascript:HJApp.invokeFromNative(\"fail4\"")
                && script.contains("no register socket.send"));
    }
}
