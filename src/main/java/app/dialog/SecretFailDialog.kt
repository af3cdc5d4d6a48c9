/*
 * A non-cancelable dialog with a fixed layout that only its confirm button can dismiss.
 */
package app.dialog

import android.app.Dialog
import android.content.Context
import android.widget.Button
import com.mitalia.classx.R

class SecretFailDialog(context: Context) : Dialog(context) {

    init {
        setContentView(R.layout.classx_app_layout_app_secret_fail_dialog)
        findViewById<Button>(R.id.btn_confirm)!!.setOnClickListener {
            dismiss()
        }
        setCancelable(false)
    }
}
