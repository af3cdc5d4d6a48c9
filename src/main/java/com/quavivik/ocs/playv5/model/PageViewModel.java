package com.quavivik.ocs.playv5.model;

import com.quavivik.ocs.playv5.ui.ele.AudioVideoView;

import java.util.ArrayList;
import java.util.List;

/**
 * The audio and video elements of one page (or one dynamic panel state), kept by
 * PagePlayerManager so that one medium plays at a time and all stop when the page goes.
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

    public boolean isPlaying() {
        return getPlayingAudioVideoView() != null;
    }

    public AudioVideoView getPlayingAudioVideoView() {
        for (AudioVideoView view : audioVideoViews) {
            if (view.isPlaying()) {
                return view;
            }
        }
        return null;
    }

    /**
     * Stops every medium of the page but the one given.
     */
    public void stopOtherMinAudio(AudioVideoView audio) {
        for (AudioVideoView view : audioVideoViews) {
            if (view != audio && view.isPlaying()) {
                view.stop();
            }
        }
    }

    public void release() {
        for (AudioVideoView view : audioVideoViews) {
            view.stop();
            view.clear();
        }
        audioVideoViews.clear();
    }
}
