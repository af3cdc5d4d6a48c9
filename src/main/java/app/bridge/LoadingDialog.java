/*
 * Keeps at most one full-screen translucent loading dialog, built from the js_loading_dialog
 * layout, in an eagerly created shared instance. Each show call first dismisses the previous
 * dialog, so repeated calls replace the dialog instead of stacking new ones. hide and
 * dismissDialog do the same thing: both dismiss the dialog and clear the reference.
 */
package app.bridge;

import android.app.Dialog;
import android.content.Context;

import com.quavivik.js.R;

public class LoadingDialog {

    private static LoadingDialog instance = new LoadingDialog();
    private Dialog dialog;

    private LoadingDialog() {
    }

    public static LoadingDialog getInstance() {
        if (instance == null) {
            instance = new LoadingDialog();
        }
        return instance;
    }

    public void hide() {
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }

    }

    public void dismissDialog() {
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
    }

    public boolean isShowing() {
        return dialog != null && dialog.isShowing();
    }

    public void show(Context context) {
        try {
            hide();
            // If building or showing throws, the error is printed and the reference is cleared, so
            // isShowing reports false afterwards.
            dialog = new Dialog(context, android.R.style.Theme_Translucent_NoTitleBar);
            dialog.setContentView(R.layout.js_loading_dialog);
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
            dialog = null;
        }
    }

    public void showCancelable(Context context, boolean isCanceledOnTouchOutside) {
        hide();
        dialog = new Dialog(context, android.R.style.Theme_Translucent_NoTitleBar);
        dialog.setContentView(R.layout.js_loading_dialog);
        // The one flag controls both back-key cancel and outside-touch cancel. Unlike show,
        // exceptions here reach the caller.
        dialog.setCancelable(isCanceledOnTouchOutside);
        dialog.setCanceledOnTouchOutside(isCanceledOnTouchOutside);
        dialog.show();
    }
}
