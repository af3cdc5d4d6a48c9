package com.quavivik.browser;

import android.app.Activity;
import android.content.Context;

import com.quavivik.browser.model.ShareInfo;
import com.quavivik.browser.model.ShareMiniProgramInfo;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * Per-page (per Context) share state: the share callbacks a page registers, the share info set
 * by service_setShareInfo with the url it belongs to, and the JS callback name to answer.
 */
public class ShareInstance {

    public interface ShareCallback {
        void onShare(Activity activity, ShareInfo info, String platform);
    }

    public interface MiniProgramShareCallback {
        void onShare(Activity activity, ShareMiniProgramInfo info, String platform);
    }

    private static volatile ShareInstance sInstance;

    private final Map<Context, ShareCallback> mShareCallbacks = new WeakHashMap<>();
    private final Map<Context, MiniProgramShareCallback> mMiniProgramShareCallbacks = new WeakHashMap<>();
    private final Map<Context, ShareInfo> mShareInfos = new WeakHashMap<>();
    private final Map<Context, String> mShareUrls = new WeakHashMap<>();
    private final Map<Context, String> mShareJsCallBacks = new WeakHashMap<>();

    public static ShareInstance getInstance() {
        if (sInstance == null) {
            synchronized (ShareInstance.class) {
                if (sInstance == null) {
                    sInstance = new ShareInstance();
                }
            }
        }
        return sInstance;
    }

    public synchronized void setShareCallback(Context context, ShareCallback callback) {
        mShareCallbacks.put(context, callback);
    }

    public synchronized ShareCallback getShareCallback(Context context) {
        return context == null ? null : mShareCallbacks.get(context);
    }

    public synchronized void removeShareCallback(Context context) {
        mShareCallbacks.remove(context);
    }

    public synchronized void setMiniProgramShareCallback(Context context, MiniProgramShareCallback callback) {
        mMiniProgramShareCallbacks.put(context, callback);
    }

    public synchronized MiniProgramShareCallback getMiniProgramShareCallback(Context context) {
        return context == null ? null : mMiniProgramShareCallbacks.get(context);
    }

    public synchronized void setShareInfo(Context context, ShareInfo shareInfo, String url) {
        mShareInfos.put(context, shareInfo);
        mShareUrls.put(context, url);
    }

    public synchronized ShareInfo getShareInfo(Context context) {
        return mShareInfos.get(context);
    }

    public synchronized String getShareUrl(Context context) {
        return mShareUrls.get(context);
    }

    public synchronized void removeShareInfo(Context context) {
        mShareInfos.remove(context);
        mShareUrls.remove(context);
    }

    public synchronized void setShareJsCallBack(Context context, String jsCallBack) {
        mShareJsCallBacks.put(context, jsCallBack);
    }

    public synchronized String getShareJsCallBack(Context context) {
        return mShareJsCallBacks.get(context);
    }

    public synchronized void removeShareJsCallBack(Context context) {
        mShareJsCallBacks.remove(context);
    }
}
