package com.quavivik.account.app;

import static app.account.PassServerRule.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.preference.PreferenceManager;
import android.widget.EditText;

import com.quavivik.account.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import account.register.AccountStatusStore;
import app.account.AccountManager;
import app.account.PassServerRule;
import app.cache2.HttpRequestImpl;
import app.core.SdkConfig;
import app.di.component.ServerUrls;
import app.request.ChainedRequester;
import net.jalvovia.request.result.HJRequestRegistry;
import stubserver.StubServer;

/**
 * Changing the login password: the length and weak-password rules, then the pass API's change
 * with the new tokens kept.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ModifyPasswordActivityTest {
    @Rule
    public final PassServerRule pass = new PassServerRule();

    @Before
    public void setUp() throws Exception {
        pass.signIn("alice", "alice-pass");
        AccountStatusStore.INSTANCE.savePasswordSet(true);
    }


    private static void submit(ModifyPasswordActivity activity, String old, String fresh) {
        ((EditText) activity.findViewById(R.id.modify_password_password).findViewById(R.id.password_edittext)).setText(old);
        ((EditText) activity.findViewById(R.id.modify_password_new_password).findViewById(R.id.new_password_edittext)).setText(fresh);
        activity.findViewById(R.id.button_confirm).performClick();
    }

    @Test
    public void changesThePasswordWithinItsRules() throws Exception {
        ModifyPasswordActivity activity = Robolectric.buildActivity(ModifyPasswordActivity.class).setup().get();
        String oldToken = AccountManager.getInstance().getAccessToken2();

        submit(activity, "alice-pass", "a1b2c3");
        assertEquals(pass.app.getString(R.string.pwd_length_wrong), ShadowToast.getTextOfLatestToast());
        submit(activity, "alice-pass", "abcdefghij");
        assertEquals(pass.app.getString(R.string.weak_pwd), ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());

        submit(activity, "alice-pass", "alice-pass-2");
        waitFor(activity::isFinishing);
        assertEquals(pass.app.getString(R.string.modify_password_success), ShadowToast.getTextOfLatestToast());
        assertNotEquals(oldToken, AccountManager.getInstance().getAccessToken2());
        assertEquals("10001", pass.server.store().userForToken(AccountManager.getInstance().getAccessToken2()).get("userId").getAsString());
        assertTrue(AccountStatusStore.INSTANCE.isPasswordSet());
    }
}
