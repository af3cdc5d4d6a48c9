/*
 * Read-only view of playback timing: a buffer percentage, plus buffered position, duration and
 * position as doubles.
 */
package app.player.media;

/**
 * 播放时间
 */
public interface PlaybackTimes {
    int getBufferPercentage();

    double getBufferedPosition();

    double getDuration();

    double getPosition();
}
