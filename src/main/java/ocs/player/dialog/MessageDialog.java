/*
 * Wraps a plain Dialog that shows a message with a positive and a negative button. The dialog is
 * built completely in the constructor and configured through chained setters before show(). Width
 * defaults to 90 percent of the screen width unless a pixel width is passed, and the int
 * constructors first resolve string resources. Each button click runs the caller's listener, if
 * any, and then dismisses.
 */
package ocs.player.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.quavivik.ocs.player.R;

/**
 * 显示消息的 {@link Dialog}.
 */

public class MessageDialog {
    public Dialog dialog;
    private Button negativeButton;
    private Button positiveButton;
    public Context context;
    public String message;
    public DialogInterface.OnCancelListener cancelListener;
    private View contentView;
    /**
     * Window width in pixels; it is applied once, in initDialog.
     */
    private int width;

    public MessageDialog(Context context, String message) {
        this.context = context;
        this.message = message;
        float scale = 0.9f;
        // Example: a screen 1080 pixels wide gives (int) 972.0, so 972 pixels.
        width = (int) (getScreenWidth(context) * scale);
        initDialog();
    }

    public MessageDialog(Context context, String message, int width) {
        this.context = context;
        this.width = width;
        this.message = message;
        initDialog();
    }

    public MessageDialog(Context context, int message, int width) {
        this(context, context.getResources().getString(message), width);
    }

    public MessageDialog(Context context, int message) {
        this(context, context.getResources().getString(message));
    }

    private int getScreenWidth(Context context) {
        DisplayMetrics metrics = new DisplayMetrics();
        ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(metrics);

        return metrics.widthPixels;
    }

    private void initDialog() {
        dialog = new Dialog(context);
        contentView = LayoutInflater.from(context).inflate(R.layout.ocs_dialog_layout, null, false);
        // Must come before setContentView, since window features can only be requested before
        // content is added.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // A transparent window background leaves only the inflated layout's own background
        // visible.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(contentView);
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        Window window = dialog.getWindow();
        // Copies the current attributes so that only width and height change.
        layoutParams.copyFrom(window.getAttributes());
        layoutParams.width = width;
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        window.setAttributes(layoutParams);

        ((TextView) contentView.findViewById(R.id.tv_message)).setText(message);
        negativeButton = contentView.findViewById(R.id.btn_dialog_negative);
        positiveButton = contentView.findViewById(R.id.btn_dialog_positive);
        // By default the positive button just dismisses; setPositiveButton replaces this listener.
        positiveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    public void dismiss() {
        dialog.dismiss();
    }

    public MessageDialog setCancelable(boolean cancelable) {
        dialog.setCancelable(cancelable);
        return this;
    }

    public MessageDialog setNegativeButton(int text, final View.OnClickListener clickListener) {
        negativeButton.setText(context.getString(text));
        negativeButton.setVisibility(View.VISIBLE);
        contentView.setVisibility(View.VISIBLE);
        // Replaces any earlier listener. The caller's listener runs before the dismiss, so it runs
        // while the dialog is still showing.
        negativeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null) {
                    clickListener.onClick(v);
                }
                dismiss();
            }
        });
        return this;
    }

    public MessageDialog setOnCancelListener(DialogInterface.OnCancelListener cancelListener) {
        dialog.setOnCancelListener(cancelListener);
        return this;
    }

    public MessageDialog setPositiveButton(int text, final View.OnClickListener clickListener) {
        positiveButton.setText(text);
        positiveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null) {
                    clickListener.onClick(v);
                }
                dismiss();
            }
        });
        return this;
    }

    public void show() {
        dialog.show();
    }

}
