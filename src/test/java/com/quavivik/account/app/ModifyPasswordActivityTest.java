package com.quavivik.account.app;

import static app.account.AppStart.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.mitalia.classx.Session;
import com.quavivik.account.R;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

import org.json.JSONException;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import account.register.AccountStatusStore;
import app.account.AccountManager;
import app.account.AppStart;

/**
 * Changing the login password: the length and weak-password rules, then the pass API's change
 * with the new tokens kept; after logging out, the login page's sign-in takes the new one only.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = AppStart.SANDBOX)
public class ModifyPasswordActivityTest {
    @Rule
    public final AppStart start = new AppStart();

    private static void submit(ModifyPasswordActivity activity, String old, String fresh) {
        ((EditText) activity.findViewById(R.id.modify_password_password).findViewById(R.id.password_edittext)).setText(old);
        ((EditText) activity.findViewById(R.id.modify_password_new_password).findViewById(R.id.new_password_edittext)).setText(fresh);
        activity.findViewById(R.id.button_confirm).performClick();
    }

    @Test
    public void changesThePasswordWithinItsRules() throws Exception {
        // a user who once changed the password: the pass API keeps its MD5
        JsonObject changed = new JsonObject();
        changed.addProperty("passwordMd5", String.format("%032x", new BigInteger(1,
                MessageDigest.getInstance("MD5").digest("alice-pass".getBytes(StandardCharsets.UTF_8)))));
        start.server.store().updateUser("10001", changed);
        // main screen, account centre, security, login password
        MyAccountActivity centre = AppStart.openAccountCentre(start.signIn("alice", "alice-pass"));
        AppStart.clickRow(centre.findViewById(R.id.my_account_listview), centre.getString(R.string.my_account_secure_setting));
        SecureSettingActivity settings = AppStart.next(centre, SecureSettingActivity.class);
        ListView rows = settings.findViewById(R.id.secure_setting_list_view);
        waitFor(() -> start.app.getString(R.string.already_setted).equals(
                ((TextView) rows.getAdapter().getView(0, null, rows).findViewById(R.id.my_account_list_item_des)).getText().toString()));
        shadowOf(rows).performItemClick(0);
        ModifyPasswordActivity activity = AppStart.next(settings, ModifyPasswordActivity.class);
        String oldToken = AccountManager.getInstance().getAccessToken();

        submit(activity, "alice-pass", "a1b2c3");
        assertEquals(start.app.getString(R.string.pwd_length_wrong), ShadowToast.getTextOfLatestToast());
        submit(activity, "alice-pass", "abcdefghij");
        assertEquals(start.app.getString(R.string.weak_pwd), ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());

        submit(activity, "alice-pass", "alice-pass-2");
        waitFor(activity::isFinishing);
        assertEquals(start.app.getString(R.string.modify_password_success), ShadowToast.getTextOfLatestToast());
        assertNotEquals(oldToken, AccountManager.getInstance().getAccessToken());
        assertEquals("10001", start.server.store().userForToken(AccountManager.getInstance().getAccessToken()).get("userId").getAsString());
        assertTrue(AccountStatusStore.INSTANCE.isPasswordSet());

        // the account centre's log-out, confirmed
        ListView centreRows = centre.findViewById(R.id.my_account_listview);
        for (int i = 0; i < centreRows.getAdapter().getCount(); i++) {
            View logout = centreRows.getAdapter().getView(i, null, centreRows).findViewById(R.id.logout_bt);
            if (logout != null) logout.performClick();
        }
        ViewGroup root = (ViewGroup) ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content)).getChildAt(0);
        ((ViewGroup) root.getChildAt(root.getChildCount() - 1)).getChildAt(1).performClick();
        assertFalse(AccountManager.getInstance().isLoggedIn());
        assertThrows(JSONException.class, () -> Session.webSignIn(start.base, "alice", "alice-pass"));
        assertEquals(10001L, Session.signIn("alice", "alice-pass-2").getUserId());
    }
}
