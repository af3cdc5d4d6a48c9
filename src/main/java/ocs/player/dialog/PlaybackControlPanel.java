/*
 * Drives the player's control overlay. It looks up the portrait and landscape controls under one
 * root view, forwards their clicks to a ControlPanelListener, and decides what is visible from
 * three flags: locked, controlsEnabled and landscapeMode. enterLandscape and exitLandscape set the
 * mode that showControls, hideControls and toggleControls read, while setLocked and the visibility
 * methods update the other two flags. The exit-fullscreen button's visibility feeds a shared rule:
 * when controls are disabled and that button is gone, the control container is hidden or made
 * transparent. Show and hide fade views over 300 ms and notify an optional
 * ControlVisibilityCallback first.
 */
package ocs.player.dialog;

import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

import com.quavivik.ocs.player.R;

import app.player2.PlayerBusiness;
import app.player.trigger.ControlUtils;

/**
 * 播放控制面板
 * 管理横竖屏控制容器、按钮状态、控制栏显隐等
 */
public class PlaybackControlPanel {

    /**
     * Receives every button action. Each click handler checks for null, so a null listener turns
     * the buttons into no-ops.
     */
    public interface ControlPanelListener {
        void onPlay();

        void onPause();

        void onPageUp();

        void onPageDown();

        void onForward();

        void onBack();

        void onFullScreen();

        void onExitFullScreen();

        void onLockChanged(boolean isLocked);

        void onMore();

        void onEvaluate();
    }

    /**
     * 控制栏显隐回调
     */
    public interface ControlVisibilityCallback {
        void show();

        void hide();
    }

    private final ControlPanelListener actionListener;

    // 控制容器
    private View controlContainer;
    private View landscapeControlContainer;

    // 竖屏控件
    private View portraitPlayPauseContainer;
    private View portraitPlayButton;
    private View portraitPauseButton;
    private View portraitFullscreenButton;

    // 横屏播放控件
    private View landscapePlayPauseContainer;
    private View landscapePlayButton;
    private View landscapePauseButton;

    // 拖动条和时间
    private View seekBar;
    private View playTimeText;

    // 横屏控制按钮
    private View pageUpButton;
    private View pageDownButton;
    private View backFiveSecondButton;
    private View forwardFiveSecondButton;
    private View exitFullScreenButton;

    // TopBar与锁布局
    private View playerTopBar;
    private View moreButton;
    private View lockContainer;
    private View topRightLayout;
    private View lockButton;
    private View unlockButton;
    private View evaluateText;

    // 横屏左右占位
    private View landscapeSpaceLeft;
    private View landscapeSpaceRight;
    /**
     * Notified at the start of showControls and hideControls, before any animation starts.
     */
    private ControlVisibilityCallback visibilityCallback;

    /**
     * While true, showControls and hideControls return before handling the control container and
     * the top bar.
     */
    private boolean locked;
    /**
     * Whether playback controls are enabled. Together with a hidden exit button, a false value
     * hides or clears the whole control container.
     */
    private boolean controlsEnabled = true;
    /**
     * Starts false and is set only by enterLandscape and exitLandscape; it is read through
     * isLandscape.
     */
    private boolean landscapeMode;

    public PlaybackControlPanel(View rootView, ControlPanelListener listener) {
        this.actionListener = listener;
        initViews(rootView);
    }

    /**
     * 设置控制栏可见性
     */
    public void setControlsVisible(boolean visible) {
        // INVISIBLE, not GONE, keeps each control's space, so the surrounding layout does not
        // shift.
        controlsEnabled = visible;
        portraitPlayPauseContainer.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
        pageUpButton.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
        pageDownButton.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
        backFiveSecondButton.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
        forwardFiveSecondButton.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
        landscapePlayPauseContainer.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
        seekBar.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
        playTimeText.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
        // Example: visible false with the exit button GONE hides the container. Visible false with
        // the exit button shown keeps the container visible.
        if (!visible && isExitButtonHidden()) {
            controlContainer.setVisibility(View.GONE);
        } else {
            controlContainer.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 设置顶部栏的阴影背景和可点击状态。
     */
    public void setTopBarShadow(boolean isEnable) {
        if (playerTopBar == null) {
            return;
        }
        if (isEnable) {
            // An existing background is kept, so one set elsewhere is not overwritten.
            if (playerTopBar.getBackground() == null) {
                playerTopBar.setBackgroundResource(R.drawable.ocs_top_shadow);
            }
            playerTopBar.setClickable(true);
        } else {
            playerTopBar.setBackground(null);
            playerTopBar.setClickable(false);
        }
    }

    /**
     * Like setControlsVisible, with three differences. The page buttons change only when
     * isPageEnable is true. The seek bar also requires that PlayerBusiness does not report the
     * progress bar as hidden. The container's background is switched instead of its visibility.
     */
    public void updateControlVisibility(boolean currentPlayControlEnable, boolean isPageEnable) {
        controlsEnabled = currentPlayControlEnable;
        portraitPlayPauseContainer.setVisibility(currentPlayControlEnable ? View.VISIBLE : View.INVISIBLE);
        if (isPageEnable) {
            pageUpButton.setVisibility(currentPlayControlEnable ? View.VISIBLE : View.INVISIBLE);
            pageDownButton.setVisibility(currentPlayControlEnable ? View.VISIBLE : View.INVISIBLE);
        }
        backFiveSecondButton.setVisibility(currentPlayControlEnable ? View.VISIBLE : View.INVISIBLE);
        forwardFiveSecondButton.setVisibility(currentPlayControlEnable ? View.VISIBLE : View.INVISIBLE);
        landscapePlayPauseContainer.setVisibility(currentPlayControlEnable ? View.VISIBLE : View.INVISIBLE);
        // Only show the seek bar when currentPlayControlEnable is true and the progress bar is not hidden
        boolean shouldShowSeekBar = currentPlayControlEnable && !PlayerBusiness.getInstance().isProgressBarHidden();
        seekBar.setVisibility(shouldShowSeekBar ? View.VISIBLE : View.INVISIBLE);
        playTimeText.setVisibility(currentPlayControlEnable ? View.VISIBLE : View.INVISIBLE);
        // Example: disabled controls with the exit button GONE give a transparent background; any
        // other combination restores the black shadow drawable.
        if (!currentPlayControlEnable && isExitButtonHidden()) {
            controlContainer.setBackgroundColor(controlContainer.getContext().getResources().getColor(R.color.transparent));
        } else {
            controlContainer.setBackground(controlContainer.getContext().getDrawable(R.drawable.ocs_bg_black_shadow));
        }
    }

    /**
     * 进入横屏
     */
    public void enterLandscape() {
        landscapeMode = true;
        portraitPlayPauseContainer.setVisibility(View.GONE);
        portraitFullscreenButton.setVisibility(View.GONE);
        landscapeControlContainer.setVisibility(View.VISIBLE);
        landscapeSpaceLeft.setVisibility(View.VISIBLE);
        landscapeSpaceRight.setVisibility(View.VISIBLE);
        // The top bar, lock and top-right areas follow whatever the control container shows at
        // this moment, so entering landscape keeps the current shown or hidden state.
        if (isControlsVisible()) {
            playerTopBar.setVisibility(View.VISIBLE);
            lockContainer.setVisibility(View.VISIBLE);
            topRightLayout.setVisibility(View.VISIBLE);
        } else {
            playerTopBar.setVisibility(View.GONE);
            lockContainer.setVisibility(View.GONE);
            topRightLayout.setVisibility(View.GONE);
        }
    }

    /**
     * 锁定/解锁状态
     */
    public void setLocked(boolean locked) {
        // The listener hears the new state before any view changes.
        this.locked = locked;
        if (actionListener != null) {
            actionListener.onLockChanged(locked);
        }
        // lockButton is shown while locked and unlocks on tap; unlockButton is shown while
        // unlocked and locks on tap (see initViews).
        lockButton.setVisibility(locked ? View.VISIBLE : View.GONE);
        unlockButton.setVisibility(locked ? View.GONE : View.VISIBLE);
        playerTopBar.setVisibility(locked ? View.GONE : View.VISIBLE);
        // The disabled-and-no-exit-button rule wins over the lock state, so the container stays
        // GONE even when unlocking.
        if (!controlsEnabled && isExitButtonHidden()) {
            controlContainer.setVisibility(View.GONE);
        } else {
            controlContainer.setVisibility(locked ? View.GONE : View.VISIBLE);
        }
    }

    /**
     * 设置播放/暂停按钮状态
     * 在竖屏和横屏模式下都生效，为 true 时显示播放按钮，否则显示暂停按钮
     */
    public void setPlayButtonsVisible(boolean visible) {
        // 竖屏模式
        portraitPlayButton.setVisibility(visible ? View.VISIBLE : View.GONE);
        portraitPauseButton.setVisibility(visible ? View.GONE : View.VISIBLE);
        // 横屏模式
        landscapePlayButton.setVisibility(visible ? View.VISIBLE : View.GONE);
        landscapePauseButton.setVisibility(visible ? View.GONE : View.VISIBLE);
    }

    /**
     * 退出横屏
     */
    public void exitLandscape() {
        landscapeMode = false;
        // Back in portrait, the play/pause block follows controlsEnabled, and the landscape-only
        // top bar, lock and top-right areas are set to GONE.
        portraitPlayPauseContainer.setVisibility(controlsEnabled ? View.VISIBLE : View.INVISIBLE);
        portraitFullscreenButton.setVisibility(View.VISIBLE);
        landscapeControlContainer.setVisibility(View.GONE);
        landscapeSpaceLeft.setVisibility(View.GONE);
        landscapeSpaceRight.setVisibility(View.GONE);
        playerTopBar.setVisibility(View.GONE);
        lockContainer.setVisibility(View.GONE);
        topRightLayout.setVisibility(View.GONE);
    }

    public ControlVisibilityCallback getVisibilityCallback() {
        return visibilityCallback;
    }

    /**
     * 隐藏控制栏（透明度动画）
     */
    public void hideControls() {
        // The callback hears of the hide before any fade starts.
        if (visibilityCallback != null) {
            visibilityCallback.hide();
        }
        // Alpha fade-out for all controls
        AlphaAnimation fadeOut = new AlphaAnimation(1f, 0f);
        // One animation instance is shared by every view faded below. Its end listener hides all
        // four views, not only the one that was animated.
        fadeOut.setDuration(300);
        fadeOut.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                lockContainer.setVisibility(View.GONE);
                controlContainer.setVisibility(View.GONE);
                playerTopBar.setVisibility(View.GONE);
                topRightLayout.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        // 横屏时隐藏锁容器和顶右容器
        if (isLandscape()) {
            lockContainer.startAnimation(fadeOut);
            topRightLayout.startAnimation(fadeOut);
        }
        // 锁定状态下不处理控制栏
        if (locked) {
            // On this path, in landscape the lock and top-right areas are already fading, while in
            // portrait nothing has been animated.
            return;
        }
        // No fade is started when the disabled-and-no-exit-button rule already requires the
        // container to be gone.
        if (!controlsEnabled && isExitButtonHidden()) {
            controlContainer.setVisibility(View.GONE);
        } else {
            controlContainer.startAnimation(fadeOut);
        }
        if (isLandscape()) {
            playerTopBar.startAnimation(fadeOut);
        } else {
            // In portrait the top bar is hidden at once, without a fade.
            playerTopBar.setVisibility(View.GONE);
        }
    }

    /**
     * 控制栏是否可见
     */
    public boolean isControlsVisible() {
        // Only the control container counts; toggleControls and autoHideControls check the lock
        // container separately.
        return controlContainer.getVisibility() == View.VISIBLE;
    }

    /**
     * 检查退出全屏按钮是否隐藏
     */
    public boolean isExitButtonHidden() {
        // A missing button counts as shown, so the disabled-and-hidden rule never applies without
        // it. INVISIBLE also counts as shown.
        if (exitFullScreenButton == null) {
            return false;
        }
        return exitFullScreenButton.getVisibility() == View.GONE;
    }

    /**
     * 是否处于锁定状态
     */
    public boolean isLocked() {
        return locked;
    }

    /**
     * 是否横屏
     */
    private boolean isLandscape() {
        return landscapeMode;
    }

    /**
     * 设置前进/后退5秒按钮启用状态
     */
    public void setSeekEnabled(boolean backEnabled, boolean forwardEnabled) {
        // These change only the enabled state; visibility is set by the visibility methods.
        backFiveSecondButton.setEnabled(backEnabled);
        forwardFiveSecondButton.setEnabled(forwardEnabled);
    }

    /**
     * 设置页面上翻/下翻按钮启用状态
     */
    public void setPageEnabled(boolean pageUpEnabled, boolean pageDownEnabled) {
        pageUpButton.setEnabled(pageUpEnabled);
        pageDownButton.setEnabled(pageDownEnabled);
    }

    /**
     * 设置播放/暂停主控件启用状态
     */
    public void setPlayButtonsEnabled(boolean playEnabled) {
        // All four play and pause views take the same flag, whichever of them is currently
        // visible.
        portraitPlayButton.setEnabled(playEnabled);
        portraitPauseButton.setEnabled(playEnabled);
        landscapePlayButton.setEnabled(playEnabled);
        landscapePauseButton.setEnabled(playEnabled);
    }

    public void setVisibilityCallback(ControlVisibilityCallback callback) {
        this.visibilityCallback = callback;
    }

    /**
     * 显示控制栏
     */
    public void showControls() {
        if (visibilityCallback != null) {
            visibilityCallback.show();
        }
        // Alpha fade-in for all controls
        AlphaAnimation fadeIn = new AlphaAnimation(0f, 1f);
        fadeIn.setDuration(300);
        // Outside landscape the lock and top-right areas are forced GONE, so this method shows
        // them only in landscape.
        if (isLandscape()) {
            lockContainer.setVisibility(View.VISIBLE);
            lockContainer.startAnimation(fadeIn);
            topRightLayout.setVisibility(View.VISIBLE);
            topRightLayout.startAnimation(fadeIn);
        } else {
            lockContainer.setVisibility(View.GONE);
            topRightLayout.setVisibility(View.GONE);
        }
        // 如果已经处于锁定状态，则不应该显示控制栏
        if (locked) {
            // Example: when locked in landscape, only the lock and top-right areas fade in. The
            // container and top bar keep their current state.
            return;
        }
        // Same rule as in hideControls, so showing never brings back a container that the rule
        // keeps hidden.
        if (!controlsEnabled && isExitButtonHidden()) {
            controlContainer.setVisibility(View.GONE);
        } else {
            controlContainer.setVisibility(View.VISIBLE);
            controlContainer.startAnimation(fadeIn);
        }
        if (isLandscape()) {
            playerTopBar.setVisibility(View.VISIBLE);
            playerTopBar.startAnimation(fadeIn);
        } else {
            playerTopBar.setVisibility(View.GONE);
        }
    }

    private void initViews(View rootView) {
        landscapeSpaceLeft = rootView.findViewById(R.id.space_landscape1);
        landscapeSpaceRight = rootView.findViewById(R.id.space_landscape2);
        controlContainer = rootView.findViewById(R.id.rl_control_container);
        seekBar = rootView.findViewById(R.id.seek_bar);
        playTimeText = rootView.findViewById(R.id.tv_play_time);
        portraitPlayPauseContainer = rootView.findViewById(R.id.fl_portrait_play_pause);
        portraitPauseButton = rootView.findViewById(R.id.iv_portrait_pause);
        portraitPlayButton = rootView.findViewById(R.id.iv_portrait_play);
        portraitFullscreenButton = rootView.findViewById(R.id.iv_portrait_fullscreen);
        // 拦截点击，不向下传递
        rootView.findViewById(R.id.ll_control_content).setOnClickListener(v -> {

        });
        // The portrait and landscape play/pause buttons call the same listener methods.
        portraitPlayButton.setOnClickListener(v -> {
            if (actionListener != null) {
                actionListener.onPlay();
            }
        });
        portraitPauseButton.setOnClickListener(v -> {
            if (actionListener != null) {
                actionListener.onPause();
            }
        });
        portraitFullscreenButton.setOnClickListener(v -> {
            if (actionListener != null) {
                actionListener.onFullScreen();
            }
        });
        landscapeControlContainer = rootView.findViewById(R.id.rl_landscape_control_container);
        landscapePlayPauseContainer = rootView.findViewById(R.id.fl_landscape_play_pause_container);
        pageDownButton = rootView.findViewById(R.id.iv_page_down);
        backFiveSecondButton = rootView.findViewById(R.id.iv_back_five_second);
        landscapePlayButton = rootView.findViewById(R.id.iv_landscape_play);
        landscapePauseButton = rootView.findViewById(R.id.iv_landscape_pause);
        forwardFiveSecondButton = rootView.findViewById(R.id.iv_forward_five_second);
        pageUpButton = rootView.findViewById(R.id.iv_page_up);
        exitFullScreenButton = rootView.findViewById(R.id.iv_exit_full_screen);
        pageUpButton.setOnClickListener(v -> {
            if (actionListener != null) {
                actionListener.onPageUp();
            }
        });
        pageDownButton.setOnClickListener(v -> {
            if (actionListener != null) {
                actionListener.onPageDown();
            }
        });
        backFiveSecondButton.setOnClickListener(v -> {
            if (actionListener != null) {
                actionListener.onBack();
            }
        });
        forwardFiveSecondButton.setOnClickListener(v -> {
            if (actionListener != null) {
                actionListener.onForward();
            }
        });
        landscapePlayButton.setOnClickListener(v -> {
            if (actionListener != null) {
                actionListener.onPlay();
            }
        });
        landscapePauseButton.setOnClickListener(v -> {
            if (actionListener != null) {
                actionListener.onPause();
            }
        });
        exitFullScreenButton.setOnClickListener(v -> {
            if (actionListener != null) {
                actionListener.onExitFullScreen();
            }
        });
        playerTopBar = rootView.findViewById(R.id.player_top_bar);
        // An empty listener makes the top bar consume taps, so they do not reach views beneath it.
        playerTopBar.setOnClickListener(v -> {

        });
        moreButton = rootView.findViewById(R.id.iv_more);
        moreButton.setOnClickListener(v -> {
            if (actionListener != null) {
                actionListener.onMore();
            }
        });
        evaluateText = rootView.findViewById(R.id.tv_landscape_evaluate);
        evaluateText.setOnClickListener(v -> {
            if (actionListener != null) {
                actionListener.onEvaluate();
            }
        });
        lockContainer = rootView.findViewById(R.id.fl_lock_container);
        unlockButton = rootView.findViewById(R.id.iv_unlock);
        // Tapping the unlock icon locks the panel and tapping the lock icon unlocks it; setLocked
        // then swaps which icon is visible.
        unlockButton.setOnClickListener(v -> setLocked(true));
        lockButton = rootView.findViewById(R.id.iv_lock);
        lockButton.setOnClickListener(v -> setLocked(false));
        topRightLayout = rootView.findViewById(R.id.top_right_layout);
        // 为关键控制按钮设置最小点击间隔
        long MIN_CLICK_DELAY_TIME = 600;
        // The interval is set in ControlUtils and then applied to the eight play, pause, seek and
        // page buttons. The exit, more, evaluate and lock buttons are not registered.
        ControlUtils.setMinClickInterval(MIN_CLICK_DELAY_TIME);
        ControlUtils.registerViews(portraitPlayButton, portraitPauseButton, landscapePlayButton, landscapePauseButton, backFiveSecondButton, forwardFiveSecondButton, pageUpButton, pageDownButton);
    }

    /**
     * Set visibility of the evaluate (评分) text in landscape mode.
     */
    public void setEvaluateVisible(boolean visible) {
        evaluateText.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * Set visibility of the exit fullscreen button.
     */
    public void setExitButtonVisible(boolean visible) {
        // This visibility feeds isExitButtonHidden. Set it before calling setControlsVisible,
        // updateControlVisibility, setLocked, showControls or hideControls if the container rule
        // should take it into account.
        if (exitFullScreenButton != null) {
            exitFullScreenButton.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Set visibility of the more button.
     */
    public void setMoreVisible(boolean visible) {
        if (moreButton == null) {
            return;
        }
        moreButton.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * Per-call callback for toggleControls, separate from the stored ControlVisibilityCallback.
     */
    public interface OverlayToggleCallback {
        void show();

        void hide();
    }

    /**
     * 切换控制栏可见性（带回调）
     */
    public void toggleControls(OverlayToggleCallback callback) {
        // The lock container is checked too. A locked landscape panel, whose control container is
        // GONE but whose lock is showing, therefore counts as visible and gets hidden.
        if (isControlsVisible() || lockContainer.getVisibility() == View.VISIBLE) {
            // 隐藏全部：控制栏 + 锁 + 顶部信息栏 + 顶右容器
            hideControls();
            // Runs after the panel's own visibilityCallback, which hideControls and showControls
            // notify first.
            if (callback != null) {
                callback.hide();
            }
        } else {
            // 显示全部：控制栏 + 锁 + 顶部信息栏 + 顶右容器
            showControls();
            if (callback != null) {
                callback.show();
            }
        }
    }

    /**
     * 控制栏或锁容器可见时将其隐藏
     */
    public void autoHideControls() {
        // Same visibility test as toggleControls, but this method never shows anything and
        // notifies no OverlayToggleCallback.
        if (isControlsVisible() || lockContainer.getVisibility() == View.VISIBLE) {
            hideControls();
        }
    }
}
