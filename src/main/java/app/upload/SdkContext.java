package app.upload;

import android.content.Context;

/**
 * 数据采集SDK上下文。
 */
public class SdkContext {
    /**
     * 上下文。
     */
    private Context context;

    /**
     * 获取上下文。
     *
     * @return 上下文。
     */
    public Context getContext() {
        return context;
    }

    /**
     * 设置上下文。
     *
     * @param context 上下文。
     */
    public void setContext(Context context) {
        // The context stays null until this is called. LoginPrefs checks for null and skips
        // preference access until then.
        this.context = context;
    }

    /**
     * 单例实例。
     */
    private static volatile SdkContext instance;

    /**
     * 私有化构造函数。
     */
    private SdkContext() {
    }

    /**
     * 获取数据采集SDK上下文实例。
     *
     * @return SdkContext 数据采集SDK上下文实例。
     */
    public static SdkContext getInstance() {
        // Double-checked locking. The volatile field ensures other threads never see a partly
        // constructed instance.
        if (instance == null) {
            synchronized (SdkContext.class) {
                if (instance == null) {
                    instance = new SdkContext();
                }
            }
        }
        // 返回实例
        return instance;
    }
}
