// Stand-in for the JVerification (one-key carrier login) SDK's cn.jiguang.verifysdk.api.JVerifyUIClickCallback (not
// served by any registry).
package cn.jiguang.verifysdk.api;

import android.content.Context;
import android.view.View;

public interface JVerifyUIClickCallback {
    void onClicked(Context context, View view);
}
