/*
 * Static helpers that act on an IMediaPlayer through its IjkMediaPlayer, reached either directly
 * or as the inner player of a MediaPlayerProxy. When no IjkMediaPlayer is found, the track methods
 * do nothing, and getSelectedTrack returns -1, so callers need not check the player type.
 * getPlayerName builds a readable label for any player.
 */
package app.player;

import com.mitalia.media.player.IMediaPlayer;
import com.mitalia.media.player.IjkMediaPlayer;
import com.mitalia.media.player.MediaPlayerProxy;
import com.mitalia.media.player.TextureMediaPlayer;

public class MediaPlayerUtils {

    public static void deselectTrack(IMediaPlayer mediaPlayer, int track) {
        IjkMediaPlayer ijkMediaPlayer = toIjkMediaPlayer(mediaPlayer);
        if (ijkMediaPlayer == null) {
            return;
        }
        ijkMediaPlayer.deselectTrack(track);
    }

    /**
     * Unwraps only one level: a proxy whose inner player is itself a proxy yields null.
     */
    public static IjkMediaPlayer toIjkMediaPlayer(IMediaPlayer mediaPlayer) {
        if (mediaPlayer == null) {
            return null;
        }
        if ((mediaPlayer instanceof IjkMediaPlayer)) {
            return (IjkMediaPlayer) mediaPlayer;
        }
        if ((mediaPlayer instanceof MediaPlayerProxy)) {
            MediaPlayerProxy mediaPlayerProxy = (MediaPlayerProxy) mediaPlayer;
            if (mediaPlayerProxy.getInternalMediaPlayer() instanceof IjkMediaPlayer) {
                return (IjkMediaPlayer) mediaPlayerProxy.getInternalMediaPlayer();
            }
        }
        return null;
    }

    /**
     * Returns "null" for a null player. A TextureMediaPlayer gives its class plus the inner
     * player's simple name, e.g. "TextureMediaPlayer <IjkMediaPlayer>" or "TextureMediaPlayer
     * <null>". Any other player gives its simple class name.
     */
    public static String getPlayerName(IMediaPlayer mediaPlayer) {
        if (mediaPlayer == null) {
            return "null";
        }
        if (mediaPlayer instanceof TextureMediaPlayer) {
            StringBuilder sb = new StringBuilder();
            sb.append("TextureMediaPlayer <");
            IMediaPlayer internalMediaPlayer = ((TextureMediaPlayer) mediaPlayer).getInternalMediaPlayer();
            if (internalMediaPlayer == null) {
                sb.append("null>");
            } else {
                sb.append(internalMediaPlayer.getClass().getSimpleName());
                sb.append(">");
            }
            return sb.toString();
        }
        return mediaPlayer.getClass().getSimpleName();
    }

    public static int getSelectedTrack(IMediaPlayer mediaPlayer, int trackType) {
        IjkMediaPlayer ijkMediaPlayer = toIjkMediaPlayer(mediaPlayer);
        if (ijkMediaPlayer == null) {
            return -1;
        }
        return ijkMediaPlayer.getSelectedTrack(trackType);
    }

    public static void selectTrack(IMediaPlayer mediaPlayer, int track) {
        IjkMediaPlayer ijkMediaPlayer = toIjkMediaPlayer(mediaPlayer);
        if (ijkMediaPlayer == null) {
            return;
        }
        ijkMediaPlayer.selectTrack(track);
    }
}
