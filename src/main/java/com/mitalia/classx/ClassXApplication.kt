/*
 * Starts the app under Hilt and sets up app-wide defaults. When the class is first loaded, the
 * companion init registers the default pull-to-refresh header and footer. On launch, onCreate runs
 * the Hilt base, installs the app initializer and sets up the runtime environment with version
 * "1.0" and the channel read from the "ANS_CHANNEL" manifest meta-data. It then saves the current
 * policy version.
 */
package com.mitalia.classx

import android.content.Context
import android.os.StrictMode
import app.di.component.AppInitializer
import app.image.util.LoginKeyStore
import app.env.Environment2
import app.core.SdkConfig
import privacy.policy.PolicyAgent
import app.util.MetaDataReader
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.mitalia.classx.framework.ClassXBaseApplication
import dagger.hilt.android.HiltAndroidApp

/**
 * Hilt generates Hilt_ClassXApplication from this annotation, and this class extends it.
 */
@HiltAndroidApp
class ClassXApplication : Hilt_ClassXApplication() {

    /**
     * Runs once when the class is initialized, before any instance exists, so every refresh layout
     * built afterward without its own header or footer uses these creators.
     */
    companion object {
        /**
         * 静态代码块只能在伴生类中定义
         */
        init {
            //设置默认的刷新头部视图创建器
            SmartRefreshLayout.setDefaultRefreshHeaderCreator(ClassicsHeaderCreator)
            //设置默认的加载更多底部视图创建器
            SmartRefreshLayout.setDefaultRefreshFooterCreator(ClassicsFooterCreator)
        }
    }

    /**
     * 配置严格模式
     */
    private fun configureStrictMode() {
        //检测主线程中的【磁盘读写】以及【网络操作】，仅输出日志
        StrictMode.setThreadPolicy(
            StrictMode.ThreadPolicy.Builder()
                .detectDiskReads()
                .detectDiskWrites()
                .detectNetwork()
                .detectCustomSlowCalls()
                .penaltyLog()
                .build()
        )
        // Only logs leaked activities, SQLite objects and closables; it never crashes the app.
        StrictMode.setVmPolicy(
            StrictMode.VmPolicy.Builder()
                .detectActivityLeaks()
                .detectLeakedSqlLiteObjects()
                .detectLeakedClosableObjects()
                .penaltyLog()
                .build()
        )
    }

    /**
     * 根据运行环境设置 LoginKey
     */
    private fun selectEnvironmentKey() {
        // If env is null the block is skipped and no key is stored; ALPHA and BETA get their own
        // keys and any other environment gets the production key.
        val runTimeManager = SdkConfig.getInstance()
        runTimeManager.env?.run {
            when (this) {
                Environment2.ENV_ALPHA -> LoginKeyStore.setLoginKey(this@ClassXApplication, "YOUR_ALPHA_LOGIN_KEY")
                Environment2.ENV_BETA -> LoginKeyStore
                    .setLoginKey(this@ClassXApplication, "YOUR_BETA_LOGIN_KEY")
                else -> LoginKeyStore.setLoginKey(this@ClassXApplication, "YOUR_PROD_LOGIN_KEY")
            }
        }
    }


    override fun attachBaseContext(base: Context?) {
        super.attachBaseContext(base)
    }

    override fun onCreate() {
        // Hilt injects the application's fields in the generated base's onCreate, so this call
        // must come before any injected state is used.
        super.onCreate()

        // Assigned before the runtime environment is initialized.
        ClassXBaseApplication.appInitializer = AppInitializer

        /**
         * 初始化运行时环境
         */
        SdkConfig.getInstance().initLiteWithConfig(
            this,
            "1.0",
            MetaDataReader.getMetaData(this, "ANS_CHANNEL")
        )

        PolicyAgent.saveCurrentVersion()
    }
}
