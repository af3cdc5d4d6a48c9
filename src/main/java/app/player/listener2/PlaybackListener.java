package app.player.listener2;

/**
 * What a view beside the player does when the player is set up, plays and pauses (the player box
 * hooks its observers on and off with it).
 */
public interface PlaybackListener {
    void onPlayerInit();

    void onPlay();

    void onPause();
}
