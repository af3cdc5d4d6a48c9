package account.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.preference.PreferenceManager;
import account.data.BoolResponseA;
import account.data.StringResultA;
import account.data.UserBasicInfoResult;
import account.data.UserTokenResult;
import account.request.AuthorizeRequest;
import account.request.BindMobilePhoneRequest;
import account.request.ChangePasswordRequest;
import account.request.RefreshTokenRequest;
import account.request.SendSmsValidCodeRequest;
import account.response.base.UserIdentityRequest;
import app.core.SdkConfig;
import app.di.component.ServerUrls;
import com.quavivik.restvolley.webapi.RestVolleyCallback;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AccountApi2Test {
    private StubServer server;
    private Application app;
    private final AccountApi2 api = AccountApi2.getInstance();

    @Before
    public void setUp() throws Exception {
        server = new StubServer();
        String base = server.start();
        app = RuntimeEnvironment.getApplication();
        SdkConfig.getInstance().setApplication(app);
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString(ServerUrls.PREF_SERVER_URL, base).commit();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Collects what the pass API answers, the way AccountCallback reads it. */
    private static class Answer<T> extends RestVolleyCallback<T> {
        final List<T> results = new ArrayList<>();
        int httpCode;

        @Override
        public void onSuccess(int statusCode, T data, Map<String, String> headers, boolean notModified, long ms, String message) {
            httpCode = statusCode;
            results.add(data);
        }

        @Override
        public void onFail(int statusCode, T data, Map<String, String> headers, boolean notModified, long ms, String message) {
            httpCode = statusCode;
            results.add(data);
        }

        T await() throws InterruptedException {
            for (int i = 0; i < 300 && results.isEmpty(); i++) {
                Thread.sleep(10);
                shadowOf(Looper.getMainLooper()).idle();
            }
            return results.get(0);
        }
    }

    private UserTokenResult signIn(String account, String password) throws InterruptedException {
        Answer<UserTokenResult> answer = new Answer<>();
        api.authorize(app, new AuthorizeRequest.AuthorizeRequestBuilder(account, password).build(), answer);
        return answer.await();
    }

    @Test
    public void signInThenUserInfoAndTokenRefresh() throws Exception {
        UserTokenResult tokens = signIn("alice", "alice-pass");
        assertEquals(0, tokens.getStatus());
        assertEquals("10001", tokens.getData().getUserId());

        Answer<UserBasicInfoResult> info = new Answer<>();
        api.getUserBasicInfo(app, UserIdentityRequest.instance(tokens.getData().getAccessToken()), info);
        assertEquals("13800000001", new String(android.util.Base64.decode(info.await().getData().getMobile(), android.util.Base64.DEFAULT)));

        Answer<UserTokenResult> refreshed = new Answer<>();
        api.refreshToken(app, RefreshTokenRequest.instance(tokens.getData().getRefreshToken()), refreshed);
        assertNotEquals(tokens.getData().getAccessToken(), refreshed.await().getData().getAccessToken());
    }

    @Test
    public void wrongPasswordAndUnknownTokenAreRefusedInTheEnvelope() throws Exception {
        UserTokenResult refused = signIn("alice", "wrong");
        assertEquals(10001, refused.getStatus());

        Answer<UserBasicInfoResult> info = new Answer<>();
        api.getUserBasicInfo(app, UserIdentityRequest.instance("no-such-token"), info);
        assertEquals(50000, info.await().getStatus());
        assertEquals(200, info.httpCode);
    }

    @Test
    public void bindPhoneNeedsTheSmsCodeSentToIt() throws Exception {
        String token = signIn("lee", "lee-pass").getData().getAccessToken();
        Answer<StringResultA> sent = new Answer<>();
        api.sendSms(app, new SendSmsValidCodeRequest.SendSmsValidCodeRequestBuilder(1004).setMobile("13900000009").build(), sent);
        assertEquals(0, sent.await().getStatus());

        Answer<BoolResponseA> wrong = new Answer<>();
        api.bindMobilePhone(app, new BindMobilePhoneRequest.BindMobilePhoneRequestBuilder(token, "13900000009", "000000x").build(), wrong);
        assertEquals(Integer.valueOf(10004), Integer.valueOf(wrong.await().getStatus()));

        Answer<BoolResponseA> bound = new Answer<>();
        api.bindMobilePhone(app, new BindMobilePhoneRequest.BindMobilePhoneRequestBuilder(token, "13900000009", server.store().lastSmsCode()).build(), bound);
        assertTrue(bound.await().getData());
        assertEquals("13900000009", server.store().user("20001").get("mobile").getAsString());
    }

    @Test
    public void changedPasswordSignsInAndTheOldOneNoLonger() throws Exception {
        String token = signIn("alice", "alice-pass").getData().getAccessToken();
        Answer<UserTokenResult> changed = new Answer<>();
        api.changePassword(app, new ChangePasswordRequest.ChangePasswordRequestBuilder(token, "alice-pass", "new-pass-1").build(), changed);
        assertEquals(0, changed.await().getStatus());

        assertEquals(0, signIn("alice", "new-pass-1").getStatus());
        assertEquals(10001, signIn("alice", "alice-pass").getStatus());
    }
}
