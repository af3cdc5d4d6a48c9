package lib.app.ocs.play.util;

import android.content.Context;

import com.quavivik.ocs.player.R;

import app.ui.DialogUtils;

/**
 * The tip shown when the learner tries to move past a page that may not be skipped.
 */
public final class LockTips {

    private LockTips() {
    }

    public static void show(Context context) {
        DialogUtils.showShortToast(context, R.string.ocs_prohibit_msg);
    }
}
