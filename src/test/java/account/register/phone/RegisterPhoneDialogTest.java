package account.register.phone;

import static app.account.PassServerRule.waitFor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.quavivik.account.R;
import com.quavivik.restvolley.webapi.RestVolleyCallback;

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

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import account.api.AccountApi2;
import account.converter.UserInfoConverter;
import account.data.UserTokenResult;
import account.request.AuthorizeRequest;
import app.account.AccountManager;
import app.account.PassServerRule;
import app.cache2.HttpRequestImpl;
import app.core.SdkConfig;
import app.di.component.ServerUrls;
import app.request.ChainedRequester;
import net.jalvovia.request.result.HJRequestRegistry;
import stubserver.StubServer;

/**
 * The "bind your phone" gate: shown by the config service's registdialog.json to a signed-in user
 * without a phone; image captcha, SMS code, bind.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RegisterPhoneDialogTest {
    @Rule
    public final PassServerRule pass = new PassServerRule();
    private static final String PHONE = "13900000077";
    private RegisterPhoneDialog dialog;

    @Before
    public void setUp() throws Exception {
        // the config service's switch for the gate, and an account without a phone
        pass.server.store().table("doraemonConfigs").add(JsonParser.parseString(
                "{\"name\":\"registdialog.json\",\"config\":{\"bind_mobile\":{\"should_show\":\"true\",\"allow_ignore\":\"false\"}}}"));
        pass.server.store().addUser(JsonParser.parseString("{\"userId\":\"40001\",\"userName\":\"newbie\",\"password\":\"newbie-pass\","
                + "\"nickName\":\"\",\"mobile\":\"\",\"email\":\"\",\"avatar\":\"\"}").getAsJsonObject());
        signIn();
        RegisterPhoneDialog.MASK_CODE = null;

        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        dialog = new RegisterPhoneDialog(activity).prepareLayout();
        waitFor(() -> RegisterPhoneDialog.MASK_CODE != null && dialog.isShouldShowFlag());
        dialog.show();
        assertTrue(dialog.isShowing());
    }


    private void signIn() throws Exception {
        pass.signIn("newbie", "newbie-pass");
    }

    private String captchaCode() {
        for (com.google.gson.JsonElement row : pass.server.store().table("captchas")) {
            JsonObject captcha = row.getAsJsonObject();
            if (captcha.get("token").getAsString().equals(RegisterPhoneDialog.MASK_CODE.getToken())) {
                return captcha.get("code").getAsString();
            }
        }
        throw new AssertionError("no captcha " + RegisterPhoneDialog.MASK_CODE);
    }

    private void type(int id, String text) {
        ((EditText) dialog.findViewById(id)).setText(text);
    }

    @Test
    public void captchaThenSmsCodeBindsThePhone() throws Exception {
        type(R.id.et_phone_number, PHONE);
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.layout_mask_image).getVisibility());
        type(R.id.et_mask_image, captchaCode());
        dialog.findViewById(R.id.btn_get_sms).performClick();
        waitFor(() -> pass.server.store().lastSmsCode() != null
                && pass.app.getString(R.string.dynamiccode_sendto_phone).equals(ShadowToast.getTextOfLatestToast()));

        type(R.id.et_mask_code, pass.server.store().lastSmsCode());
        dialog.findViewById(R.id.dialog_bind_phone).performClick();
        waitFor(() -> !dialog.isShowing());
        assertEquals(PHONE, AccountManager.getInstance().getUserInfo().getMobile());
        assertEquals(PHONE, pass.server.store().user("40001").get("mobile").getAsString());
    }

    @Test
    public void aWrongCaptchaSendsNoSms() throws Exception {
        type(R.id.et_phone_number, PHONE);
        type(R.id.et_mask_image, "WRONG");
        dialog.findViewById(R.id.btn_get_sms).performClick();
        waitFor(() -> pass.app.getString(R.string.mask_code_error).equals(ShadowToast.getTextOfLatestToast()));
        assertNull(pass.server.store().lastSmsCode());
        assertTrue(dialog.isShowing());
        assertFalse(PHONE.equals(AccountManager.getInstance().getUserInfo().getMobile()));
    }
}
