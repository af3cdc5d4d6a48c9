package com.quavivik.account.app;

import static app.account.PassServerRule.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.ViewGroup;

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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import app.account.AccountManager;
import app.account.PassServerRule;
import app.cache2.HttpRequestImpl;
import app.core.SdkConfig;
import app.di.component.ServerUrls;
import app.request.ChainedRequester;
import com.quavivik.account.app.templates.EditTextUpdateActivity;
import lib.core.account.dialog.ConfirmDialog;
import net.jalvovia.request.result.HJRequestRegistry;
import stubserver.StubServer;

/**
 * Editing the user name: checked locally and by the server, confirmed, then changed once.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class EditTextUpdateActivityTest {
    @Rule
    public final PassServerRule pass = new PassServerRule();

    @Before
    public void setUp() throws Exception {
        pass.signIn("alice", "alice-pass");
    }


    private EditTextUpdateActivity open() {
        Intent intent = new Intent(pass.app, EditTextUpdateActivity.class)
                .putExtra(EditTextUpdateActivity.EXTRA_TITLE, "User name")
                .putExtra(EditTextUpdateActivity.EXTRA_EDIT_TEXT, "alice")
                .putExtra(EditTextUpdateActivity.EXTRA_EDIT_TYPE, EditTextUpdateActivity.EditType.USERNAME.name());
        return Robolectric.buildActivity(EditTextUpdateActivity.class, intent).setup().get();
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
        assertEquals("alice_2", pass.server.store().user("10001").get("userName").getAsString());
    }

    @Test
    public void aNameTakenOrMalformedIsRefused() throws Exception {
        EditTextUpdateActivity activity = open();
        activity.getEditText().setText("a b");
        activity.findViewById(R.id.button_ok).performClick();
        assertEquals(pass.app.getString(R.string.msg_invalid_username), ShadowToast.getTextOfLatestToast());

        activity.getEditText().setText("lee");
        activity.findViewById(R.id.button_ok).performClick();
        waitFor(() -> pass.app.getString(R.string.can_not_modify_username).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("alice", pass.server.store().user("10001").get("userName").getAsString());
        assertTrue(!activity.isFinishing());
    }
}
