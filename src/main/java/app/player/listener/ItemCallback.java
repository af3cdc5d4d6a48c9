package app.player.listener;

import app.player.view.element.ElementContract.ElementView;

/**
 * The selected flag tells whether the element became selected or deselected.
 */
public interface ItemCallback {
  void onItemChanged(ElementView element,boolean selected);
}
