package app.common.util;

import android.content.Context;

import app.core.SdkConfig;
import app.lib.common.util.ToastUtils2;

/** Short toasts (shown as ToastUtils2 shows them); showShort uses SdkConfig's application. */
public final class ToastUtils {

    private ToastUtils() {
    }

    public static void show(Context context, CharSequence text) {
        ToastUtils2.show(context, text);
    }

    public static void show(Context context, int resId) {
        ToastUtils2.show(context, resId);
    }

    public static void showToast(Context context, CharSequence text) {
        ToastUtils2.show(context, text);
    }

    public static void showShort(CharSequence text) {
        ToastUtils2.show(SdkConfig.getInstance().getApplication(), text);
    }

    public static void showShort(int resId) {
        ToastUtils2.show(SdkConfig.getInstance().getApplication(), resId);
    }
}
