package app.player.view.element.widget;

/**
 * An element with a checked state (check box, radio button) that expressions read and set.
 */
public interface ElementStateListener {

    void setChecked(boolean checked);

    boolean isChecked();
}
