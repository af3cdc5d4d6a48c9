/*
 * Full-screen dialog that adds a loading indicator on demand; ImageZoomDialog extends it to get
 * the same style.
 */
package ocs.player.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StyleRes;

import com.quavivik.ocs.player.R;
import com.quavivik.ocs.playv5.widget.loading.OCSPlayerLoadingView;

public class LoadingDialog extends Dialog {

    /**
     * Null until the first showLoading, so hideLoading needs showLoading to have run first.
     */
    private OCSPlayerLoadingView loadingView;

    public LoadingDialog(@NonNull Context context) {
        super(context, R.style.ocs_fullscreen_dialog);
    }

    public LoadingDialog(@NonNull Context context, @StyleRes int theme) {
        super(context, R.style.ocs_fullscreen_dialog);
    }

    public LoadingDialog(@NonNull Context context, boolean cancelable, @Nullable DialogInterface.OnCancelListener cancelListener) {
        super(context, R.style.ocs_fullscreen_dialog);
        setCancelable(cancelable);
        setOnCancelListener(cancelListener);
    }

    public void hideLoading() {
        loadingView.hide();
    }

    public void showLoading() {
        // Created and added once; later calls reuse the same view, so repeated calls never add a
        // second indicator.
        if (loadingView == null) {
            loadingView = new OCSPlayerLoadingView(getContext());
            addContentView(loadingView, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
            ));
        }
        // Shows the indicator with an empty message text.
        loadingView.showMessage("");
    }
}
