/*
 * Holds one shared OcsPlayer reference for state queries and turns playback commands into Intents
 * for OCSPlayerService. Every command goes through dispatch, with TYPE set to the player action
 * and VALUE naming the command; seek and speed also add an EXTRA_KEY payload. Every command except
 * page forward and backward is dropped when PlayerBusiness reports no media. The public playMode
 * field ties seekTo, isManualPaused and shouldResume together. Loop mode counts as paused by the
 * user, and continuePlay switches to single mode before resuming.
 */
package app.player3;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.quavivik.ocs.playv5.media.OCSPlayerService;

import app.util.Logger;
import app.player.media.OcsPlayer;
import app.player2.PlayerBusiness;
import sdk.player.PlayerManager;

public class PlaybackController {
    private static PlaybackController instance;
    /**
     * Set from outside through setPlayer. Every query treats a null player as nothing loaded and
     * answers with a default.
     */
    private OcsPlayer player;

    /**
     * Values for playMode. Only MODE_LOOP is tested here, and continuePlay is the only method here
     * that writes MODE_SINGLE.
     */
    public static final int MODE_ORDER = 0;
    public static final int MODE_SINGLE = 1;
    public static final int MODE_LOOP = 2;

    public int playMode = MODE_ORDER;

    private PlaybackController() {
    }

    public static PlaybackController getInstance() {
        if (instance == null) {
            instance = new PlaybackController();
        }
        return instance;
    }

    public final OcsPlayer getPlayer() {
        return player;
    }

    public final void setPlayer(OcsPlayer player) {
        this.player = player;
    }

    public boolean isPlaying() {
        return player == null ? false : player.isPlaying();
    }

    public boolean isBuffering() {
        return player == null ? false : player.isPrepared();
    }

    /**
     * Paused means prepared but not playing, so a player that is still preparing counts as neither
     * playing nor paused.
     */
    public boolean isPaused() {
        return player == null ? false : player.isPrepared() && !player.isPlaying();
    }

    public boolean isLoopMode() {
        return MODE_LOOP == playMode;
    }

    public boolean isReady() {
        return player == null ? false : player.isPlaying();
    }

    /**
     * Starts the service with the intent, using the context from PlayerManager. Any exception from
     * startService is logged and swallowed, so callers get no sign that a command was not
     * delivered.
     */
    private final void dispatch(Intent intent) {
        Context context = PlayerManager.getInstance().getContext();
        try {
            context.startService(intent);
        } catch (Exception e) {
            Logger.error(e.getMessage());
        }
    }

    /**
     * Returns -1 when there is no player, which callers must tell apart from a real position of 0.
     */
    public int getCurrentPosition() {
        return player == null ? -1 : player.getCurrentPosition();
    }

    public int getDuration() {
        return player == null ? -1 : player.getDuration();
    }

    /**
     * Falls back to normal speed 1.0 when there is no player.
     */
    public float getSpeed() {
        return player != null ? player.getSpeed() : 1.0f;
    }

    /**
     * Page commands are sent whether or not PlayerBusiness reports media.
     */
    public final void sendPageBackward() {
        Context context = PlayerManager.getInstance().getContext();
        Intent serviceIntent = new Intent(context, OCSPlayerService.class);
        serviceIntent.putExtra("TYPE", "com.quavivik.ocs.player.lib.ACTION_PLAYER");
        serviceIntent.putExtra("VALUE", "PAGE_BACKWARD");
        this.dispatch(serviceIntent);
    }

    public final void sendPageForward() {
        Context context = PlayerManager.getInstance().getContext();
        Intent serviceIntent = new Intent(context, OCSPlayerService.class);
        serviceIntent.putExtra("TYPE", "com.quavivik.ocs.player.lib.ACTION_PLAYER");
        serviceIntent.putExtra("VALUE", "PAGE_FORWARD");
        this.dispatch(serviceIntent);
    }

    public final void sendPlayPause() {

        if (PlayerBusiness.getInstance().hasMedia()) {
            Context context = PlayerManager.getInstance().getContext();
            Intent serviceIntent = new Intent(context, OCSPlayerService.class);
            serviceIntent.putExtra("TYPE", "com.quavivik.ocs.player.lib.ACTION_PLAYER");
            serviceIntent.putExtra("VALUE", "PLAY_PAUSE");
            this.dispatch(serviceIntent);
        }
    }

    public void sendDestroy() {
        if (!PlayerBusiness.getInstance().hasMedia()) {
            return;
        }
        Context context = PlayerManager.getInstance().getContext();
        Intent serviceIntent = new Intent(context, OCSPlayerService.class);
        serviceIntent.putExtra("TYPE", "com.quavivik.ocs.player.lib.ACTION_PLAYER");
        serviceIntent.putExtra("VALUE", "PLAY_DESTROY");
        dispatch(serviceIntent);
    }


    public final void sendReset() {
        if (!PlayerBusiness.getInstance().hasMedia()) {
            return;
        }
        Context context = PlayerManager.getInstance().getContext();
        Intent serviceIntent = new Intent(context, OCSPlayerService.class);
        serviceIntent.putExtra("TYPE", "com.quavivik.ocs.player.lib.ACTION_PLAYER");
        serviceIntent.putExtra("VALUE", "PLAY_RESET");
        this.dispatch(serviceIntent);
    }

    public final void seekTo(int time) {
        // Outside loop mode the seek asks to keep playing. In loop mode, which isManualPaused
        // treats as a user pause, it asks to stay paused.
        seekTo(time, !isLoopMode());
    }

    public final void seekTo(int time, boolean isPlaying) {
        if (!PlayerBusiness.getInstance().hasMedia()) {
            return;
        }

        Context context = PlayerManager.getInstance().getContext();
        Intent serviceIntent = new Intent(context, OCSPlayerService.class);
        serviceIntent.putExtra("TYPE", "com.quavivik.ocs.player.lib.ACTION_PLAYER");
        serviceIntent.putExtra("VALUE", "PLAY_SEEK");
        // Position and playing flag travel together in a Bundle under EXTRA_KEY. The key strings
        // are matched by name when read, so they must stay exactly as written.
        Bundle seekData = new Bundle();
        seekData.putInt("EXTRA_PLAYING_POSITION", time);
        seekData.putBoolean("EXTRA_IS_PLAING", isPlaying);
        serviceIntent.putExtra("EXTRA_KEY", seekData);
        this.dispatch(serviceIntent);
    }

    public final void setSpeed(float speed) {
        if (!PlayerBusiness.getInstance().hasMedia()) {
            return;
        }

        Context context = PlayerManager.getInstance().getContext();
        Intent serviceIntent = new Intent(context, OCSPlayerService.class);
        serviceIntent.putExtra("TYPE", "com.quavivik.ocs.player.lib.ACTION_PLAYER");
        serviceIntent.putExtra("VALUE", "PLAY_SPEED");
        // Unlike seek, the speed goes straight under EXTRA_KEY as a float.
        serviceIntent.putExtra("EXTRA_KEY", speed);
        this.dispatch(serviceIntent);
    }

    public final void sendStart() {
        if (!PlayerBusiness.getInstance().hasMedia()) {
            return;
        }

        Context context = PlayerManager.getInstance().getContext();
        Intent serviceIntent = new Intent(context, OCSPlayerService.class);
        serviceIntent.putExtra("TYPE", "com.quavivik.ocs.player.lib.ACTION_PLAYER");
        serviceIntent.putExtra("VALUE", "PLAY_START");
        this.dispatch(serviceIntent);
    }

    public final void sendStop() {
        if (!PlayerBusiness.getInstance().hasMedia()) {
            return;
        }

        Context context = PlayerManager.getInstance().getContext();
        Intent serviceIntent = new Intent(context, OCSPlayerService.class);
        serviceIntent.putExtra("TYPE", "com.quavivik.ocs.player.lib.ACTION_PLAYER");
        serviceIntent.putExtra("VALUE", "PLAY_STOP");
        this.dispatch(serviceIntent);
    }

    /**
     * playMode is MODE_LOOP after a user pause and MODE_SINGLE after a user resume.
     */
    public boolean isManualPaused() {
        return isLoopMode();
    }

    public boolean isPreparing() {
        // Preparing means a player is set but is neither prepared nor in error.
        return player != null && !player.isPrepared() && !player.isError();
    }

    /**
     * After buffering, playback goes on unless the user paused it.
     */
    public boolean shouldResume() {
        return player != null && !isManualPaused();
    }

    public boolean isMediaPlaying() {
        // Answers from PagePlayerManager, not from the player held here.
        return PagePlayerManager.getInstance().hasPlayingPage();
    }

    public int getPlayingTime() {
        return getCurrentPosition();
    }

    public void removeListeners() {
        if (player != null) {
            player.setListener(null);
        }
    }

    public void pause() {
        // PLAY_PAUSE toggles, so it is sent only while playing; calling pause on a paused player
        // does not start it.
        if (isPlaying()) {
            sendPlayPause();
        }
    }

    public void play() {
        sendStart();
    }

    public void resume() {
        if (PlayerBusiness.getInstance().hasMedia()) {
            dispatch(new Intent(PlayerManager.getInstance().getContext(), OCSPlayerService.class)
                    .putExtra("TYPE", "com.quavivik.ocs.player.lib.ACTION_PLAYER")
                    .putExtra("VALUE", "PLAY_RESUME"));
        }
    }

    public void continuePlay() {
        // Leaving loop mode first means isManualPaused and shouldResume stop treating playback as
        // paused by the user.
        playMode = MODE_SINGLE;
        resume();
    }

    /**
     * Seeks to where the player is, keeping it playing or paused, so a page that changed its
     * media under the player picks it up again.
     */
    public void refresh() {
        // Skipped while the player is absent or not yet prepared.
        if (player != null && player.isPrepared()) {
            seekTo(getCurrentPosition(), isPlaying());
        }
    }

    public void next() {
        sendPageForward();
    }

    public void previous() {
        sendPageBackward();
    }

    public void stop() {
        sendStop();
    }

    public void release() {
        // Asks the service to destroy its player; like the other commands, it is skipped when
        // there is no media.
        sendDestroy();
    }

}
