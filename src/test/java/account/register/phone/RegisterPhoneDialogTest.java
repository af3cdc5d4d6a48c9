package account.register.phone;

import static app.account.AppStart.waitFor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.google.gson.JsonParser;
import com.quavivik.account.R;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import app.account.AccountManager;
import app.account.AppStart;
import com.quavivik.account.app.MyAccountActivity;
import com.quavivik.account.app.SelectAvatarActivity;
import org.robolectric.shadows.ShadowDialog;
import stubserver.CaptchaImage;

import java.util.Arrays;

/**
 * The "bind your phone" gate: shown by the config service's registdialog.json to a signed-in user
 * without a phone; image captcha, SMS code, bind.
 */
@RunWith(RobolectricTestRunner.class)
// The start-up (which fetches the registered config files) runs once per sandbox: a sandbox of its
// own (a distinct instrumentation config) gives this test's start-up the gate's config.
@Config(instrumentedPackages = "account.register.phone")
public class RegisterPhoneDialogTest {
    // the config service's switch for the gate, and an account without a phone
    @Rule
    public final AppStart pass = new AppStart(store -> {
        store.table("doraemonConfigs").add(JsonParser.parseString(
                "{\"name\":\"registdialog.json\",\"config\":{\"bind_mobile\":{\"should_show\":\"true\",\"allow_ignore\":\"false\"}}}"));
        store.addUser(JsonParser.parseString("{\"userId\":\"40001\",\"userName\":\"newbie\",\"password\":\"newbie-pass\","
                + "\"nickName\":\"\",\"mobile\":\"\",\"email\":\"\",\"avatar\":\"\"}").getAsJsonObject());
    });
    private static final String PHONE = "13900000077";
    private RegisterPhoneDialog dialog;
    private MyAccountActivity centre;

    /** The account centre's avatar row asks a user without a phone to bind one first. */
    @Before
    public void setUp() throws Exception {
        RegisterPhoneDialog.MASK_CODE = null;
        centre = AppStart.openAccountCentre(pass.signIn("newbie", "newbie-pass"));
        AppStart.clickRow(centre.findViewById(com.quavivik.account.R.id.my_account_listview),
                centre.getString(com.quavivik.account.R.string.my_account_label_avatar));
        dialog = (RegisterPhoneDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        waitFor(() -> RegisterPhoneDialog.MASK_CODE != null);
    }

    /** The code as the user reads it off the captcha picture the dialog shows (a 5x7 dot font). */
    private String captchaCode() throws Exception {
        ImageView picture = dialog.findViewById(R.id.iv_mask_image);
        waitFor(() -> picture.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) picture.getDrawable()).getBitmap() == RegisterPhoneDialog.MASK_CODE.getBitmap());
        Bitmap bitmap = ((BitmapDrawable) picture.getDrawable()).getBitmap();
        StringBuilder code = new StringBuilder();
        for (int i = 0; i < 4; i++) {
            int[] columns = new int[5];
            for (int c = 0; c < 5; c++) {
                for (int r = 0; r < 7; r++) {
                    int x = (1 + i * CaptchaImage.CELL + c) * CaptchaImage.SCALE + 1;
                    int y = (1 + r) * CaptchaImage.SCALE + 1;
                    columns[c] |= (bitmap.getPixel(x, y) & 0xFF) < 128 ? 1 << r : 0;
                }
            }
            code.append(CaptchaImage.GLYPHS.entrySet().stream().filter(glyph -> Arrays.equals(glyph.getValue(), columns))
                    .findFirst().orElseThrow().getKey());
        }
        return code.toString();
    }

    private void type(int id, String text) {
        ((EditText) dialog.findViewById(id)).setText(text);
    }

    @Test
    public void aWrongCaptchaSendsNoSmsThenTheCodeReadOffItsPictureAndSmsCodeBindThePhone() throws Exception {
        type(R.id.et_phone_number, PHONE);
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.layout_mask_image).getVisibility());
        // a code typed and then cleared leaves the bind button off
        type(R.id.et_mask_code, "123456");
        type(R.id.et_mask_code, "");
        assertFalse(dialog.findViewById(R.id.dialog_bind_phone).isEnabled());
        type(R.id.et_mask_image, "WRONG");
        dialog.findViewById(R.id.btn_get_sms).performClick();
        waitFor(() -> pass.app.getString(R.string.mask_code_error).equals(ShadowToast.getTextOfLatestToast()));
        assertNull(pass.server.store().lastSmsCode());

        // a new captcha, as a tap on its image asks for
        Object used = RegisterPhoneDialog.MASK_CODE;
        dialog.findViewById(R.id.iv_mask_image).performClick();
        waitFor(() -> RegisterPhoneDialog.MASK_CODE != used);
        type(R.id.et_mask_image, captchaCode());
        dialog.findViewById(R.id.btn_get_sms).performClick();
        waitFor(() -> pass.server.store().lastSmsCode() != null
                && pass.app.getString(R.string.dynamiccode_sendto_phone).equals(ShadowToast.getTextOfLatestToast()));

        type(R.id.et_mask_code, pass.server.store().lastSmsCode());
        dialog.findViewById(R.id.dialog_bind_phone).performClick();
        waitFor(() -> !dialog.isShowing());
        assertEquals(PHONE, AccountManager.getInstance().getUserInfo().getMobile());
        assertEquals(PHONE, pass.server.store().user("40001").get("mobile").getAsString());
        // past the gate, the avatar row goes on to the photo chooser
        AppStart.nextClass(centre, SelectAvatarActivity.class);
    }
}
