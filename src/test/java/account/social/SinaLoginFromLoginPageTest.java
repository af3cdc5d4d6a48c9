package account.social;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.pm.PackageInfo;

import com.mitalia.classx.R;
import com.mitalia.classx.common.ClassXWebBrowserActivity;
import com.mitalia.classx.login.ui.LoginActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import app.account.AppStart;

/**
 * Weibo sign-in on the login page the login screen opens after another web page of the app (a
 * public class's): the Weibo app's answer reaches the page.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = AppStart.SANDBOX)
public class SinaLoginFromLoginPageTest {
    @Rule
    public final AppStart start = new AppStart();

    @Test
    public void afterAPublicClassPageTheLoginPageHearsTheWeiboAppsCancel() throws Exception {
        LoginActivity login = start.openLogin();
        login.findViewById(R.id.btn_join_public).performClick();
        AppStart.next(login, ClassXWebBrowserActivity.class);
        Activity page = start.openLoginPage(login);
        PackageInfo weibo = new PackageInfo();
        weibo.packageName = "com.sina.weibo";
        shadowOf(start.app.getPackageManager()).installPackage(weibo);

        AppStart.bridge(page).account_getSocialInfo("{\"platform\":\"weibo\"}", "weibo1");
        ShadowActivity.IntentForResult sso = shadowOf(page).getNextStartedActivityForResult();
        assertEquals("com.sina.weibo", sso.intent.getPackage());
        // the user backs out of the Weibo app
        shadowOf(page).receiveResult(sso.intent, Activity.RESULT_CANCELED, null);
        AppStart.waitFor(() -> String.valueOf(AppStart.pageView(page).getLastLoadedUrl())
                .contains("callbackFromNative('weibo1',"));
        String answer = AppStart.pageView(page).getLastLoadedUrl();
        assertTrue(answer, answer.contains("\"status\":-2"));
    }
}
