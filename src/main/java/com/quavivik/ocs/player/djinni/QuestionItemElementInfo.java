package com.quavivik.ocs.player.djinni;

/** An item of a question: text or a media address (Djinni record of the lesson parser). */
public final class QuestionItemElementInfo {

    /*package*/ final String contentOrUrl;

    public QuestionItemElementInfo(String contentOrUrl) {
        this.contentOrUrl = contentOrUrl;
    }

    public String getContentOrUrl() {
        return contentOrUrl;
    }

    @Override
    public String toString() {
        return "QuestionItemElementInfo{"
                + "contentOrUrl=" + contentOrUrl + "}";
    }
}
