package com.quavivik.ocs.player.djinni;

/** A check box (Djinni record of the lesson parser). */
public final class CheckBoxElementInfo {

    /*package*/ final boolean checked;

    public CheckBoxElementInfo(boolean checked) {
        this.checked = checked;
    }

    public boolean getChecked() {
        return checked;
    }

    @Override
    public String toString() {
        return "CheckBoxElementInfo{"
                + "checked=" + checked + "}";
    }
}
