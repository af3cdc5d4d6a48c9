package app.player.trigger;

import android.content.Context;

import com.quavivik.ocs.player.R;

import app.player.progress.PracticeProgress;
import app.ui.DialogUtils;

/**
 * The tip shown when the page may not be left yet. PracticeProgress.checkPageAccess leaves its
 * reason in the result state: 2 when the page's resources have not finished loading (the network),
 * otherwise (1) an unanswered question holds it.
 */
public final class PlayerNetworkTips {

    private PlayerNetworkTips() {
    }

    public static void show(Context context) {
        showTips(context);
    }

    public static void showTips(Context context) {
        if (PracticeProgress.getInstance().getResultState() == 2) {
            DialogUtils.showShortToast(context, R.string.ocs_network_unvailable);
        } else {
            DialogUtils.showShortToast(context, R.string.ocs_tip_answer);
        }
    }
}
