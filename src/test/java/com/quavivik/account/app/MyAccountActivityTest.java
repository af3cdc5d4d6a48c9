package com.quavivik.account.app;

import static app.account.AppStart.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.quavivik.account.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import app.account.AccountManager;
import app.account.AppStart;
import lib.core.account.dialog.ConfirmDialog;

/**
 * The account centre as the main screen opens it (UserManager.openUserCenter) for the user who
 * signed in on the login page.
 */
@RunWith(RobolectricTestRunner.class)
public class MyAccountActivityTest {
    @Rule
    public final AppStart start = new AppStart();

    private MyAccountActivity open() throws Exception {
        return AppStart.openAccountCentre(start.signIn("lee", "lee-pass"));
    }

    private static List<View> rows(ListView list) {
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            rows.add(list.getAdapter().getView(i, null, list));
        }
        return rows;
    }

    private static void texts(View view, List<String> out) {
        if (view instanceof TextView) {
            out.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    @Test
    public void showsTheUsersAccountAndLogsOut() throws Exception {
        MyAccountActivity activity = open();
        ListView list = activity.findViewById(R.id.my_account_listview);
        waitFor(() -> {
            List<String> shown = new ArrayList<>();
            for (View row : rows(list)) texts(row, shown);
            return shown.contains("lee") && shown.contains("138****0002");
        });

        View logout = null;
        for (View row : rows(list)) {
            if (row.findViewById(R.id.logout_bt) != null) logout = row.findViewById(R.id.logout_bt);
        }
        logout.performClick();
        ConfirmDialog confirm = (ConfirmDialog) ShadowDialog.getLatestDialog();
        assertTrue(confirm.isShowing());
        ViewGroup root = (ViewGroup) ((ViewGroup) confirm.findViewById(android.R.id.content)).getChildAt(0);
        ((ViewGroup) root.getChildAt(root.getChildCount() - 1)).getChildAt(1).performClick();

        assertFalse(AccountManager.getInstance().isLoggedIn());
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    }
}
