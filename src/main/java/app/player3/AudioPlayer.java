/*
 * Plays short audio clips keyed by a caller-chosen id. It keeps one MediaPlayer per id in two
 * independent maps, one for music and one for effects, and reuses a player by resetting it when
 * the same id is played again. playAudio sets the data source and prepares asynchronously, and the
 * shared preparedListener starts playback once preparation completes. pauseAll records which music
 * players it paused so resumePaused restarts exactly those. The release methods stop, release and
 * drop players, and also remove them from the paused list so a released player is not started
 * again.
 */
package app.player3;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.text.TextUtils;

import app.util.Logger;
import app.player.trigger.MediaPathUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AudioPlayer {

    /**
     * Shared by every player this class creates: playback starts only when async preparation
     * finishes, so playAudio returns before any sound begins.
     */
    public MediaPlayer.OnPreparedListener preparedListener = new MediaPlayer.OnPreparedListener() {

        @Override
        public void onPrepared(MediaPlayer mp) {
            mp.start();
        }
    };

    /**
     * Music and effect players live in separate maps, so the same id can name one player in each
     * without conflict.
     */
    private Map<String, MediaPlayer> musicPlayers = new HashMap<>();
    private Map<String, MediaPlayer> effectPlayers = new HashMap<>();

    private List<MediaPlayer> pausedPlayers;

    public void playAudio(String id, String src, boolean isEffect) {
        MediaPlayer musicPlayer;
        if (isEffect) {
            musicPlayer = effectPlayers.get(id);
        } else {
            musicPlayer = musicPlayers.get(id);
        }
        // reset returns an existing player to the idle state, which MediaPlayer requires before
        // setDataSource can be called again; the previous clip on that id stops.
        if (musicPlayer != null) {
            musicPlayer.reset();
        } else {
            musicPlayer = new MediaPlayer();
            if (isEffect) {
                effectPlayers.put(id, musicPlayer);
            } else {
                musicPlayers.put(id, musicPlayer);
            }
        }
        // Any failure here (bad path, invalid state) is only logged; the player stays in its map,
        // so a later call with the same id resets and retries it.
        try {
            musicPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            musicPlayer.setOnPreparedListener(preparedListener);
            musicPlayer.setDataSource(MediaPathUtils.getMediaPath(src));
            musicPlayer.prepareAsync();
        } catch (Exception ex) {
            Logger.e(ex.getMessage());
        }
    }

    /**
     * Only music players are scanned, so effects keep playing. The list is cleared first, which
     * forgets players paused by an earlier call that was never resumed.
     */
    public void pauseAll() {
        if (pausedPlayers == null)
            pausedPlayers = new ArrayList<>();
        pausedPlayers.clear();
        for (Map.Entry<String, MediaPlayer> entry : musicPlayers.entrySet()) {
            MediaPlayer player = entry.getValue();
            if (player != null && player.isPlaying()) {
                player.pause();
                pausedPlayers.add(player);
            }
        }
    }

    public void clearPaused() {
        if (pausedPlayers != null)
            pausedPlayers.clear();
    }

    /**
     * If one start throws, the loop stops and the list is kept, so the players after it are not
     * started.
     */
    public void resumePaused() {
        try {
            if (pausedPlayers != null && pausedPlayers.size() > 0) {
                for (int i = 0; i < pausedPlayers.size(); ++i) {
                    pausedPlayers.get(i).start();
                }
                pausedPlayers.clear();
            }
        } catch (Exception ex) {
            Logger.e(ex.getMessage());
        }
    }

    public void releasePlayer(String id) {
        if (TextUtils.isEmpty(id))
            return;
        MediaPlayer player = null;
        // Music is checked first; when the id exists in both maps, only the music player is
        // released by one call.
        if (musicPlayers.containsKey(id))
            player = musicPlayers.remove(id);
        else if (effectPlayers.containsKey(id)) {
            player = effectPlayers.remove(id);
        }
        if (player != null) {
            if (pausedPlayers != null)
                pausedPlayers.remove(player);
            stopAndRelease(player);
        }
    }

    public void releaseAll() {
        for (Map.Entry<String, MediaPlayer> entry : musicPlayers.entrySet()) {
            MediaPlayer player = entry.getValue();
            if (player != null) {
                stopAndRelease(player);
            }
        }
        for (Map.Entry<String, MediaPlayer> entry : effectPlayers.entrySet()) {
            MediaPlayer player = entry.getValue();
            if (player != null) {
                stopAndRelease(player);
            }
        }
        musicPlayers.clear();
        effectPlayers.clear();
        if (pausedPlayers != null) {
            pausedPlayers.clear();
        }
    }

    /**
     * stop throws IllegalStateException in states where stopping is not allowed, such as idle
     * after a reset; catching it lets release still run.
     */
    private void stopAndRelease(MediaPlayer player) {
        try {
            player.stop();
        } catch (IllegalStateException ex) {
            Logger.e(ex.getMessage());
        }
        player.release();
    }
}
