package app.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.webkit.WebView;

import com.mitalia.classx.R;
import com.alibaba.android.arouter.launcher.ARouter;
import com.mitalia.classx.common.ClassXWebBrowserActivity;
import com.quavivik.browser.BaseWebBrowserJSEvent;
import com.quavivik.browser.view.X5HJWebViewLayout;
import com.quavivik.share.DummyActivity;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import app.di.component.ServerUrls;
import app.ui.AppStart;

@RunWith(RobolectricTestRunner.class)
// The start-up (AppStart) is once per process: a sandbox of its own, as a fresh process.
@Config(instrumentedPackages = "app.share")
public class ShareManagerTest {

    @Rule
    public final AppStart start = new AppStart();

    @Test
    public void aPageSharingToWeChatFriendsWithoutWeChatIsAnsweredNoClient() throws Exception {
        start.start();
        Application app = RuntimeEnvironment.getApplication();
        String link = ServerUrls.getBaseUrl() + "overview";
        // the app's web screen, through the route its tabs open it by
        ARouter.getInstance().build("/common/web/browser").withString("url", link).navigation(app);
        Intent intent = shadowOf(app).getNextStartedActivity();
        ClassXWebBrowserActivity page = Robolectric.buildActivity(ClassXWebBrowserActivity.class, intent).setup().get();
        X5HJWebViewLayout layout = page.findViewById(R.id.hj_web_view_layout);
        WebView web = (WebView) layout.getWebView().getView();
        BaseWebBrowserJSEvent hjApp = (BaseWebBrowserJSEvent) shadowOf(web).getJavascriptInterface("HJApp");

        hjApp.service_share("{\"platform\":\"WXFriends\",\"title\":\"Lesson 3\",\"link\":\"" + link + "\"}", "cbShare");
        ShadowLooper.idleMainLooper();
        Intent started = shadowOf(page).getNextStartedActivity();
        assertEquals(DummyActivity.class.getName(), started.getComponent().getClassName());
        DummyActivity host = Robolectric.buildActivity(DummyActivity.class, started).setup().get();
        ShadowLooper.idleMainLooper();

        String script = shadowOf(web).getLastLoadedUrl();
        String prefix = "HJSDK.callbackFromNative('cbShare',";
        assertTrue(script, script.contains(prefix));
        JSONObject answer = new JSONObject(script.substring(script.indexOf(prefix) + prefix.length(), script.lastIndexOf(')')));
        assertEquals(-1, answer.getInt("status"));
        assertEquals("WXFriends", answer.getJSONObject("data").getString("platform"));
        assertTrue(host.isFinishing());
    }
}
