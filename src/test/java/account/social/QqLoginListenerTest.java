package account.social;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Intent;
import app.core.SdkConfig;
import com.quavivik.common.preference.PreferenceHelper;
import com.tencent.tauth.Tencent;
import java.util.ArrayList;
import java.util.List;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import share.platform.Platform;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class QqLoginListenerTest {
    private Application app;
    private final List<String> results = new ArrayList<>();
    private final SocialLoginListener listener = new SocialLoginListener() {
        @Override public void onCancel() { results.add("cancel"); }
        @Override public void onSuccess(SocialLoginInfo info) {
            results.add(info.openId + " " + info.accessToken + " " + info.expiresIn + " " + info.platformValue);
        }
        @Override public void onFail(String message) { results.add("fail " + message); }
    };

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        SdkConfig.getInstance().setApplication(app);
    }

    private void deliver(String response) {
        Intent data = new Intent();
        if (response != null) data.putExtra(Tencent.KEY_RESPONSE, response);
        Tencent.createInstance("qq-app", app, "fp").handleLoginData(data, new QqLoginListener(app, listener));
    }

    @Test
    public void qqLoginResultBecomesSocialLoginInfoAndIsKept() {
        deliver("{\"openid\":\"o-1\",\"access_token\":\"t-1\",\"expires_in\":\"7776000\"}");

        assertEquals(List.of("o-1 t-1 7776000 " + Platform.PLATFORM_QQ.getValue()), results);
        assertEquals("t-1", PreferenceHelper.getInstance(app).getString("pref_key_qq_token", null));
    }

    @Test
    public void incompleteResultFailsAndNoResultCancels() {
        deliver("{\"openid\":\"o-1\"}");
        deliver(null);

        assertEquals(List.of("fail " + app.getString(com.quavivik.account.R.string.error_tryagain), "cancel"), results);
    }
}
