package com.quavivik.ocs.player.djinni;

/** A group of elements (Djinni record of the lesson parser). */
public final class GroupElementInfo {

    /*package*/ final boolean isDefaultHidden;

    public GroupElementInfo(boolean isDefaultHidden) {
        this.isDefaultHidden = isDefaultHidden;
    }

    public boolean getIsDefaultHidden() {
        return isDefaultHidden;
    }

    @Override
    public String toString() {
        return "GroupElementInfo{"
                + "isDefaultHidden=" + isDefaultHidden + "}";
    }
}
