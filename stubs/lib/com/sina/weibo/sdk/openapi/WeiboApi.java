// Stand-in for the Weibo SDK (com.sina.weibo.sdk, not served by any registry). There is no Weibo
// app here: sending a message fails with "Weibo not installed". A share result comes back as an
// intent whose EXTRA_ERR_CODE (0 done, 1 cancelled, else failed) is read by handleResultIntent.
package com.sina.weibo.sdk.openapi;

import android.content.Context;
import android.content.Intent;

import com.sina.weibo.sdk.api.WeiboMessage;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.share.ResultCallback;
import com.sina.weibo.sdk.share.ResultData;

public class WeiboApi {
    public static final String EXTRA_ERR_CODE = "_weibo_resp_errcode";
    public static final String EXTRA_ERR_MSG = "_weibo_resp_errstr";
    public static final int ERR_OK = 0;
    public static final int ERR_CANCEL = 1;
    public static final int ERR_FAIL = 2;

    private final Context context;
    private AuthInfo authInfo;

    WeiboApi(Context context) {
        this.context = context.getApplicationContext();
    }

    public void registerApp(Context context, AuthInfo authInfo) {
        this.authInfo = authInfo;
    }

    public void shareMessage(WeiboMessage message, boolean clientOnly) {
        if (authInfo == null) {
            throw new IllegalStateException("registerApp not called");
        }
        throw new IllegalStateException("Weibo not installed");
    }

    public boolean handleResultIntent(Intent intent, ResultCallback callback) {
        if (intent == null || callback == null || !intent.hasExtra(EXTRA_ERR_CODE)) {
            return false;
        }
        int code = intent.getIntExtra(EXTRA_ERR_CODE, ERR_FAIL);
        if (code == ERR_OK) {
            callback.onComplete();
        } else if (code == ERR_CANCEL) {
            callback.onCancel();
        } else {
            callback.onResult(new ResultData(code, intent.getStringExtra(EXTRA_ERR_MSG)));
        }
        return true;
    }
}
