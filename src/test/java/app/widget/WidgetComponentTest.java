package app.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.webkit.WebView;

import com.quavivik.widget.R;
import com.quavivik.widget.browser.WidgetView;
import com.quavivik.widget.browser.WidgetWebView;
import com.quavivik.widget.module.MainWidgetModule;
import com.quavivik.widget.module.BaseModule.OnWidgetCallback;
import com.quavivik.widget.response.WidgetManifest;
import com.quavivik.widget.response.WidgetResponse;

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
import java.util.Map;

import app.core.SdkConfig;
import app.di.component.ServerUrls;
import stubserver.StubServer;

/**
 * The widget container fetches a widget from the widget store and opens its entry page; the
 * page's calls reach native modules through the "HJApp" bridge and are answered in the page.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class WidgetComponentTest {
    private final StubServer server = new StubServer();
    private WidgetView view;
    private WebView web;
    private final List<WidgetManifest> loaded = new ArrayList<>();
    private final List<WidgetResponse> errors = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        SdkConfig.getInstance().setApplication(app);
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putString(ServerUrls.PREF_SERVER_URL, server.start()).commit();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        view = new WidgetView(activity);
        web = view.findViewById(R.id.widgetWebView);
        view.setWidgetOpenListener(new WidgetWebView.WidgetOpenListener() {
            @Override
            public void onWidgetLoaded(WidgetManifest widgetManifest) {
                loaded.add(widgetManifest);
            }

            @Override
            public void onWidgetLoadStarted(String widgetUrl) {
            }

            @Override
            public void onWidgetError(int statusCode, WidgetResponse response, Map<String, String> headers,
                                      boolean isReLogin, long systemTime, String errorMessage) {
                errors.add(response);
            }
        });
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void aWidgetFromTheStoreOpensItsEntryPage() throws Exception {
        view.loadWidget(view.getContext(), "w-vocab");
        await(loaded);

        String entryPage = server.store().url("files/widget-vocab.html");
        assertEquals("w-vocab", loaded.get(0).getWidgetKey());
        assertEquals(entryPage, loaded.get(0).getEntryPage());
        assertEquals(entryPage, shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void aTransparentWidgetShowsATransparentPageUntilItsEntryPage() throws Exception {
        server.store().table("widgets").add(com.google.gson.JsonParser.parseString(
                "{\"widgetKey\": \"w-clear\", \"path\": \"files/widget-vocab.html\", \"containerStyles\": [\"TRANSPARENT\"]}"));
        view.loadWidget(view.getContext(), "w-clear");
        await(loaded);

        assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("background: transparent"));
        assertEquals(server.store().url("files/widget-vocab.html"), shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void anUnknownWidgetShowsTheRefreshOverlay() throws Exception {
        view.loadWidget(view.getContext(), "w-missing");
        await(errors);

        // The store answers a failure status and no manifest.
        assertEquals(404, errors.get(0).getStatus());
        assertEquals(android.view.View.VISIBLE, view.findViewById(R.id.refreshWidgetView).getVisibility());
        assertTrue(loaded.isEmpty());
    }

    @Test
    public void aPageCallIsAnsweredByItsModuleOrToldTheModuleIsMissing() {
        WidgetComponent component = new WidgetComponent(view);
        component.registerModule(new MainWidgetModule(view, new MainWidgetModule.OnMainWidgetAdapter() {
            @Override
            public String getWidgetEnvironment(WidgetView widgetView) {
                return "{\"ctxId\":\"w-vocab\"}";
            }

            @Override
            public void getUser(WidgetView widgetView, OnWidgetCallback<String> callback) {
                callback.onResult("{\"userId\":\"10001\"}");
            }
        }));
        WidgetJsInterface bridge = (WidgetJsInterface) shadowOf(web).getJavascriptInterface("HJApp");

        // Pages call invoke(method, data, success, fail).
        bridge.invoke("widget.getUser", "{}", "onUser", "onFail");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("javascript:HJApp.invokeFromNative(\"onUser\",{\"userId\":\"10001\"})",
                shadowOf(web).getLastLoadedUrl());

        bridge.invoke("socket.sendMessage", "{}", "onSent", "onFail");
        shadowOf(Looper.getMainLooper()).idle();
        String failed = shadowOf(web).getLastLoadedUrl();
        assertTrue(failed, failed.startsWith("javascript:HJApp.invokeFromNative(\"onFail\"")
                && failed.contains("no register socket.sendMessage"));
    }

    private static void await(List<?> list) throws InterruptedException {
        for (int i = 0; i < 300 && list.isEmpty(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue("no answer", !list.isEmpty());
    }
}
