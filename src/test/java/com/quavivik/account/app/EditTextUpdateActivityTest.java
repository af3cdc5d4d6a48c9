package com.quavivik.account.app;

import static app.account.AppStart.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;
import android.widget.ListView;

import com.quavivik.account.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import app.account.AccountManager;
import app.account.AppStart;
import com.quavivik.account.app.templates.EditTextUpdateActivity;
import lib.core.account.dialog.ConfirmDialog;

/**
 * Editing the user name: checked locally and by the server, confirmed, then changed once.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = AppStart.SANDBOX)
public class EditTextUpdateActivityTest {
    @Rule
    public final AppStart start = new AppStart();

    /** The account centre's user-name row, once the pass API says the name may change. */
    private EditTextUpdateActivity open() throws Exception {
        MyAccountActivity centre = AppStart.openAccountCentre(start.signIn("alice", "alice-pass"));
        ListView list = centre.findViewById(R.id.my_account_listview);
        waitFor(() -> {
            AppStart.clickRow(list, centre.getString(R.string.my_account_label_username));
            return shadowOf(centre).peekNextStartedActivity() != null;
        });
        return AppStart.next(centre, EditTextUpdateActivity.class);
    }

    @Test
    public void aValidNameIsConfirmedAndChanged() throws Exception {
        EditTextUpdateActivity activity = open();
        activity.getEditText().setText("alice_2");
        activity.findViewById(R.id.button_ok).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof ConfirmDialog && ShadowDialog.getLatestDialog().isShowing());

        ConfirmDialog confirm = (ConfirmDialog) ShadowDialog.getLatestDialog();
        ViewGroup root = (ViewGroup) ((ViewGroup) confirm.findViewById(android.R.id.content)).getChildAt(0);
        ((ViewGroup) root.getChildAt(root.getChildCount() - 1)).getChildAt(1).performClick();
        waitFor(activity::isFinishing);
        assertEquals("alice_2", AccountManager.getInstance().getUserName());
        assertEquals("alice_2", start.server.store().user("10001").get("userName").getAsString());
    }

    @Test
    public void aNameTakenOrMalformedIsRefused() throws Exception {
        EditTextUpdateActivity activity = open();
        activity.getEditText().setText("a b");
        activity.findViewById(R.id.button_ok).performClick();
        assertEquals(start.app.getString(R.string.msg_invalid_username), ShadowToast.getTextOfLatestToast());

        activity.getEditText().setText("lee");
        activity.findViewById(R.id.button_ok).performClick();
        waitFor(() -> start.app.getString(R.string.can_not_modify_username).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("alice", start.server.store().user("10001").get("userName").getAsString());
        assertTrue(!activity.isFinishing());
    }

    @Test
    public void theNicknameRowChangesTheNickname() throws Exception {
        MyAccountActivity centre = AppStart.openAccountCentre(start.signIn("alice", "alice-pass"));
        ListView list = centre.findViewById(R.id.my_account_listview);
        AppStart.clickRow(list, centre.getString(R.string.my_account_label_nickname));
        EditTextUpdateActivity activity = AppStart.next(centre, EditTextUpdateActivity.class);
        activity.getEditText().setText("Ally");
        activity.findViewById(R.id.button_ok).performClick();
        waitFor(activity::isFinishing);
        assertEquals("Ally", start.server.store().user("10001").get("nickName").getAsString());
        assertEquals("Ally", AccountManager.getInstance().getNickName());
    }
}
