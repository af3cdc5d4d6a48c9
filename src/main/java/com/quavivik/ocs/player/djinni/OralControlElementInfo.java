package com.quavivik.ocs.player.djinni;

/** A speaking exercise element (Djinni record of the lesson parser). */
public final class OralControlElementInfo {

    /*package*/ final String reference;

    /*package*/ final String referenceAudioUrl;

    /*package*/ final double coef;

    /*package*/ final boolean scoreEnabled;

    /*package*/ final boolean showReference;

    /*package*/ final boolean showPronunciation;

    /*package*/ final boolean automaticallyShowResultView;

    public OralControlElementInfo(String reference,
            String referenceAudioUrl,
            double coef,
            boolean scoreEnabled,
            boolean showReference,
            boolean showPronunciation,
            boolean automaticallyShowResultView) {
        this.reference = reference;
        this.referenceAudioUrl = referenceAudioUrl;
        this.coef = coef;
        this.scoreEnabled = scoreEnabled;
        this.showReference = showReference;
        this.showPronunciation = showPronunciation;
        this.automaticallyShowResultView = automaticallyShowResultView;
    }

    public String getReference() {
        return reference;
    }

    public String getReferenceAudioUrl() {
        return referenceAudioUrl;
    }

    public double getCoef() {
        return coef;
    }

    public boolean getScoreEnabled() {
        return scoreEnabled;
    }

    public boolean getShowReference() {
        return showReference;
    }

    public boolean getShowPronunciation() {
        return showPronunciation;
    }

    public boolean getAutomaticallyShowResultView() {
        return automaticallyShowResultView;
    }

    @Override
    public String toString() {
        return "OralControlElementInfo{"
                + "reference=" + reference
                + ",referenceAudioUrl=" + referenceAudioUrl
                + ",coef=" + coef
                + ",scoreEnabled=" + scoreEnabled
                + ",showReference=" + showReference
                + ",showPronunciation=" + showPronunciation
                + ",automaticallyShowResultView=" + automaticallyShowResultView + "}";
    }
}
