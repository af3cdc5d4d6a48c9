package com.quavivik.ocs.playv5.model;

import com.quavivik.ocs.playv5.ui.ele.AudioVideoView;

import java.util.ArrayList;
import java.util.List;

/**
 * The audio and video elements of one page (or one status of a dynamic panel), kept by
 * PagePlayerManager so that the player can tell whether the page's media is playing and stop it.
 */
public class PageViewModel {

    private final List<AudioVideoView> audioVideoViews = new ArrayList<>();

    public void addAudioVideoView(AudioVideoView view) {
        if (view != null && !audioVideoViews.contains(view)) {
            audioVideoViews.add(view);
        }
    }

    public boolean hasAudioVideoViews() {
        return !audioVideoViews.isEmpty();
    }

    /** True while one of the page's media elements plays. */
    public boolean isPlaying() {
        return getPlayingAudioVideoView() != null;
    }

    /** The first of the page's media elements that is playing, or null. */
    public AudioVideoView getPlayingAudioVideoView() {
        for (AudioVideoView view : audioVideoViews) {
            if (view.isPlaying()) {
                return view;
            }
        }
        return null;
    }

    /** Stops every playing media element of the page but the given one. */
    public void stopOtherMinAudio(AudioVideoView keep) {
        for (AudioVideoView view : audioVideoViews) {
            if (view != keep && view.isPlaying()) {
                view.stop();
            }
        }
    }

    /** Stops the page's media and forgets its elements. */
    public void release() {
        for (AudioVideoView view : audioVideoViews) {
            view.stop();
        }
        audioVideoViews.clear();
    }
}
