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
import com.quavivik.share.FullScreenShareActivity;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import share.platform.ShareConfig;

import app.di.component.ServerUrls;
import app.share.model.ShareModel;
import app.share.wechat.MiniProgramMedia;
import app.ui.AppStart;

@RunWith(RobolectricTestRunner.class)
// The start-up (AppStart) is once per process: a sandbox of its own, as a fresh process.
@Config(instrumentedPackages = "app.share")
public class ShareManagerTest {

    @Rule
    public final AppStart start = new AppStart();

    private WebView web;

    /** The app's web screen (through the route its tabs open it by) asks to share its page to the platform. */
    private ClassXWebBrowserActivity sharePage(String platform) throws Exception {
        start.start();
        Application app = RuntimeEnvironment.getApplication();
        String link = ServerUrls.getBaseUrl() + "overview";
        ARouter.getInstance().build("/common/web/browser").withString("url", link).navigation(app);
        Intent intent = shadowOf(app).getNextStartedActivity();
        ClassXWebBrowserActivity page = Robolectric.buildActivity(ClassXWebBrowserActivity.class, intent).setup().get();
        X5HJWebViewLayout layout = page.findViewById(R.id.hj_web_view_layout);
        web = (WebView) layout.getWebView().getView();
        BaseWebBrowserJSEvent hjApp = (BaseWebBrowserJSEvent) shadowOf(web).getJavascriptInterface("HJApp");

        hjApp.service_share("{\"platform\":\"" + platform + "\",\"title\":\"Lesson 3\",\"link\":\"" + link + "\"}", "cbShare");
        ShadowLooper.idleMainLooper();
        return page;
    }

    /** The page's callback answer, once the share has answered it (at most 10 s). */
    private JSONObject answer() throws Exception {
        String prefix = "HJSDK.callbackFromNative('cbShare',";
        for (int i = 0; i < 500 && !String.valueOf(shadowOf(web).getLastLoadedUrl()).contains(prefix); i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        String script = shadowOf(web).getLastLoadedUrl();
        assertTrue(script, script.contains(prefix));
        return new JSONObject(script.substring(script.indexOf(prefix) + prefix.length(), script.lastIndexOf(')')));
    }

    @Test
    public void aPageSharingToWeChatFriendsWithoutWeChatIsAnsweredNoClient() throws Exception {
        ClassXWebBrowserActivity page = sharePage("WXFriends");
        Intent started = shadowOf(page).getNextStartedActivity();
        assertEquals(DummyActivity.class.getName(), started.getComponent().getClassName());
        DummyActivity host = Robolectric.buildActivity(DummyActivity.class, started).setup().get();
        ShadowLooper.idleMainLooper();

        JSONObject answer = answer();
        assertEquals(-1, answer.getInt("status"));
        assertEquals("WXFriends", answer.getJSONObject("data").getString("platform"));
        assertTrue(host.isFinishing());
    }

    /** QQ through its SDK (a stand-in: no QQ app here), after the share is built in the background. */
    @Test
    public void aPageSharingToQqWithoutQqIsAnsweredWithTheFailure() throws Exception {
        ClassXWebBrowserActivity page = sharePage("QQ");
        DummyActivity host = Robolectric.buildActivity(DummyActivity.class, shadowOf(page).getNextStartedActivity()).setup().get();

        JSONObject answer = answer();
        assertEquals("QQ", answer.getJSONObject("data").getString("platform"));
        assertEquals(-1, answer.getInt("status"));
        assertTrue(host.isFinishing());
    }

    /** A page's share to Weibo, Qzone, WeChat circle and a mini program, each to its SDK, keyed by the manifest's meta-data. */
    @Test
    public void aPagesOtherSharesEndAtTheirSdks() throws Exception {
        ClassXWebBrowserActivity page = sharePage("SinaWeibo");
        DummyActivity host = Robolectric.buildActivity(DummyActivity.class, shadowOf(page).getNextStartedActivity()).setup().get();
        assertEquals(page.getString(com.quavivik.share.R.string.share_toast_no_weibo), ShadowToast.getTextOfLatestToast());
        assertTrue(host.isFinishing());
        assertEquals("classx_weibo_key", ShareConfig.getWeiboKey(host));
        assertEquals("wx_classx_key", ShareConfig.getWeixinKey(host));

        for (String platform : new String[]{"QZone", "WXCircle"}) {
            page = sharePage(platform);
            host = Robolectric.buildActivity(DummyActivity.class, shadowOf(page).getNextStartedActivity()).setup().get();
            JSONObject answer = answer();
            assertEquals(platform, answer.getJSONObject("data").getString("platform"));
            assertEquals(-1, answer.getInt("status"));
            assertTrue(host.isFinishing());
        }

        // a mini program: the web screen registers no mini program callback; as the browser's share utils call it
        ShareModel model = new ShareModel();
        model.shareMedia = new MiniProgramMedia("gh_classx", "pages/lesson?id=3", ServerUrls.getBaseUrl() + "overview");
        final ShareChannel[] noClient = new ShareChannel[1];
        ShareManager.getInstance(page).setShareListener(new ShareManager.ShareListener() {
            @Override public void onShareCancel(ShareModel m, ShareChannel c) { }
            @Override public void onShareFail(ShareModel m, ShareChannel c) { }
            @Override public void onShareStart(ShareModel m, ShareChannel c) { }
            @Override public void onShareSuccess(ShareModel m, ShareChannel c) { }
            @Override public void noClientInstalled(android.content.Context x, ShareModel m, ShareChannel c) { noClient[0] = c; }
        });
        ShareManager.getInstance(page).shareMiniProgram(page, model);
        Intent started = shadowOf(page).getNextStartedActivity();
        assertEquals(ShareChannel.CHANNEL_WX_FRIEND, started.getSerializableExtra(DummyActivity.EXTRA_SHARE_CHANNEL));
        host = Robolectric.buildActivity(DummyActivity.class, started).setup().get();
        ShadowLooper.idleMainLooper();
        assertEquals(ShareChannel.CHANNEL_WX_FRIEND, noClient[0]);
        assertTrue(host.isFinishing());
    }

    /** The full-screen share page (ShareManager.shareFullScreen; nothing in the app opens it yet): its QQ item shares the model. */
    @Test
    public void theFullScreenSharePagesQqItemSharesTheModel() throws Exception {
        start.start();
        ShareModel model = new ShareModel();
        model.shareTitle = "Lesson 3";
        model.link = ServerUrls.getBaseUrl() + "overview";
        android.app.Activity screen = Robolectric.buildActivity(android.app.Activity.class).setup().get();
        ShareManager.getInstance(screen).shareFullScreen(screen, model);
        FullScreenShareActivity page = Robolectric.buildActivity(FullScreenShareActivity.class,
                shadowOf(screen).getNextStartedActivity()).setup().get();

        page.findViewById(R.id.item_qq_friend).performClick();
        Intent started = shadowOf(page).getNextStartedActivity();
        assertEquals(DummyActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(ShareChannel.CHANNEL_QQ_FRIEND, started.getSerializableExtra(DummyActivity.EXTRA_SHARE_CHANNEL));
        assertEquals("Lesson 3", ((ShareModel) started.getSerializableExtra(DummyActivity.EXTRA_SHARE_MODEL)).shareTitle);
    }
}
