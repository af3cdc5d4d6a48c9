/*
 * Hosts the player in a forced landscape, fullscreen window. It reads the listener, UI config,
 * player options and background flag from the launching intent and passes the same values to an
 * OCSPlayerFragment through its arguments bundle. Window flags are applied and the layout is
 * inflated before anything else. If PlayerBusiness has no current lesson, the activity finishes
 * and no fragment is built.
 */
package com.quavivik.ocs.playv5;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.WindowManager;

import androidx.fragment.app.FragmentActivity;

import com.quavivik.ocs.player.R;

import app.player2.OcsPlayerListener;
import app.player2.PlayerBusiness;
import app.player2.PlayerViewConfig;
import app.constant.ActionConstants;
import app.player.media.PlayerOptions;

/**
 * < OCS黑匣子播放器通用控制界面
 */

public class OCSPlayerActivity extends FragmentActivity {

    /**
     * <code>applyWindowFlags</code> 函数用来配置系统的flag，包括屏幕一直亮屏，全屏，横屏
     *
     * @param playerConfig 播放器的配置内容
     */
    private void applyWindowFlags(PlayerOptions playerConfig) {

        // A null config is replaced by default PlayerOptions, so the keep-screen-on check below
        // still has an object to read.
        if (playerConfig == null) {
            playerConfig = new PlayerOptions();
        }

        if (playerConfig.isScreenAlwaysOn()) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }

        // Fullscreen and landscape are applied whatever the config says; only keep-screen-on
        // depends on it.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
    }

    /**
     * <code>inflateLayout</code> 装载布局文件
     */
    public void inflateLayout() {
        setContentView(R.layout.ocs_player_activity);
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

        // Defaults to false when the extra is absent. The fragment uses it to decide whether its
        // onPause and onResume pause and restart playback.
        boolean isBackground = getIntent().getBooleanExtra(ActionConstants.PLAYER_BACKGROUND_KEY, false);

        applyWindowFlags(playerConfig);

        inflateLayout();

        // With no current lesson there is nothing to play, so the activity closes before building
        // the fragment; the layout is already inflated at this point.
        if (PlayerBusiness.getInstance().getCurrentLesson() == null) {
            finish();
            return;
        }

        OCSPlayerFragment fragment = new OCSPlayerFragment();
        Bundle args = new Bundle();
        args.putSerializable(ActionConstants.CALLBACK_KEY, ocsPlayerCallback);
        args.putSerializable(ActionConstants.CONFIG_CALLBACK_KEY, uiConfig);
        args.putSerializable(ActionConstants.PLAYER_CONFIG_KEY, playerConfig);
        args.putBoolean(ActionConstants.PLAYER_BACKGROUND_KEY, isBackground);
        fragment.setArguments(args);

        // The fragment is added only on first creation. On recreation the fragment manager
        // restores the earlier fragment, and adding again would stack a second player.
        // commitAllowingStateLoss lets the commit proceed even after state has been saved.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.player_root, fragment).commitAllowingStateLoss();
        }
    }
}
