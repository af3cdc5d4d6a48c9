/*
 * Registers the app with the WeChat SDK whenever this receiver gets a broadcast, using the key
 * read from ShareConfig.
 */
package com.quavivik.social.sdk.wx;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import share.platform.ShareConfig;

public class WeixinBroadcastReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		IWXAPI api = WXAPIFactory.createWXAPI(context, null);
		String weixin_app_key = ShareConfig.getWeixinKey(context);
		// A null or empty key skips registration entirely.
		if (!TextUtils.isEmpty(weixin_app_key)) {
			api.registerApp(weixin_app_key);
		}
	}
}
