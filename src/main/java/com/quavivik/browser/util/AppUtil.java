package com.quavivik.browser.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.text.TextUtils;

import app.util.MetaDataReader;

public class AppUtil {

    public static boolean isAppInstalled(Context context, String packageName) {
        return context != null && !TextUtils.isEmpty(packageName) && MetaDataReader.isAppInstalled(context, packageName);
    }

    public static String getAppName(Context context) {
        ApplicationInfo info = context.getApplicationInfo();
        CharSequence label = context.getPackageManager().getApplicationLabel(info);
        return label == null ? "" : label.toString();
    }
}
