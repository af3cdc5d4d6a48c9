/*
 * Declares a listener interface with a page-index change callback and a playback-end callback.
 */
package ui.listener;

public class PageEvents {
    public interface PageEventListener{
        void onPageChanged(int currentIndex);
        void onPlaybackEnd();
    }
}
