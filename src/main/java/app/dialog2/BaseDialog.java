/*
 * Dialog base that removes the title bar and sets a transparent window background in its
 * constructor. This runs before subclasses call setContentView, as requestWindowFeature requires.
 * blockBackPress makes onBackPressed a no-op and returns the dialog for chaining.
 */
package app.dialog2;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Window;

public class BaseDialog extends Dialog {
    private boolean backPressBlocked;

    public BaseDialog(Context context) {
        this(context, 0);
    }

    public BaseDialog(Context context, int themeResId) {
        super(context, themeResId);
        initWindow();
    }

    public BaseDialog blockBackPress() {
        backPressBlocked = true;
        return this;
    }

    public void initWindow() {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawable(new ColorDrawable());
    }

    @Override // android.app.Dialog
    public void onBackPressed() {
        if (backPressBlocked) {
            return;
        }
        super.onBackPressed();
    }
}
