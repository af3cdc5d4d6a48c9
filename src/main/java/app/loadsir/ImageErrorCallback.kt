/*
 * LoadSir state for a failed image, with only a layout and default tap handling.
 */
package app.loadsir

import com.kingja.loadsir.callback.Callback
import com.mitalia.classx.framework.R

class ImageErrorCallback : Callback() {

    override fun onCreateView(): Int {
        return R.layout.classx_framework_loadsir_layout_image_error
    }

}
