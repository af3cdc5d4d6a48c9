package com.quavivik.account.app;

import static app.account.AppStart.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.quavivik.account.R;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import account.register.AccountStatusStore;
import app.account.AccountManager;
import app.account.AppStart;
import lib.core.account.dialog.ConfirmDialog;

/**
 * Account security: the rows' states from the pass API, and deactivation from its row.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = AppStart.SANDBOX)
public class SecureSettingActivityTest {
    @Rule
    public final AppStart start = new AppStart();
    private MyAccountActivity centre;

    @Before
    public void setUp() throws Exception {
        centre = AppStart.openAccountCentre(start.signIn("alice", "alice-pass"));
    }

    /** The account centre's security row. */
    private SecureSettingActivity open() throws Exception {
        AppStart.clickRow(centre.findViewById(R.id.my_account_listview), centre.getString(R.string.my_account_secure_setting));
        return AppStart.next(centre, SecureSettingActivity.class);
    }

    private static String desc(ListView list, int row) {
        View view = list.getAdapter().getView(row, null, list);
        return ((TextView) view.findViewById(R.id.my_account_list_item_des)).getText().toString();
    }

    private static void clickButton(ConfirmDialog dialog, int index) {
        ViewGroup root = (ViewGroup) ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0);
        ((ViewGroup) root.getChildAt(root.getChildCount() - 1)).getChildAt(index).performClick();
    }

    @Test
    public void theLoginPasswordRowShowsTheServersState() throws Exception {
        JsonObject changed = new JsonObject();
        changed.addProperty("passwordMd5", "0123456789abcdef0123456789abcdef");
        start.server.store().updateUser("10001", changed);
        assertFalse(AccountStatusStore.INSTANCE.isPasswordSet());

        SecureSettingActivity activity = open();
        ListView list = activity.findViewById(R.id.secure_setting_list_view);
        waitFor(() -> start.app.getString(R.string.already_setted).equals(desc(list, 0)));
        assertTrue(AccountStatusStore.INSTANCE.isPasswordSet());
    }

    @Test
    public void deactivationNeedsTheAgreementThenEndsTheAccount() throws Exception {
        SecureSettingActivity settings = open();
        ListView list = settings.findViewById(R.id.secure_setting_list_view);
        shadowOf(list).performItemClick(list.getAdapter().getCount() - 1);
        Intent intent = shadowOf(settings).getNextStartedActivity();
        UserDeactivateActivity activity = Robolectric.buildActivity(UserDeactivateActivity.class, intent).setup().get();
        // the agreement's text opens the agreement for this brand; its button closes it
        activity.findViewById(R.id.hj_account_activity_user_deactivate_checkbox_agreement_tx).performClick();
        UserDeactivateAgreementActivity agreement = AppStart.next(activity, UserDeactivateAgreementActivity.class);
        TextView content = agreement.findViewById(R.id.hj_account_activity_user_deactivate_agreement_content);
        assertTrue(content.getText().toString().contains(agreement.getString(R.string.hj_account_user_deactivate_agreement_quavivik_name)));
        agreement.findViewById(R.id.hj_account_activity_user_deactivate_agreement_ok).performClick();
        assertTrue(agreement.isFinishing());

        View submit = activity.findViewById(R.id.hj_account_activity_user_deactivate_btn_submit);
        assertFalse(submit.isEnabled());
        activity.findViewById(R.id.hj_account_activity_user_deactivate_checkbox_agreement).performClick();
        submit.performClick();
        clickButton((ConfirmDialog) ShadowDialog.getLatestDialog(), 1);
        waitFor(() -> start.server.store().user("10001") == null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog() != null);

        clickButton((ConfirmDialog) ShadowDialog.getLatestDialog(), 0);
        assertFalse(AccountManager.getInstance().isLoggedIn());
        assertTrue(activity.isFinishing());
        assertNull(start.server.store().user("10001"));
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    }
}
