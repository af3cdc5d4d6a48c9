/*
 * A click listener that dismisses the CommonDialog it was built with. Here it closes the
 * course-expired dialog.
 */
package com.mitalia.classx.course.ui

import android.view.View
import app.dialog2.CommonDialog

class DismissDialogListener(private val dialog: CommonDialog) :
    View.OnClickListener {

    override fun onClick(v: View?) {

        dialog.dismiss()
    }
}
