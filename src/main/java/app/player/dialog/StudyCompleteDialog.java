/*
 * Shows a completion dialog that closes itself 2000 ms after it appears. Calling dismiss() earlier
 * closes it at once and cancels the pending timer.
 */
package app.player.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.os.Handler;
import android.view.Window;

import com.quavivik.ocs.player.R;

public class StudyCompleteDialog {
	private Dialog dialog;
	private Activity activity;
	/**
	 * Bound to the Looper of the thread that constructs this object; the dismiss runnable runs
	 * there.
	 */
	private Handler handler = new Handler();

	public StudyCompleteDialog(Activity activity) {
		this.activity = activity;
		dialog = new Dialog(activity, R.style.ocs_CompleteDialog);
		dialog.setContentView(R.layout.ocs_player_study_complete_dialog);
		dialog.setFeatureDrawableAlpha(Window.FEATURE_OPTIONS_PANEL, 0);
		dialog.setCanceledOnTouchOutside(true);
	}

	private Runnable dismissRunnable = new Runnable() {
		@Override
		public void run() {
			dismiss();
		}
	};

	public void dismiss() {
		// The dismiss is skipped once the activity is destroyed, since its window is gone.
		if (dialog != null && activity != null && !activity.isDestroyed()) {
			dialog.dismiss();
		}
		// Removed even when the dismiss itself was skipped, so no stale timer remains.
		handler.removeCallbacks(dismissRunnable);
	}

	public void show() {
		// Skipping a dialog that is already showing avoids queuing a second timer.
		if (dialog != null && !dialog.isShowing()) {
			dialog.show();
			handler.postDelayed(dismissRunnable, 2000);
		}
	}
}
