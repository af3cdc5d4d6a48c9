/*
 * Callback that DoubleClickListener calls for a single or a double click.
 */
package app.player.listener;

import android.view.View;

public interface ClickCallback {
  void onSingleClick(View view);

  void onDoubleClick(View view);
}
