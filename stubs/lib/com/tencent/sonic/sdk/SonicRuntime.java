// Stand-in for VasSonic's com.tencent.sonic.sdk.SonicRuntime (not served by any registry):
// the host app's hooks, here only its Context.
package com.tencent.sonic.sdk;

import android.content.Context;

public abstract class SonicRuntime {

    protected final Context context;

    public SonicRuntime(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }
}
