package app.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.mitalia.classx.R;
import com.mitalia.classx.main.MainActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import account.response.UserInfo;
import app.dialog2.CommonDialog;
import app.session.UserManager;
import app.session.UserObserver;
import app.ui.AppStart;

@RunWith(RobolectricTestRunner.class)
// Retrofit takes the device's threading once per sandbox (AppStart): a sandbox of its own.
@Config(instrumentedPackages = "app.dialog")
public class TokenInvalidateHelperTest {

    @Rule
    public final AppStart start = new AppStart();

    @Test
    public void aTokenTheServerRefusesShowsTheLogoutDialogOnTheMainScreen() throws Exception {
        start.start();
        Application app = RuntimeEnvironment.getApplication();
        MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent(app, MainActivity.class)).setup().get();
        // with no user signed in, the main screen's first call that needs login is answered 50000
        for (int i = 0; i < 100 && !(ShadowDialog.getLatestDialog() instanceof CommonDialog); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(String.valueOf(dialog), dialog instanceof CommonDialog && dialog.isShowing());
        assertSame(main, TokenInvalidateHelper.INSTANCE.getActivityRef().get());
        assertEquals(app.getString(R.string.classx_app_main_token_invalidate),
                ((TextView) dialog.findViewById(R.id.tv_description_common_dialog)).getText().toString());
        TokenInvalidateHelper.INSTANCE.showTokenInvalidateDialog();
        assertEquals(dialog, ShadowDialog.getLatestDialog());

        final List<String> heard = new ArrayList<>();
        UserManager.INSTANCE.addObserver(new UserObserver() {
            @Override
            public void onLogin(UserInfo user) {
            }

            @Override
            public void onLogout() {
                heard.add("logout");
            }

            @Override
            public void onUserInfoChanged(UserInfo user) {
            }
        });
        dialog.findViewById(R.id.btn_center_button_common_dialog).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("logout"), heard);
    }
}
