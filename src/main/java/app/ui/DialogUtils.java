/*
 * Shows the app's common dialogs and toasts: QuestionAlertDialog with one or two buttons, a
 * platform AlertDialog, a ProgressDialog, centred toasts, and a dialog that hosts a WebView. Each
 * method builds, configures and shows its dialog in one call. The QuestionAlertDialog and
 * ProgressDialog helpers return the shown dialog so the caller can dismiss it later. No state is
 * kept between calls.
 */
package app.ui;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.Toast;

import app.player.dialog.QuestionAlertDialog;
import com.quavivik.ocs.player.R;

public final class DialogUtils {
	public static QuestionAlertDialog showSingleButtonDialog(Context context,
			String msg, String buttonText, View.OnClickListener buttonListener) {
		// The right button is hidden, so the single button sits in the left slot.
		QuestionAlertDialog dlg = new QuestionAlertDialog(context);
		dlg.setFirstDescription(msg);
		dlg.setCancelable(true);
		dlg.setLeftButton(buttonText, buttonListener);
		dlg.hideRightButton();
		dlg.show();
		return dlg;
	}

	public static QuestionAlertDialog showDoubleButtonDialog(Context context,
			String msg, String leftText, String rightText,
			View.OnClickListener leftClick, View.OnClickListener rightClick) {
		QuestionAlertDialog dlg = new QuestionAlertDialog(context);
		dlg.setFirstDescription(msg);
		dlg.setCancelable(true);
		dlg.setLeftButton(leftText, leftClick);
		dlg.setRightButton(rightText, rightClick);

		dlg.show();
		return dlg;
	}

    /**
     * listener must hold at least two entries or the array access throws. The first goes to the
     * left button, labelled 取消, and the second to the right button, labelled 确定. outTouchEnable
     * becomes the dialog's cancelable flag.
     */
    public static QuestionAlertDialog showMultiButtonDialog(Context context,
			String msg, boolean outTouchEnable, View.OnClickListener... listener) {
		QuestionAlertDialog dlg = new QuestionAlertDialog(context);
		dlg.setFirstDescription(msg);
		dlg.setFirstDescriptionTextSize(15f);
		dlg.setCancelable(outTouchEnable);
		dlg.setLeftButton("取消", listener[0]);
		dlg.setRightButton("确定", listener[1]);

		dlg.show();
		return dlg;
	}

    // 显示AlertDialog
    public static void showAlertDialog(Context context, boolean isClose,
                                       String title, String msg, String positiveBtn, String negativeBtn,
                                       boolean outTouchEnable, DialogInterface.OnClickListener... listener) {
        // The builder starts non-cancelable and becomes cancelable only when outTouchEnable is
        // true. listener[0] is always read, and listener[1] is read only when isClose adds the
        // negative button. A short listener array or a failure while showing is caught and logged
        // instead of thrown.
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setCancelable(false);
            builder.setMessage(msg);
            builder.setTitle(title);
            builder.setPositiveButton(positiveBtn, listener[0]);
            if (isClose) {
                builder.setNegativeButton(negativeBtn, listener[1]);
            }
            if (outTouchEnable) {
                builder.setCancelable(outTouchEnable);
            }
            builder.show();
        } catch (Exception e) {
            Log.e("ocsplayer", "show Alert error", e);
        }
    }


    /**
     * Touches outside do not close this dialog, and nothing here dismisses it, so the returned
     * dialog is the caller's to close.
     */
    public static ProgressDialog showProgressDialog(Context context,
			String title) {
		final ProgressDialog progressDialog = new ProgressDialog(context);
		progressDialog.setCanceledOnTouchOutside(false);
		
		progressDialog.setTitle(title);
		progressDialog.show();
		return progressDialog;
	}

	/**
	 * The int overloads take a string resource id; all four toast helpers centre the toast on
	 * screen.
	 */
	public static void showLongToast(Context context, int id) {
		Toast toast = Toast.makeText(context, id, Toast.LENGTH_LONG);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
	}

	public static void showLongToast(Context context, String text) {
		Toast toast = Toast.makeText(context, text, Toast.LENGTH_LONG);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
	}

	public static void showShortToast(Context context, int id) {
		Toast toast = Toast.makeText(context, id, Toast.LENGTH_SHORT);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
	}

	public static void showShortToast(Context context, String text) {
		Toast toast = Toast.makeText(context, text, Toast.LENGTH_SHORT);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
	}
	
	/**
	 * Inflates ocs_alert_webview, enables JavaScript and zoom in its WebView, loads url and shows
	 * the layout in an AlertDialog. Links clicked inside the page stay in the same WebView through
	 * DialogWebViewClient.
	 */
	public static void showWebViewDialog(Context context, String url) {

		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		LayoutInflater inflater = LayoutInflater.from(context);
		final View layout = inflater.inflate(R.layout.ocs_alert_webview, null);
		builder.setView(layout);
		final ImageButton closeButton = layout.findViewById(R.id.ib_close);
		closeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
		WebView webView = layout.findViewById(R.id.wv_webview);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setSupportZoom(true);
		webView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);

		webView.requestFocus();
		webView.loadUrl(url);
		webView.setWebViewClient(new DialogWebViewClient());
		AlertDialog dialog = builder.create();
		dialog.show();
	}

	/**
	 * Loading the url itself and returning true keeps navigation inside this WebView instead of
	 * handing the link to another app.
	 */
	public static class DialogWebViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			view.loadUrl(url);
			return true;
		}
	}
}
