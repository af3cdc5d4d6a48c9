// Stand-in for the MSA device-identifier SDK (com.bun.miitmdid, vendor AAR, not served). This host
// has no device identifier service, so the SDK answers as on an unsupported device.
package com.bun.miitmdid.core;

import android.content.Context;
import android.text.TextUtils;

import com.bun.miitmdid.interfaces.IIdentifierListener;

public final class MdidSdkHelper {
    /** The SDK's result code for a device without the identifier service. */
    public static final int INIT_ERROR_DEVICE_NOSUPPORT = 1008612;

    private static boolean certSet;

    private MdidSdkHelper() {
    }

    /** Accepts any non-empty certificate text; the SDK checks it before InitSdk. */
    public static boolean InitCert(Context context, String cert) {
        certSet = !TextUtils.isEmpty(cert);
        return certSet;
    }

    public static int InitSdk(Context context, boolean isLogOn, IIdentifierListener listener) {
        return INIT_ERROR_DEVICE_NOSUPPORT;
    }
}
