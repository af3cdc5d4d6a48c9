package app.lib.player.ui.element.contract.click;

import android.view.View;

import app.lib.player.module.ui.element.TextElementView;

/** A text element that takes clicks and long clicks on itself. */
public interface ClickableElement extends TextElementView, View.OnClickListener, View.OnLongClickListener {
}
