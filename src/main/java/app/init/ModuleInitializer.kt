package app.init

import android.app.Application

/**
 * 模块初始化器接口
 */
interface ModuleInitializer {

    /**
     * 初始化模块
     */
    fun initialize(application: Application)
}
