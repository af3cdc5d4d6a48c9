/*
 * Holds AudioVideoView players so that all of them can be paused, or all except one.
 */
package app.player.group;

import com.quavivik.ocs.player.ui.ele.AudioVideoView;

import java.util.ArrayList;
import java.util.List;

public class AudioVideoViewGroup {

	private List<AudioVideoView> views = new ArrayList<>();

	/**
	 * Returns the live list; callers add and remove members through it.
	 */
	public List<AudioVideoView> getViews() {
		return views;
	}

	public void pauseAll() {
		for (AudioVideoView audioVideoView : views)
			audioVideoView.pause();
	}

	public void pauseOthers(AudioVideoView child) {
		for (AudioVideoView audioVideoView : views) {
			// Compares by identity, so passing null or a view outside the list pauses every
			// member.
			if (audioVideoView != child) {
				audioVideoView.pause();
			}
		}
	}

}
