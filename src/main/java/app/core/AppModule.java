/*
 * Base for modules registered through SdkConfig. attach stores the SDK application before calling
 * onAttach. detach calls onDetach before clearing it, so the application is still set inside both
 * hooks and unset outside the attached period.
 */
package app.core;

import android.app.Application;
import android.content.Context;

import app.env.Environment2;

@Deprecated
public abstract class AppModule {

    private Application application;

    public AppModule() {
        super();
    }

    /**
     * 获取注册应用模块的Application
     *
     * @return
     */
    public Application getApplication() {
        return application;
    }

    /**
     * 获取注册应用模块的Application Context
     *
     * @return
     */
    public Context getContext() {
        // Null before attach and after detach.
        return application == null ? null : application.getApplicationContext();
    }

    public Environment2 getEnv() {
        return SdkConfig.getInstance().getEnv();
    }

    /**
     * Returns SdkConfig's user agent string, built lazily on first use.
     */
    public String getAppId() {
        return SdkConfig.getInstance().getUserAgent();
    }

    /**
     * 当前应用模块连接上Application（{@link #getApplication()}将返回非null）
     *
     * @param app
     */
    public abstract void onAttach(Application app);

    /**
     * 当前应用模块从Application断开（{@link #getApplication()}将返回null）
     */
    public abstract void onDetach();

    public final void attach(SdkConfig config) {
        this.application = config.getApplication();
        onAttach(this.application);
    }

    public final void detach() {
        onDetach();
        this.application = null;
    }

}
