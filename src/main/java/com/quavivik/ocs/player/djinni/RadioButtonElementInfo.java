package com.quavivik.ocs.player.djinni;

/** A radio button (Djinni record of the lesson parser). */
public final class RadioButtonElementInfo {

    /*package*/ final String radioGroupId;

    /*package*/ final boolean checked;

    public RadioButtonElementInfo(String radioGroupId,
            boolean checked) {
        this.radioGroupId = radioGroupId;
        this.checked = checked;
    }

    public String getRadioGroupId() {
        return radioGroupId;
    }

    public boolean getChecked() {
        return checked;
    }

    @Override
    public String toString() {
        return "RadioButtonElementInfo{"
                + "radioGroupId=" + radioGroupId
                + ",checked=" + checked + "}";
    }
}
