/*
 * LoadSir state whose layout holds a gift icon. A tap on the state's view is consumed rather than
 * reloading the page, and it attaches a listener that shows a short toast.
 */
package app.loadsir

import android.content.Context
import android.view.View
import android.widget.Toast
import com.kingja.loadsir.callback.Callback
import com.mitalia.classx.framework.R

class CustomCallback : Callback() {

    override fun onCreateView(): Int {
        return R.layout.classx_framework_loadsir_layout_custom
    }

    /**
     * Runs when the state's view is tapped, so iv_gift only gets its listener from the first tap
     * onward.
     */
    override fun onReloadEvent(context: Context, view: View): Boolean {
        val ivGift = view.findViewById<View>(R.id.iv_gift)
        ivGift.setOnClickListener(GiftClickListener(context))
        return true
    }

    class GiftClickListener(private val context: Context) : View.OnClickListener {

        /**
         * The toast uses the application context rather than the view's context.
         */
        override fun onClick(v: View) {
            Toast.makeText(context.applicationContext, "It's your gift! :p", Toast.LENGTH_SHORT)
                .show()
        }
    }
}
