/*
 * LoadSir empty state whose layout is the Lottie-based empty view, with default tap handling.
 */
package app.loadsir

import com.kingja.loadsir.callback.Callback
import com.mitalia.classx.framework.R

class LottieEmptyCallback : Callback() {

    override fun onCreateView(): Int {
        return R.layout.classx_framework_loadsir_layout_lottie_empty
    }
}
