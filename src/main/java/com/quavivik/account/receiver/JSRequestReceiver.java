/*
 * Listens for broadcasts about failed web requests and, for URLs containing "login", sends the
 * HTTP code and message to Analytics. onReceive filters by action and URL, then hands the code and
 * message to reportError. reportError packs them with the current time into a "key:value;" string,
 * reports it and logs the same data, catching and printing any exception raised while doing so.
 */
package com.quavivik.account.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.util.Logger;
import app.sdk.core.analytics.Analytics;

import java.util.HashMap;
import java.util.Locale;

public class JSRequestReceiver extends BroadcastReceiver {

    public static final int REPORT_CODE = 109;
    public static final String H5_ACTION = "com.quavivik.account.h5";

    private void reportError(Context context, int code, String message) {
        try {
            HashMap<String, String> params = new HashMap<>();
            params.put("http_code", String.valueOf(code));
            params.put("request_message", message);
            params.put("network_time", String.valueOf(System.currentTimeMillis()));

            StringBuilder builder = new StringBuilder();
            // HashMap iteration order is not defined, so the order of the three pairs in the
            // string can vary.
            for (String s : params.keySet()) {
                builder.append(s).append(":").append(params.get(s)).append(";");
            }

            Analytics.getInstance().report(context.getClass().getName(), H5_ACTION, String.valueOf(REPORT_CODE), builder.toString());

            Logger.log("错误码上报:" + context.getClass().getName() + REPORT_CODE + H5_ACTION + params);
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if ("com.quavivik.js.on_request_error".equals(intent.getAction())) {
            // Lowercasing makes the "login" match case-insensitive, so a URL ending in "/Login"
            // also matches.
            String uri = intent.getStringExtra("url").toLowerCase(Locale.getDefault());
            if (uri.contains("login")) {
                // Falls back to -1 when the broadcast carries no http_code.
                int httpCode = intent.getIntExtra("http_code", -1);
                String message = intent.getStringExtra("http_message");
                reportError(context, httpCode, message);
            }
        }
    }
}
