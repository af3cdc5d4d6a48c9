package com.quavivik.account.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

import app.account.AppStart;
import app.jsbridge.handlers.NetworkRequestHandler;

/**
 * The receivers the manifest registers: a page's failed request on the login pages is reported
 * with the account code 109; WeChat's refresh broadcast reaches the WeChat key registration.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = AppStart.SANDBOX)
public class JSRequestReceiverTest {
    @Rule
    public final AppStart start = new AppStart();

    private static Intent requestError(String url) {
        return new Intent(NetworkRequestHandler.EVENT_REQUEST_FAIL)
                .putExtra(NetworkRequestHandler.KEY_REQUEST_URL, url)
                .putExtra(NetworkRequestHandler.KEY_HTTP_CODE, 502)
                .putExtra(NetworkRequestHandler.KEY_HTTP_MESSAGE, "Bad Gateway");
    }

    private static List<String> reports() {
        List<String> reports = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            if (item.msg.contains(JSRequestReceiver.REPORT_CODE + JSRequestReceiver.H5_ACTION)) {
                reports.add(item.msg);
            }
        }
        return reports;
    }

    @Test
    public void aFailedLoginPageRequestIsReportedAndOthersAreNot() {
        start.app.sendBroadcast(requestError(start.base + "pass/Login/Check"));
        start.app.sendBroadcast(requestError(start.base + "course/list"));
        ShadowLooper.idleMainLooper();
        List<String> reports = reports();
        assertEquals(reports.toString(), 1, reports.size());
        assertTrue(reports.get(0), reports.get(0).contains("http_code=502") && reports.get(0).contains("Bad Gateway"));
    }

    @Test
    public void weChatsRefreshBroadcastReachesItsReceiver() {
        Intent refresh = new Intent("com.tencent.mm.plugin.openapi.Intent.ACTION_REFRESH_WXAPP");
        assertTrue(shadowOf(start.app).getReceiversForIntent(refresh).stream()
                .anyMatch(r -> r instanceof com.quavivik.social.sdk.wx.WeixinBroadcastReceiver));
    }
}
