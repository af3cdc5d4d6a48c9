/*
 * Keeps one app-wide IMediaPlayer in a static field, separate from any client, and offers static
 * helpers to start or stop this service with an explicit Intent. Since onBind returns null,
 * clients can start the service but cannot bind to it.
 */
package com.mitalia.hjplayer.sdk.services;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import androidx.annotation.Nullable;

import com.mitalia.media.player.IMediaPlayer;

public class MediaPlayerService extends Service {

    private static IMediaPlayer player;

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    public static IMediaPlayer getPlayer() {
        return player;
    }

    public static void startPlayerService(Context context) {
        context.startService(createIntent(context));
    }

    public static void stopPlayerService(Context context) {
        context.stopService(createIntent(context));
    }

    public static Intent createIntent(Context context) {
        return new Intent(context, MediaPlayerService.class);
    }

    public static void setPlayer(IMediaPlayer newPlayer) {
        // Replacing the player stops and releases the old one. Passing the same instance keeps it.
        // Passing null releases the current player and leaves the field null.
        if(player != null && player != newPlayer) {
            if (player.isPlaying()) player.stop();
            player.release();
            player = null;
        }
        player = newPlayer;
    }
}
