/*
 * Fetches the device's OAID through the MdidSdkHelper SDK and passes it to registered listeners.
 * requestDeviceIds loads the certificate from an asset, retrying on each call until that succeeds
 * once, then starts the SDK with this object as its callback. The SDK later calls onSupport, or
 * requestDeviceIds calls it directly with a fresh IdSupplierImpl when the start code reports an
 * error. onSupport then gives each non-null listener either onMessage with a non-empty id or
 * onForegroundChanged(false). A single instance is created when the class loads.
 */
package app.oaid;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.bun.miitmdid.core.MdidSdkHelper;
import com.bun.miitmdid.interfaces.IIdentifierListener;
import com.bun.miitmdid.interfaces.IdSupplier;
import com.bun.miitmdid.pojo.IdSupplierImpl;

import doraemon.journal.callback.StateListener;
import app.util.Logger;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

public class OaidHelper implements IIdentifierListener {
    private static final String logTag = "a";
    public static final String certAssetName = "com.quavivik.hjclass.cert.pem";

    private boolean certReady = false;

    private final List<StateListener> listeners = new ArrayList<StateListener>(4);
    private static volatile OaidHelper instance = new OaidHelper();

    private OaidHelper() {
    }

    /**
     * Returns the SDK's start code; catching Throwable also covers Errors, not only exceptions.
     */
    private int initSdk(Context ctx) {
        int ret;
        try {
            ret = MdidSdkHelper.InitSdk(ctx, true, this);
        } catch (Throwable e) {
            e.printStackTrace();
            // An exception is mapped to the SDK's call-error code, so requestDeviceIds tells the
            // listeners the id is not supported.
            ret = 1008615;
        }
        return ret;
    }

    public static OaidHelper getInstance() {
        return instance;
    }

    /**
     * Loads the msaoaidsec native library through System.loadLibrary, which throws
     * UnsatisfiedLinkError if the library can't be found.
     */
    public static void loadNativeLibrary() {
        System.loadLibrary("msaoaidsec");
    }

    /**
     * Returns the asset's text with every line ending in a newline, including the last; any
     * IOException, such as a missing asset, yields an empty string.
     */
    public static String readAsset(Context context, String fileName) {
        try (InputStream is = context.getAssets().open(fileName);
             BufferedReader br = new BufferedReader(new InputStreamReader(is))) {
            StringBuilder sb = new StringBuilder();
            String temp;
            while ((temp = br.readLine()) != null) {
                sb.append(temp);
                sb.append('\n');
            }
            return sb.toString();
        } catch (IOException e) {
            e.printStackTrace();
            return "";
        }
    }

    public void addListener(StateListener listener) {
        listeners.add(listener);
    }

    public void requestDeviceIds(Context ctx) {
        // certReady stays false after a failed init, so each call retries the certificate until
        // one attempt succeeds; after that, later calls skip this step.
        if (!certReady) {
            certReady = MdidSdkHelper.InitCert(ctx, readAsset(ctx, certAssetName));
            if (!certReady) {
                Log.w(this.getClass().getSimpleName(), "getDeviceIds: cert init failed");
            }
        }
        System.currentTimeMillis();
        int ret = initSdk(ctx);
        System.currentTimeMillis();
        // Created on every call but handed to onSupport only for the error codes below. The sync
        // and async codes leave delivery to the SDK's own callback, and an unknown code notifies
        // no one.
        IdSupplier impl = new IdSupplierImpl();

        if (ret == 1008610) {
            // 获取接口是同步的
            Log.i(logTag, "result ok (sync)");
        } else if (ret == 1008614) {
            // 获取接口是异步的，结果会在回调中返回
            Log.i(logTag, "result delay (async)");
        } else if (ret == 1008615){
            Log.w(logTag, "sdk call error");
            onSupport(impl);
        } else if (ret == 1008613) {
            Log.w(logTag, "failed to load config file");
            onSupport(impl);
        } else if (ret == 1008611) {
            Log.w(logTag, "manufacturer not supported");
            onSupport(impl);
        } else if (ret == 1008612) {
            Log.w(logTag, "device not supported");
            onSupport(impl);
        } else if (ret == 1008616) {
            // 证书未初始化或证书无效
            Log.w(logTag, "cert not init or check not pass");
            onSupport(impl);
        } else {
            Log.w(logTag, "getDeviceIds: unknown code: " + ret);
        }
        Log.d(this.getClass().getSimpleName(), "return value: " + ret);
    }

    @Override
    public void onSupport(IdSupplier supplier) {
        // A null or unsupported supplier sends onForegroundChanged(false) to each non-null
        // listener and skips onMessage.
        if (supplier == null || !supplier.isSupported()) {
            for (StateListener listener : listeners) {
                if (listener == null) {
                    continue;
                }
                listener.onForegroundChanged(false);
            }
            return;
        }

        Logger.i(getClass().getSimpleName(), "oaid : " + supplier.getOAID());

        final String oaid = supplier.getOAID();

        for (StateListener listener : listeners) {
            // With an empty OAID every listener is skipped, so no one is notified in that case.
            if (listener == null || TextUtils.isEmpty(oaid)) {
                continue;
            }
            listener.onMessage(oaid);
        }
    }
}
