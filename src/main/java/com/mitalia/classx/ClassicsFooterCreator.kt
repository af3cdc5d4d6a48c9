/*
 * Supplies the default load-more footer for refresh layouts that set none.
 */
package com.mitalia.classx

import android.content.Context
import com.scwang.smart.refresh.footer.ClassicsFooter
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.DefaultRefreshFooterCreator

/**
 * 为RefreshLayout统一配置加载更多的底部
 */
object ClassicsFooterCreator : DefaultRefreshFooterCreator {

    /**
     * Each call builds a new footer for the layout that asks for one, with its drawable size set
     * to 20.
     */
    override fun createRefreshFooter(context: Context, layout: RefreshLayout): ClassicsFooter {

        return ClassicsFooter(context).setDrawableSize(20F)
    }
}
