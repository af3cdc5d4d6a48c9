package com.quavivik.account.app;

import static app.account.AppStart.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.quavivik.account.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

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
@Config(instrumentedPackages = AppStart.SANDBOX)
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

    private int weiboBinds() {
        int n = 0;
        for (com.google.gson.JsonElement row : start.server.store().table("thirdPartyBinds")) {
            if (row.getAsJsonObject().get("userId").getAsString().equals("20001")) {
                n++;
            }
        }
        return n;
    }

    /** Taps the Weibo row until it starts the Weibo app's sign-in; that intent. */
    private static Intent weiboSignIn(MyAccountActivity activity, ListView list, String label) throws Exception {
        final Intent[] found = new Intent[1];
        waitFor(() -> {
            AppStart.clickRow(list, label);
            for (ShadowActivity.IntentForResult started; (started = shadowOf(activity).getNextStartedActivityForResult()) != null; ) {
                if ("com.sina.weibo".equals(started.intent.getPackage())) found[0] = started.intent;
            }
            return found[0] != null;
        });
        return found[0];
    }

    /** Taps the bound Weibo row and confirms the unbind it asks about. */
    private static void unbind(ListView list, String label) {
        AppStart.clickRow(list, label);
        ConfirmDialog confirm = (ConfirmDialog) ShadowDialog.getLatestDialog();
        ViewGroup root = (ViewGroup) ((ViewGroup) confirm.findViewById(android.R.id.content)).getChildAt(0);
        ((ViewGroup) root.getChildAt(root.getChildCount() - 1)).getChildAt(1).performClick();
    }

    private void installWeibo() {
        PackageInfo weibo = new PackageInfo();
        weibo.packageName = "com.sina.weibo";
        shadowOf(start.app.getPackageManager()).installPackage(weibo);
    }

    @Test
    public void theWeiboRowBindsThroughTheWeiboAppThenUnbinds() throws Exception {
        installWeibo();
        MyAccountActivity activity = open();
        ListView list = activity.findViewById(R.id.my_account_listview);
        String label = activity.getString(R.string.my_account_label_sina);
        // once the bound accounts are known, the row signs in through the Weibo app
        Intent sso = weiboSignIn(activity, list, label);
        shadowOf(activity).receiveResult(sso, Activity.RESULT_OK,
                new Intent().putExtra("uid", "wb-7").putExtra("access_token", "wb-token").putExtra("expires_in", "3600"));
        waitFor(() -> weiboBinds() == 1 && rowShows(list, label, "wb-7"));

        unbind(list, label);
        waitFor(() -> weiboBinds() == 0 && rowShows(list, label, activity.getString(R.string.notBinding)));
    }

    private void bindWeibo(String openId) {
        com.google.gson.JsonObject row = new com.google.gson.JsonObject();
        row.addProperty("userId", "20001");
        row.addProperty("third_party", share.platform.Platform.PLATFORM_SINA.getValue());
        row.addProperty("open_id", openId);
        row.addProperty("nick_name", openId);
        start.server.store().table("thirdPartyBinds").add(row);
    }

    @Test
    public void aWeiboBindTheServerRefusesSaysTheBindFailed() throws Exception {
        installWeibo();
        MyAccountActivity activity = open();
        ListView list = activity.findViewById(R.id.my_account_listview);
        String label = activity.getString(R.string.my_account_label_sina);
        Intent sso = weiboSignIn(activity, list, label);
        // meanwhile a Weibo account is bound to the user elsewhere: the server refuses this one
        bindWeibo("wb-1");
        shadowOf(activity).receiveResult(sso, Activity.RESULT_OK,
                new Intent().putExtra("uid", "wb-7").putExtra("access_token", "wb-token").putExtra("expires_in", "3600"));
        String failed = activity.getString(R.string.bindfail_tryagain);
        waitFor(() -> failed.equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(rowShows(list, label, activity.getString(R.string.notBinding)));
    }

    @Test
    public void unbindingWeiboStaysOnTheAccountCentre() throws Exception {
        installWeibo();
        bindWeibo("wb-7");
        MyAccountActivity activity = open();
        ListView list = activity.findViewById(R.id.my_account_listview);
        String label = activity.getString(R.string.my_account_label_sina);
        waitFor(() -> rowShows(list, label, "wb-7"));
        while (shadowOf(activity).getNextStartedActivity() != null) { }

        unbind(list, label);
        waitFor(() -> weiboBinds() == 0 && rowShows(list, label, activity.getString(R.string.notBinding)));
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void aWeiboUnbindTheServerRefusesSaysItFailed() throws Exception {
        installWeibo();
        bindWeibo("wb-7");
        MyAccountActivity activity = open();
        ListView list = activity.findViewById(R.id.my_account_listview);
        String label = activity.getString(R.string.my_account_label_sina);
        waitFor(() -> rowShows(list, label, "wb-7"));
        // meanwhile the Weibo account is unbound elsewhere: the server refuses this unbind
        start.server.store().table("thirdPartyBinds").remove(0);

        unbind(list, label);
        waitFor(() -> ShadowToast.showedToast("not bound"));
        assertTrue(ShadowToast.showedToast(activity.getString(R.string.bindfail_tryagain)));
    }

    @Test
    public void theWeChatRowSaysSoWhenWeChatCannotSignIn() throws Exception {
        // the row shows for an installed WeChat; the WeChat SDK takes no request from an app
        // that isn't WeChat's signed one
        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        weChat.signatures = new Signature[] {new Signature("0a0b0c")};
        shadowOf(start.app.getPackageManager()).installPackage(weChat);
        MyAccountActivity activity = open();
        ListView list = activity.findViewById(R.id.my_account_listview);
        String missing = activity.getString(R.string.no_webchat);
        waitFor(() -> {
            AppStart.clickRow(list, activity.getString(R.string.my_account_label_wx));
            return missing.equals(ShadowToast.getTextOfLatestToast());
        });
        assertEquals(0, start.server.store().table("thirdPartyBinds").size());
    }

    private static boolean rowShows(ListView list, String label, String text) {
        for (View row : rows(list)) {
            if (AppStart.shows(row, label)) {
                return AppStart.shows(row, text);
            }
        }
        return false;
    }
}
