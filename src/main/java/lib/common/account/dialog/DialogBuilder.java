package lib.common.account.dialog;

import android.content.Context;
import android.view.View;

import lib.core.account.dialog.ConfirmDialog;

/**
 * A two-button (left, right) dialog with a title and a message; setSingleButton keeps only the
 * left one.
 */
public class DialogBuilder extends ConfirmDialog {
    public DialogBuilder(Context context) {
        super(context);
    }

    public void setTitle(String title) {
        setTitleText(title);
    }

    public void setLeftButton(String text, View.OnClickListener listener) {
        setNegativeButtonText(text, listener);
    }

    public void setRightButton(String text, View.OnClickListener listener) {
        setPositiveButtonText(text, listener);
    }

    public void setSingleButton() {
        positiveButton.setVisibility(View.GONE);
    }
}
