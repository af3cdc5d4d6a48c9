package com.quavivik.ocs.player.djinni;

/** Player options of a lesson (Djinni record of the lesson parser). */
public final class PlayerOptions {

    /*package*/ final boolean progressBarVisible;

    public PlayerOptions(boolean progressBarVisible) {
        this.progressBarVisible = progressBarVisible;
    }

    public boolean getProgressBarVisible() {
        return progressBarVisible;
    }

    @Override
    public String toString() {
        return "PlayerOptions{"
                + "progressBarVisible=" + progressBarVisible + "}";
    }
}
