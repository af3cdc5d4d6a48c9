/*
 * LoadSir state showing the image-loading layout. Taps on it are consumed, so the page's reload
 * listener is never called while it shows.
 */
package app.loadsir

import android.content.Context
import android.view.View
import com.kingja.loadsir.callback.Callback
import com.mitalia.classx.framework.R

class ImageLoadingCallback : Callback() {
    override fun onCreateView(): Int {
        return R.layout.classx_framework_loadsir_layout_image_loading
    }

    override fun onReloadEvent(context: Context, view: View): Boolean {
        //返回true，不触发显示loading
        return true
    }
}
