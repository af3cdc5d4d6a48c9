/*
 * Reports an element view becoming selected or deselected.
 */
package app.player.listener;

import app.lib.player.module.ui.element.ElementContract.ElementView;

public interface ItemCallback {
  void onItemChanged(ElementView element,boolean selected);
}
