/*
 * Shows the share panel as a bottom-anchored, full-width dialog around a SharePanelView that
 * receives the model, the config and the title. A static flag is set in show and cleared in
 * cancel, dismiss and onDetachedFromWindow, so only one of these dialogs can be shown at a time.
 * The panel's own cancel action dismisses the dialog.
 */
package app.share;

import android.app.Activity;
import android.app.Dialog;
import android.content.res.Resources;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

import com.quavivik.share.R;
import com.quavivik.share.SharePanelView;
import app.share.model.ShareModel;

public class ShareDialog extends Dialog {

    private int maxHeight;

    private SharePanelView sharePanelView;

    /**
     * Being static, this blocks show() on every ShareDialog until the showing one is cancelled,
     * dismissed or detached from its window.
     */
    private static boolean sShowing;

    public ShareDialog(Activity activity) {
        this(activity, null);
    }

    public ShareDialog(Activity activity, ShareModel model) {
        this(activity, model, null);
    }

    public ShareDialog(Activity activity, ShareModel model, ShareConfig config) {
        this(activity, R.style.DialogPanel, model, config);
    }

    public ShareDialog(Activity activity, int themeResId) {
        this(activity, themeResId, null, null);
    }

    public ShareDialog(Activity activity, int themeResId, ShareModel model, ShareConfig config) {
        super(activity, themeResId);
        setCancelable(true);
        setCanceledOnTouchOutside(true);

        // The layout must be set before findViewById, or sharePanelView would be null and the
        // calls that follow would throw.
        setContentView(R.layout.share_panel_dialog);

        sharePanelView = findViewById(R.id.share_panel_dialog);
        sharePanelView.setShareConfig(config);
        sharePanelView.setShareParams(activity, model);
        sharePanelView.setOnCancelListener(new SharePanelView.CancelListener() {
            @Override
            public void onCancel() {
                ShareDialog.this.dismiss();
            }
        });
    }

    /**
     * Read only in show, so it must be set before show to take effect; zero or a negative value
     * keeps the window's own height.
     */
    public void setMaxHeight(int maxHeight) {
        this.maxHeight = maxHeight;
    }

    /**
     * Lets the same dialog be reused for new content by handing the activity and model to the
     * panel again.
     */
    public void updateShareModel(Activity activity, ShareModel model) {
        sharePanelView.setShareParams(activity, model);
    }

    @Override
    public void cancel() {
        super.cancel();
        sShowing = false;
    }

    @Override
    public void dismiss() {
        super.dismiss();
        sShowing = false;
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // The window can go away with its activity without dismiss being called.
        sShowing = false;
    }

    @Override
    public void setTitle(CharSequence titleCs) {
        super.setTitle(titleCs);
        sharePanelView.setShareTitle(titleCs);
    }

    @Override
    public void setTitle(int titleId) {
        super.setTitle(titleId);
        sharePanelView.setShareTitle(titleId);
    }

    /**
     * Returns without showing while any ShareDialog is marked as showing, so a second dialog
     * created meanwhile is simply not displayed.
     */
    @Override
    public void show() {
        if (sShowing) {
            return;
        }
        Window window = getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setWindowAnimations(R.style.DialogPanelAnimation);

            WindowManager.LayoutParams params = getWindow().getAttributes();
            // Width comes from the system display metrics, so the panel spans the whole screen
            // width.
            params.width = Resources.getSystem().getDisplayMetrics().widthPixels;
            if (maxHeight > 0) {
                params.height = maxHeight;
            }
            window.setAttributes(params);
        }
        super.show();
        sShowing = true;
    }
}
