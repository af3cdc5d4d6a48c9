/*
 * LoadSir loading state. A tap on it is swallowed, so tapping while loading never starts another
 * reload.
 */
package app.loadsir

import android.content.Context
import android.view.View
import com.kingja.loadsir.callback.Callback
import com.mitalia.classx.framework.R

class LoadingCallback : Callback() {

    override fun onCreateView(): Int {
        return R.layout.classx_framework_loadsir_layout_loading
    }

    override fun onReloadEvent(context: Context, view: View): Boolean {
        //返回true，不触发显示loading
        return true
    }

}
