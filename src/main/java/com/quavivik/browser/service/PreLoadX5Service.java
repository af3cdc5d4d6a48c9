package com.quavivik.browser.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.tencent.smtt.sdk.QbSdk;

/**
 * Started by X5HJWebBrowserSDK.init: prepares the X5 core in the background, so the first
 * browser page does not wait for it; stops itself once the core (or the system WebView it falls
 * back to) is ready.
 */
public class PreLoadX5Service extends Service {

    private boolean mIsViewInitFinished;
    private boolean mIsX5Core;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        QbSdk.initX5Environment(getApplicationContext(), new QbSdk.PreInitCallback() {
            @Override
            public void onCoreInitFinished() {
            }

            @Override
            public void onViewInitFinished(boolean isX5Core) {
                mIsViewInitFinished = true;
                mIsX5Core = isX5Core;
                stopSelf();
            }
        });
        return START_NOT_STICKY;
    }

    public boolean isViewInitFinished() {
        return mIsViewInitFinished;
    }

    public boolean isX5Core() {
        return mIsX5Core;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
