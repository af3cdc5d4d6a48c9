package app.lib.player.module.ui.element.state;

/** An element with a checked state that page expressions read and set (check boxes, radio buttons). */
public interface ElementStateListener {

    void setChecked(boolean checked);

    boolean isChecked();
}
