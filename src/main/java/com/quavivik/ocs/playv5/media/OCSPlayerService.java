package com.quavivik.ocs.playv5.media;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

import app.config.PageTiming;
import app.constants2.PlayerActions;
import app.player.media.OcsPlayer;
import app.player2.PlayerBusiness;
import app.player3.PlaybackController;

/**
 * The player service. PlaybackController sends it Intents whose TYPE is ACTION_PLAYER_INTENT and
 * whose VALUE names the command; the service runs the command on the player PlaybackController
 * holds. Page steps seek the player to the start of the previous or next page.
 */
public class OCSPlayerService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null && PlayerActions.ACTION_PLAYER_INTENT.equals(
                intent.getStringExtra(PlayerActions.EXTRA_TYPE))) {
            handleCommand(intent.getStringExtra(PlayerActions.EXTRA_VALUE), intent);
        }
        return START_NOT_STICKY;
    }

    private void handleCommand(String command, Intent intent) {
        OcsPlayer player = PlaybackController.getInstance().getPlayer();
        if (player == null || command == null) {
            return;
        }
        switch (command) {
            case PlayerActions.ACTION_PAGE_FORWARD:
                seekToPage(player, PlayerBusiness.getInstance().getCurrentPageIndex() + 1);
                break;
            case PlayerActions.ACTION_PAGE_BACKWARD:
                seekToPage(player, PlayerBusiness.getInstance().getCurrentPageIndex() - 1);
                break;
            case PlayerActions.ACTION_PLAY_PAUSE:
                if (player.isPlaying()) {
                    player.pause();
                } else {
                    player.start();
                }
                break;
            case PlayerActions.ACTION_PLAY_START:
            case PlayerActions.ACTION_PLAY_RESUME:
                player.start();
                break;
            case PlayerActions.ACTION_PLAY_STOP:
                player.stop();
                break;
            case PlayerActions.ACTION_PLAY_RESET:
                player.resetPlayer();
                break;
            case PlayerActions.ACTION_PLAY_SEEK:
                Bundle seekData = intent.getBundleExtra(PlayerActions.EXTRA_KEY_NAME);
                if (seekData != null) {
                    player.seekTo(seekData.getInt(PlayerActions.EXTRA_PLAYING_POSITION),
                            seekData.getBoolean(PlayerActions.EXTRA_IS_PLAYING));
                }
                break;
            case PlayerActions.ACTION_PLAY_SPEED:
                player.setSpeed(intent.getFloatExtra(PlayerActions.EXTRA_KEY_NAME, 1.0f));
                break;
            case PlayerActions.ACTION_PLAY_DESTROY:
                player.release();
                PlaybackController.getInstance().setPlayer(null);
                stopSelf();
                break;
            default:
                break;
        }
    }

    /**
     * A page outside the lesson's page ranges is ignored.
     */
    private void seekToPage(OcsPlayer player, int pageIndex) {
        PlayerBusiness business = PlayerBusiness.getInstance();
        if (pageIndex < 0 || business.pageRanges == null || pageIndex >= business.pageRanges.size()) {
            return;
        }
        PageTiming timing = business.getPageRange(pageIndex);
        player.seekTo(timing.startTime, player.isPlaying());
    }
}
