// Stand-in for the Weibo SDK (com.sina.weibo.sdk, not served by any registry).
package com.sina.weibo.sdk.openapi;

import android.content.Context;

public class WeiboApiFactory {
    public static WeiboApi createApi(Context context) {
        return new WeiboApi(context);
    }
}
