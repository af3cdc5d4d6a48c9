/*
 * Fragment that owns an OCSPlayerView, configured from the arguments bundle that OCSPlayerActivity
 * builds. onCreateView inflates the layout and runs initPlayer. initPlayer applies whichever of
 * the UI config, listener and player options are non-null, and routes control actions to the view.
 * It then opens the full lesson list from PlayerBusiness and hides the control bar. The background
 * flag decides whether onPause and onResume pause and restart playback.
 */
package com.quavivik.ocs.playv5;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.quavivik.ocs.player.R;
import com.quavivik.ocs.playv5.base.BaseFragment;
import com.quavivik.ocs.playv5.widget.OCSPlayerControlView;
import com.quavivik.ocs.playv5.widget.OCSPlayerView;

import app.player2.OcsPlayerListener;
import app.player2.PlayerBusiness;
import app.player2.PlayerViewConfig;
import app.constant.ActionConstants;
import app.player.listener.EmptyControlListener;
import app.player.media.PlayerOptions;
import app.config.LessonItem;

import java.util.List;

public class OCSPlayerFragment extends BaseFragment {
    //layout view
    public View rootView = null;
    //player view
    private OCSPlayerView playerView;

    /**
     * True when the background flag was passed. The lifecycle callbacks then leave playback
     * running across pause and resume.
     */
    private boolean skipPlaybackControl;
    /**
     * Set in onPause only when skipPlaybackControl is false, and read in onResume.
     */
    private boolean resumePlayback;

    public static OCSPlayerView getPlayerView(OCSPlayerFragment fragment) {
        return fragment.playerView;
    }

    public View createRootView(LayoutInflater inflater) {
        return inflater.inflate(R.layout.ocs_player_fragment, null);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = createRootView(inflater);
        initPlayer(rootView);
        return rootView;
    }

    /**
     * <code>initPlayer</code> 初始化播放器UI配置，播放器配置，播放数据
     *
     * @param rootView 播放器材料布局
     */
    private void initPlayer(View rootView) {
        //系统回调
        OcsPlayerListener ocsPlayerCallback = (OcsPlayerListener) getArguments().getSerializable(ActionConstants.CALLBACK_KEY);
        //播放器UI配置
        PlayerViewConfig uiConfig = (PlayerViewConfig) getArguments().getSerializable(ActionConstants.CONFIG_CALLBACK_KEY);
        //播放器配置信息
        PlayerOptions playerConfig = (PlayerOptions) getArguments().getSerializable(ActionConstants.PLAYER_CONFIG_KEY);

        // getBoolean returns false when the key is missing.
        skipPlaybackControl = getArguments().getBoolean(ActionConstants.PLAYER_BACKGROUND_KEY);

        //找到播放器view，并设置回调以及配置信息
        playerView = (OCSPlayerView) rootView.findViewById(R.id.ocsplayer_view);

        OCSPlayerControlView control = (OCSPlayerControlView) playerView.getControlView();

        // Each null value is skipped, so the view keeps its own default for that setting.
        if (uiConfig != null) {
            control.setUIConfig(uiConfig);
        }

        if (ocsPlayerCallback != null) {
            playerView.setPlayerCallback(ocsPlayerCallback);
        }

        if (playerConfig != null) {
            playerView.setPlayerConfig(playerConfig);
        }

        control.setControlViewListener(new EmptyControlListener() {
            @Override
            public void onNext() {
                getPlayerView(OCSPlayerFragment.this).playNext();
            }

            @Override
            public void onPlay() {
                getPlayerView(OCSPlayerFragment.this).startPlay();
            }

            @Override
            public void onEnterFullscreen() {
                getPlayerView(OCSPlayerFragment.this).switchOrientation(true);
            }

            @Override
            public void onExitFullscreen() {
                getPlayerView(OCSPlayerFragment.this).switchOrientation(false);
            }

            @Override
            public void onBackClick() {
                // Back always closes the hosting activity, whatever the current orientation.
                getActivity().finish();
            }
        });

        // The whole lesson list is opened, not just the current lesson.
        List<LessonItem> lessonItemList = PlayerBusiness.getInstance().getLessonList();

        //设置播放数据
        playerView.openLessons(lessonItemList);
        // The control bar starts hidden once the lessons are loaded.
        control.hide();
    }

    @Override
    public void onDestroy() {
        // The null check covers a fragment destroyed before onCreateView ran.
        if (playerView != null) {
            playerView.releaseResources();
        }
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        // In background mode neither the playing state is recorded nor playback paused, so
        // onResume also does nothing.
        if (!skipPlaybackControl) {
            resumePlayback = playerView.isPlaying();
            if (resumePlayback) {
                playerView.pause();
            }
        }

        playerView.clearPageListener();
        playerView.clearBarrageListener();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!skipPlaybackControl && resumePlayback) {
            playerView.startPlay();
        }
    }
}
