package com.quavivik.ocs.player.djinni;

/** Groups a summary page shows for learnt and unlearnt lessons (Djinni record of the lesson parser). */
public final class SummaryControlElementInfo {

    /*package*/ final String isLearnGroupId;

    /*package*/ final String unlearnGroupId;

    public SummaryControlElementInfo(String isLearnGroupId,
            String unlearnGroupId) {
        this.isLearnGroupId = isLearnGroupId;
        this.unlearnGroupId = unlearnGroupId;
    }

    public String getIsLearnGroupId() {
        return isLearnGroupId;
    }

    public String getUnlearnGroupId() {
        return unlearnGroupId;
    }

    @Override
    public String toString() {
        return "SummaryControlElementInfo{"
                + "isLearnGroupId=" + isLearnGroupId
                + ",unlearnGroupId=" + unlearnGroupId + "}";
    }
}
