package app.lib.player.ui.element.contract.click;

import android.view.View;

import app.player.view.element.widget.TextElementView;

/** A text element that takes clicks and long clicks on itself. */
public interface ClickableElement extends TextElementView, View.OnClickListener, View.OnLongClickListener {
}
