/*
 * Wraps ARouter: each call builds a route for a path with an optional Bundle, then resolves a
 * Fragment or starts a page. openUrl bypasses the router and hands a link to any browsable viewer.
 */
package app.constants

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import androidx.fragment.app.Fragment
import app.image.util.ApplicationHolder
import com.alibaba.android.arouter.launcher.ARouter

 object RouteNavigator {
    /**
     * 获取Fragment实例
     * @param context 上下文
     * @param destination 路由路径
     * @param bundle 参数
     * @return Fragment
     */
    fun getFragment(context: Context?, destination: String, bundle: Bundle? = null): Fragment {
        // The destination must resolve to a Fragment, because the cast throws on anything else,
        // including null.
        return ARouter.getInstance().build(destination).with(bundle).navigation(context) as Fragment
    }

    /**
     * Fills the target's ARouter-injected fields from the arguments it was opened with, so call it
     * before reading them.
     */
    fun inject(target: Any) {
        ARouter.getInstance().inject(target)
    }
    /**
     * 跳转界面
     * @param context 上下文
     * @param bundle 参数
     * @param destination  destination 路由路径
     * @param requestCode  requestCode 请求码
     */
    fun navigate(
        context: Context?,
        bundle: Bundle? = null,
        destination: String,
        requestCode: Int = -1
    ) {
        val serviceRouter = ARouter.getInstance().build(destination).with(bundle)
        // -1 means no result is wanted. A request code is used only with an Activity context, so
        // requestCode 100 with an Application context falls back to plain navigation.
        if (requestCode != -1 && context is Activity) {
            serviceRouter.navigation(context, requestCode)
        } else {
            serviceRouter.navigation(context)
        }
    }

    /**
     * 跳转HTTP页面
     * @param url
     */
    fun openUrl(url: String) {
        var intent: Intent
        val uri = Uri.parse(url)
        intent = Intent(Intent.ACTION_VIEW, uri)
        intent.addCategory(Intent.CATEGORY_BROWSABLE)
        // The activity is started from the application context rather than an Activity, which
        // requires a new task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        // If no application is held, the call is skipped and nothing opens.
        ApplicationHolder.getApplication()?.startActivity(intent)
    }
}
