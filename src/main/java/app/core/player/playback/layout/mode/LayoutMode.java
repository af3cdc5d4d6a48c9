package app.core.player.playback.layout.mode;

/**
 * How the picture-in-picture box lays out its two views: the main view full with the small view
 * over a corner, or the two side by side at the same size.
 */
public enum LayoutMode {
    MODE_DEFAULT,
    MODE_ONE_COMPARE_ONE
}
