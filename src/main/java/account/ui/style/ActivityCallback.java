package account.ui.style;

import android.content.Intent;
import android.os.Bundle;

/**
 * Lifecycle hooks a host forwards to a view. Each method stands for the host callback named in its
 * doc.
 */
public interface ActivityCallback {
    /**
     * When the view in onStop state.
     */
    void onStop();

    /**
     * When the view in onStart state.
     */
    void onStart();

    /**
     * When the host receive new Intent action and the view action could be handled.
     *
     * @param intent new intent
     */
    void onNewIntent(Intent intent);

    /**
     * onSaveInstanceState
     * @param outState the saved state
     */
    void onSaveState(Bundle outState);

    /**
     * onRestoreInstanceState
     * @param savedInstanceState the saved state
     */
    void onRestoreState(Bundle savedInstanceState);
}
