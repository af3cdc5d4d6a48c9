package com.quavivik.account.app;

import static app.account.AppStart.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonParser;
import com.quavivik.account.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import app.account.AccountManager;
import app.account.AppStart;

/**
 * Binding a phone: number and country, then the SMS code sent to it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = AppStart.SANDBOX)
public class BindPhoneActivityTest {
    @Rule
    public final AppStart start = new AppStart();

    @Test
    public void aCountryAndTheSmsCodeBindThePhone() throws Exception {
        start.server.store().addUser(JsonParser.parseString("{\"userId\":\"40002\",\"userName\":\"nophone\",\"password\":\"nophone-pass\","
                + "\"nickName\":\"\",\"mobile\":\"\",\"email\":\"\",\"avatar\":\"\"}").getAsJsonObject());
        // the account centre's phone row, for a user without a phone
        MyAccountActivity centre = AppStart.openAccountCentre(start.signIn("nophone", "nophone-pass"));
        AppStart.clickRow(centre.findViewById(R.id.my_account_listview), centre.getString(R.string.my_account_label_phone));
        BindPhoneActivity bind = AppStart.next(centre, BindPhoneActivity.class);
        ShadowActivity shadowBind = shadowOf(bind);

        // the country list answers with the chosen country
        bind.findViewById(R.id.bind_phone_country_button).performClick();
        Intent countryIntent = shadowBind.getNextStartedActivity();
        CountrySelectListActivity countries = Robolectric.buildActivity(CountrySelectListActivity.class, countryIntent).setup().get();
        RecyclerView list = countries.findViewById(R.id.hj_account_country_list);
        list.measure(0, 0);
        list.layout(0, 0, 1000, 4000);
        int hongKong = -1;
        for (int i = 0; i < list.getAdapter().getItemCount() && hongKong < 0; i++) {
            RecyclerView.ViewHolder holder = list.getAdapter().createViewHolder(list, list.getAdapter().getItemViewType(i));
            list.getAdapter().bindViewHolder(holder, i);
            if (((TextView) holder.itemView.findViewById(R.id.hj_account_country_list_item_cnum)).getText().toString().contains("852")) {
                hongKong = i;
            }
        }
        countries.onItemClick(null, hongKong);
        assertTrue(countries.isFinishing());
        shadowBind.receiveResult(countryIntent, Activity.RESULT_OK, shadowOf(countries).getResultIntent());
        assertEquals("+852", ((TextView) bind.findViewById(R.id.bind_phone_country_num)).getText().toString());

        ((EditText) bind.findViewById(R.id.bind_phone_num)).setText("61234567");
        bind.findViewById(R.id.bind_phone_bt).performClick();
        Intent smsIntent = shadowBind.getNextStartedActivity();
        SMSValidActivity sms = Robolectric.buildActivity(SMSValidActivity.class, smsIntent).setup().get();

        sms.findViewById(R.id.bind_phone_bt).performClick();
        assertEquals(start.app.getString(R.string.dynamic_empty), ShadowToast.getTextOfLatestToast());
        sms.findViewById(R.id.check_sign_bt).performClick();
        waitFor(() -> start.server.store().lastSmsCode() != null);
        ((EditText) sms.findViewById(R.id.check_sign_edittext)).setText(start.server.store().lastSmsCode());
        sms.findViewById(R.id.bind_phone_bt).performClick();
        waitFor(sms::isFinishing);

        assertEquals("+852 61234567", start.server.store().user("40002").get("mobile").getAsString());
        assertEquals("61234567", AccountManager.getInstance().getUserInfo().getMobile());
        shadowBind.receiveResult(smsIntent, Activity.RESULT_OK, null);
        assertTrue(bind.isFinishing());
    }

    @Test
    public void aBoundPhoneIsChangedForANewOneWithItsSmsCode() throws Exception {
        MyAccountActivity centre = AppStart.openAccountCentre(start.signIn("lee", "lee-pass"));
        AppStart.clickRow(centre.findViewById(R.id.my_account_listview), centre.getString(R.string.my_account_label_phone));
        ChangePhoneActivity change = AppStart.next(centre, ChangePhoneActivity.class);
        change.findViewById(R.id.hj_account_change_phone_btn).performClick();
        BindPhoneActivity bind = AppStart.next(change, BindPhoneActivity.class);

        ((EditText) bind.findViewById(R.id.bind_phone_num)).setText("13900000088");
        bind.findViewById(R.id.bind_phone_bt).performClick();
        SMSValidActivity sms = AppStart.next(bind, SMSValidActivity.class);
        sms.findViewById(R.id.check_sign_bt).performClick();
        waitFor(() -> start.server.store().lastSmsCode() != null);
        ((EditText) sms.findViewById(R.id.check_sign_edittext)).setText(start.server.store().lastSmsCode());
        sms.findViewById(R.id.bind_phone_bt).performClick();
        waitFor(sms::isFinishing);

        String mobile = start.server.store().user("20001").get("mobile").getAsString();
        assertTrue(mobile, mobile.endsWith("13900000088"));
        assertEquals("13900000088", AccountManager.getInstance().getUserInfo().getMobile());
    }
}
