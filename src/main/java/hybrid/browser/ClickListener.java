/*
 * Callback for a tap on an item, passing the tapped view and its position.
 */
package hybrid.browser;

import android.view.View;

public interface ClickListener {
    void onItemClick(View view, int position);
}
