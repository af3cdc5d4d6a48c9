/*
 * Supplies the default pull-to-refresh header for refresh layouts that set none.
 */
package com.mitalia.classx

import android.content.Context
import com.scwang.smart.refresh.header.ClassicsHeader
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.DefaultRefreshHeaderCreator

/**
 * 为Refreshlayout统一配置刷新头部
 */
object ClassicsHeaderCreator : DefaultRefreshHeaderCreator {
    /**
     * Each call builds a new header with default settings.
     */
    override fun createRefreshHeader(context: Context, layout: RefreshLayout): ClassicsHeader {
        return ClassicsHeader(context)
    }
}
