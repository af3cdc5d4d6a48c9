package account.social;

import static app.account.AppStart.waitFor;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Application;
import android.preference.PreferenceManager;

import com.mitalia.classx.wxapi.WXEntryActivity;
import com.quavivik.account.R;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import app.cache2.HttpRequestImpl;
import app.core.SdkConfig;
import app.di.component.ServerUrls;
import app.request.ChainedRequester;
import net.jalvovia.request.result.HJRequestRegistry;
import share.platform.Platform;
import share.platform.ShareConfig;
import stubserver.StubServer;

/**
 * WeChat's answer to a sign-in (the code WeChat's consent step gave, handed to WXEntryActivity)
 * is exchanged at the WeChat sign-in service the server setting points at; a code is good once.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class WeChatLoginTest {
    private StubServer server;
    private String base;
    private Application app;
    private final List<Object> results = new CopyOnWriteArrayList<>();
    private final SocialLoginListener listener = new SocialLoginListener() {
        @Override
        public void onCancel() {
            results.add("cancel");
        }

        @Override
        public void onSuccess(SocialLoginInfo info) {
            results.add(info);
        }

        @Override
        public void onFail(String message) {
            results.add(message);
        }
    };

    @Before
    public void setUp() throws Exception {
        server = new StubServer();
        base = server.start();
        app = RuntimeEnvironment.getApplication();
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString(ServerUrls.PREF_SERVER_URL, base).commit();
        SdkConfig.getInstance().setApplication(app);
        // as the app's account manager sets up the request stack at start
        HJRequestRegistry.INSTANCE.init(new ChainedRequester(), new HttpRequestImpl());
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** WeChat's consent step, as the WeChat app makes it for the user who agrees to this app (its key). */
    private String authorize(String openId) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(base + "weixin/connect/oauth2/authorize").openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream out = c.getOutputStream()) {
            out.write(("openid=" + openId + "&appid=" + ShareConfig.getWeixinKey(app)).getBytes(StandardCharsets.UTF_8));
        }
        return new JSONObject(new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8)).getString("code");
    }

    /** A sign-in waiting for WeChat, then WeChat's answer handed to the app's entry screen. */
    private void answer(String code) {
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        new WeChatLogin(page, listener);
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.code = code;
        Robolectric.buildActivity(WXEntryActivity.class).setup().get().onResp(resp);
    }

    @Test
    public void aCodeIsExchangedForTheUsersOpenIdOnce() throws Exception {
        String code = authorize("wx-user-1");
        answer(code);
        waitFor(() -> results.size() == 1);
        SocialLoginInfo info = (SocialLoginInfo) results.get(0);
        assertEquals("wx-user-1", info.openId);
        assertEquals(Platform.PLATFORM_WEIXIN.getValue(), info.platformValue);

        answer(code);
        waitFor(() -> results.size() == 2);
        assertEquals(app.getString(R.string.error_tryagain), results.get(1));
    }
}
