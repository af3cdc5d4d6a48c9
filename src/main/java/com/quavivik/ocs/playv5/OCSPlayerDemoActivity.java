/*
 * Demo screen that hosts an OCSPlayerView directly, without a fragment, and keeps the window's
 * fullscreen state in step with device orientation. onCreate wires the intent's UI config and
 * player options into the view and its control bar, using a logging listener when no callback is
 * supplied. It routes control actions to the view and then opens the current lesson from
 * PlayerBusiness. Playback that was running at onPause is resumed in onResume, and the view's
 * resources are released in onDestroy.
 */
package com.quavivik.ocs.playv5;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.WindowManager;

import androidx.fragment.app.FragmentActivity;

import com.quavivik.ocs.player.R;
import com.quavivik.ocs.playv5.widget.OCSPlayerControlView;
import com.quavivik.ocs.playv5.widget.OCSPlayerView;

import app.util.Logger;
import app.player2.OcsPlayerListener;
import app.player2.PlayerBusiness;
import app.player2.PlayerViewConfig;
import app.constant.ActionConstants;
import app.player3.PlayerError;
import app.player.listener.EmptyControlListener;
import app.player.media.PlayerOptions;
import app.player.trigger.DeviceUtils2;
import app.config.LessonItem;

/**
 * 黑匣子示例播放器
 */

public class OCSPlayerDemoActivity extends FragmentActivity {
    //player view
    private OCSPlayerView playerView;

    /**
     * Used only when the intent carries no callback. Each event is just logged, and buffering
     * updates are ignored.
     */
    private OcsPlayerListener defaultCallback = new OcsPlayerListener() {

        @Override
        public void onConnecting(LessonItem currentLesson) {
            Logger.log("onConnecting");
        }

        @Override
        public void onPause(LessonItem currentItem, int model, int position) {
            Logger.log("onPause");
        }

        @Override
        public void onSeek(LessonItem currentItem, int model, int oldPosition, int position) {
            Logger.log("onSeekComplete");
        }

        @Override
        public void onComplete(LessonItem currentItem, int model) {
            Logger.log("onCompletion");
        }

        @Override
        public void onError(LessonItem currentItem, PlayerError error) {
            Logger.log("onError:" + error.name());
        }

        @Override
        public void onBufferingUpdate(LessonItem vo, int percent) {

        }
    };

    /**
     * Static accessor that the anonymous control listener uses to reach the view through the
     * activity instance.
     */
    public static OCSPlayerView getPlayerView(OCSPlayerDemoActivity btpDemoPlayerActivity) {
        return btpDemoPlayerActivity.playerView;
    }

    /**
     * In landscape it sets FLAG_FULLSCREEN and clears FLAG_FORCE_NOT_FULLSCREEN; in portrait it
     * does the reverse. As a result, only one of the two opposing flags is set at any time.
     */
    private void updateFullScreenFlags() {
        if (DeviceUtils2.isLandscape()) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
        } else {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    /**
     * Null options fall back to defaults. Keep-screen-on is only ever added here, never cleared.
     */
    private void applyScreenFlags(PlayerOptions playerOptions) {
        if (playerOptions == null) {
            playerOptions = new PlayerOptions();
        }
        if (playerOptions.isScreenAlwaysOn()) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
        updateFullScreenFlags();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Android calls this only when the activity handles configuration changes itself;
        // otherwise the activity is recreated and onCreate applies the flags again.
        updateFullScreenFlags();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //system callback
        OcsPlayerListener ocsPlayerCallback = (OcsPlayerListener) getIntent().getSerializableExtra(ActionConstants.CALLBACK_KEY);
        //player ui config
        PlayerViewConfig uiConfig = (PlayerViewConfig) getIntent().getSerializableExtra(ActionConstants.CONFIG_CALLBACK_KEY);
        //player config
        PlayerOptions playerConfig = (PlayerOptions) getIntent().getSerializableExtra(ActionConstants.PLAYER_CONFIG_KEY);

        // Window flags are set before setContentView.
        applyScreenFlags(playerConfig);

        setContentView(R.layout.ocs_player_demo_activity);

        playerView = (OCSPlayerView)findViewById(R.id.ocsplayer_view);
        // The fallback listener applies only when no callback came with the intent.
        playerView.setPlayerCallback(ocsPlayerCallback == null ? defaultCallback : ocsPlayerCallback);
        // Unlike the fragment, the config is passed even when it is null.
        playerView.setPlayerConfig(playerConfig);
        OCSPlayerControlView playerControl = (OCSPlayerControlView) playerView.getControlView();
        playerControl.setUIConfig(uiConfig);
        playerControl.setControlViewListener(new EmptyControlListener() {
            @Override
            public void onNext() {
                getPlayerView(OCSPlayerDemoActivity.this).playNext();
            }

            @Override
            public void onPlay() {
                getPlayerView(OCSPlayerDemoActivity.this).startPlay();
            }

            @Override
            public void onEnterFullscreen() {
                getPlayerView(OCSPlayerDemoActivity.this).switchOrientation(true);
            }

            @Override
            public void onExitFullscreen() {
                getPlayerView(OCSPlayerDemoActivity.this).switchOrientation(false);
            }

            // In landscape, back returns to portrait instead of closing the screen; only a back
            // press in portrait finishes the activity.
            @Override
            public void onBackClick() {
                if (DeviceUtils2.isLandscape()) {
                    getPlayerView(OCSPlayerDemoActivity.this).switchOrientation(false);
                } else {
                    OCSPlayerDemoActivity.this.finish();
                }
            }
        });
        // Opens the single current lesson held by the PlayerBusiness singleton, rather than the
        // whole lesson list.
        playerView.openLesson(PlayerBusiness.getInstance().getCurrentLesson());
        // Re-applies the fullscreen flags once the view has been set up.
        updateFullScreenFlags();

    }

    @Override
    public void onDestroy() {
        // The view releases its orientation listener and phone receiver before the activity is
        // torn down.
        playerView.releaseResources();
        super.onDestroy();
    }

    /**
     * Records whether playback was running at pause time, so onResume restarts only playback that
     * the pause itself stopped.
     */
    private boolean wasPlayingOnPause;

    @Override
    public void onPause() {
        super.onPause();
        wasPlayingOnPause = playerView.isPlaying();
        if(wasPlayingOnPause) playerView.pause();
        // These listeners are cleared on every pause, whether or not anything was playing.
        playerView.clearPageListener();
        playerView.clearBarrageListener();
    }

    @Override
    public void onResume() {
        super.onResume();
        if(wasPlayingOnPause) playerView.startPlay();
    }
}
