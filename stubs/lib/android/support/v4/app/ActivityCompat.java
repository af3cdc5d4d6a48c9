// Stand-in for the support library's ActivityCompat (com.android.support:support-compat), which
// ARouter (arouter-api 1.5.2) calls to start every routed activity. The served AAR can't join this
// build: its resources clash with androidx core's under aapt v1 ("already defined with
// incompatible format"). On a device the build's jetifier points ARouter at androidx; here these
// two calls hand on to androidx's ActivityCompat, as that rewrite would.
package android.support.v4.app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public class ActivityCompat {

    public static void startActivity(Context context, Intent intent, Bundle options) {
        androidx.core.content.ContextCompat.startActivity(context, intent, options);
    }

    public static void startActivityForResult(Activity activity, Intent intent, int requestCode, Bundle options) {
        androidx.core.app.ActivityCompat.startActivityForResult(activity, intent, requestCode, options);
    }
}
