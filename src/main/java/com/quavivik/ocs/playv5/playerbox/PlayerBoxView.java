/*
 * Hosts a picture-in-picture player made of a full-size main container and a draggable
 * SmallPictureView, and exchanges the video view and the page content between them as playback
 * moves through pages, controllers and interactive sections. Construction inflates the layout,
 * puts the video in the small frame and posts onPlay, which registers PlayerEventListener with
 * PlayerStateDispatcher and the box itself with ProgressDispatcher; onPause unregisters both.
 * Player events such as seeks, info codes and size changes drive updateSmallViewVisibility and the
 * switchEnable gate, while each progress tick recomputes sizes from ScreenAdapter. At page timer
 * points the box sends a play/pause command and may run a count-down bar that starts playback
 * again.
 */
package com.quavivik.ocs.playv5.playerbox;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.quavivik.ocs.player.R;
import com.quavivik.ocs.player.djinni.MediaType;
import com.quavivik.ocs.player.djinni.PageInfo;
import com.quavivik.ocs.player.djinni.PrimaryRes;
import com.quavivik.ocs.player.djinni.PrimaryResController;
import com.quavivik.ocs.player.djinni.TimerElementInfo;
import com.quavivik.ocs.playv5.media.OCSVideoView;

import app.player2.PlayerBusiness;
import app.config.LessonItem;
import app.player3.PlaybackController;
import app.player3.PlayerError;
import app.player3.StoryNavigator;
import app.player.listener.PlaybackControlListener;
import app.core.player.playback.layout.mode.LayoutMode;
import app.player.listener2.EmptyPlayerStateListener;
import app.player.listener2.PlaybackListener;
import app.player.listener2.PlayerStateDispatcher;
import app.player.listener2.ProgressDispatcher;
import app.player.listener2.ProgressListener;
import app.player.media.PlayerEvent;
import app.player.trigger.DisplayUtils;
import app.player.trigger.ScreenAdapter;

import java.util.ArrayList;
import java.util.List;

public class PlayerBoxView extends RelativeLayout implements PlaybackListener, ProgressListener {

    /**
     * Gap in pixels left between the two panes in the side-by-side layout.
     */
    private final int SPACING = 20;
    /**
     * Distance in dp, scaled through ScreenAdapter, kept between the small view's bottom edge and
     * the box's bottom edge.
     */
    private static final int SMALL_VIEW_BOTTOM_DP = 55;

    private ViewGroup mainContainer = null;

    private SmallPictureView smallView = null;
    private OCSVideoView videoView;
    private View mainView;
    /**
     * True while the contents are exchanged from the starting arrangement, in which the video sits
     * in the small view; updateScreenSize reads it to choose the full size or the third size.
     */
    private boolean swapped;
    /**
     * Set by setVideoMode and cleared by reset and stopPlayback; while it is true,
     * updateSmallViewVisibility leaves the layout alone.
     */
    private boolean videoMode;

    /**
     * Last margins computed by layoutSmallView; both stay -1 until it first runs.
     */
    private int smallLeftMargin = -1;
    private int smallTopMargin = -1;
    /**
     * Scaled screen size last read from ScreenAdapter by refreshSizes or resizeToScreen; every
     * small-view size is a third of it plus padding.
     */
    private int screenWidth;
    private int screenHeight;

    private PlaybackControlListener gestureListener;
    private PlayerEventListener playerListener;

    /**
     * Gate for every swap made through toggleSwapIfEnabled, including taps on the small view; the
     * listener closes it on interactive and summary pages and opens it elsewhere.
     */
    private boolean switchEnable = true;

    private ProgressBar timerProgress;
    /**
     * The count-down animation currently in use, if any; resetProgress cancels it while it runs.
     */
    private Animator progressAnimator;

    /**
     * Page-relative stop timestamps that have already triggered a prompt, so a position near a
     * stop point prompts only once until a later call finds the position away from it.
     */
    private List<Double> shownTimestamps = new ArrayList<>();

    public PlayerBoxView(Context context) {
        super(context);
        initViews();
    }

    public PlayerBoxView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    @TargetApi(21)
    public PlayerBoxView(Context context, AttributeSet attrs,
                         int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initViews();
    }

    public PlayerBoxView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    /**
     * The small view must be looked up before the video is placed in it, and observer registration
     * is posted to run later on the UI thread instead of inside the constructor.
     */
    private void initViews() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.ocs_player_box_layout, this);

        smallView = (SmallPictureView) findViewById(R.id.ll_small_view);
        mainContainer = (ViewGroup) findViewById(R.id.ll_main_view);

        smallView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // SmallPictureView calls performClick only for gestures that did not drag, so this
                // swaps the panes on a real tap unless switching is locked.
                toggleSwapIfEnabled();
            }
        });

        videoView = new OCSVideoView(getContext());
        // The video starts in the small frame, which is the arrangement that swapped == false
        // describes.
        setSmallView(videoView);

        setLayoutMode(LayoutMode.MODE_DEFAULT);

        playerListener = new PlayerEventListener();

        post(new Runnable() {
            @Override
            public void run() {
                onPlay();
            }
        });

        addWatermark();
    }

    /**
     * Kept so that onError can attach it to a replacement video view.
     */
    public void setGestureListener(PlaybackControlListener gestureListener) {
        this.gestureListener = gestureListener;
        if (videoView != null) {
            videoView.setGestureListener(gestureListener);
        }
    }

    /**
     * Appends to the main container without clearing it first.
     */
    public void setMainView(View mainView) {
        this.mainView = mainView;
        mainContainer.addView(mainView);
    }

    public void setSmallView(View smallView) {
        this.smallView.setContentView(smallView);
        layoutSmallView();
    }

    /**
     * Rebuilds the panes directly instead of going through swapViews, so switchEnable is ignored:
     * true puts the video in the main container and the page in the small view, false does the
     * reverse. It returns early when swapped already equals mode; when it does rebuild, the small
     * view ends up hidden.
     */
    public void setVideoMode(boolean mode) {
        videoMode = mode;
        if (swapped == mode) {
            return;
        }
        swapped = mode;

        mainContainer.removeAllViews();
        if (mode) {
            smallView.setContentView(mainView);
            mainContainer.addView(videoView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        } else {
            smallView.setContentView(videoView);
            mainContainer.addView(mainView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        smallView.setVisibility(GONE);
    }

    public void hideSmallView() {
        smallView.setVisibility(GONE);
    }

    /**
     * Decides, for a playback position in ms, which pane holds the video and whether the small
     * view shows. Swaps go through toggleSwapIfEnabled, so they are skipped while switching is
     * locked. Example: with no interaction, no hide widget and a visible full-screen controller,
     * the video moves to the main pane, and showWidget is then false because the controller is
     * full screen, so the small view hides.
     */
    private void updateSmallViewVisibility(int timePos) {
        // Third-version lessons, video mode and a released video view all leave the layout
        // untouched.
        if (PlayerBusiness.getInstance().isThirdVersion() || videoMode || videoView == null) {
            return;
        }
        boolean isInteractive = PlayerBusiness.getInstance().isInteractiveAtTime(timePos);
        PrimaryResController controller = findControllerAt(timePos);
        int pageIndex = PlayerBusiness.getInstance().getPageIndexAtTime(timePos);
        PageInfo pageInfo = PlayerBusiness.getInstance().getPage(pageIndex);
        boolean isControllerFullScreen = false;
        boolean isControllerVisible = false;
        MediaType mediaType = null;
        // A page counts as full screen only when its screen mode string is "0".
        boolean isPageFullScreen = pageInfo != null && pageInfo.getScreen() != null &&
                "0".equals(pageInfo.getScreen().getMode());
        if (controller != null) {
            isControllerVisible = controller.getVisible();
            isControllerFullScreen = controller.getFullscreen();
        }
        if (PlayerBusiness.getInstance().getLessonInfo() != null) {
            mediaType = PlayerBusiness.getInstance().getLessonInfo().getLessonMediaType();
        }
        boolean hasHideWidget = PlayerBusiness.getInstance().hasHidePipWidget(pageIndex);
        // With no interaction and no hide-PiP widget, a visible controller moves the video to the
        // main pane only when it or the page is full screen, and a hidden controller moves it
        // back. Without a controller, video lessons, and OCS5 lessons on full-screen pages, move
        // it to the main pane. Interaction or a hide widget returns the video to the small view.
        if (isInteractive == false && hasHideWidget == false) {
            if (controller != null) {
                if (isControllerVisible) {
                    if (isControllerFullScreen || isPageFullScreen) {
                        swapIfNotSwapped();
                    }
                } else {
                    // 交换回主屏
                    swapBackIfSwapped();
                }
            } else if (mediaType != null && (mediaType == MediaType.VIDEO
                    || mediaType == MediaType.OCS5 && isPageFullScreen)) {
                // Because && binds tighter than ||, the condition above means VIDEO, or OCS5
                // together with a full-screen page.
                swapIfNotSwapped();
            } else {
                // 交换回主屏
                swapBackIfSwapped();
            }
        } else {
            swapBackIfSwapped();
        }

        // 是否显示小视图
        int pageIndexPause = PlayerBusiness.getInstance().getPageIndexAtTime(timePos);
        // Looks up the same position again, so this index equals pageIndex.
        boolean needHideWidget = PlayerBusiness.getInstance().hasPausingWidget(pageIndexPause);
        // Without page info the swap above still takes effect, but visibility keeps its previous
        // state.
        if (pageInfo == null) {
            return;
        }
        // The small view shows only on a PiP-enabled page with a visible, non-full-screen
        // controller on a non-full-screen page, outside interaction unless the page has a pausing
        // widget, and with no hide widget.
        boolean showWidget = pageInfo.getPipEnable() && isControllerVisible && !isControllerFullScreen && !isPageFullScreen && (!isInteractive || needHideWidget) && !hasHideWidget;
        smallView.setVisibility(showWidget ? VISIBLE : GONE);
        mainContainer.setVisibility(VISIBLE);
    }

    private void enableSmallTouch() {
        smallView.setDragEnabled(true);
    }

    /**
     * While swapped, the main view sits in the small view at a third of the screen, so the real
     * size is divided by 3: 1920x1080 becomes 640x360.
     */
    private void updateScreenSize() {
        int width = screenWidth;
        int height = screenHeight;
        if (swapped) {
            width = (int) (width / 3f);
            height = (int) (height / 3f);
        }

        ScreenAdapter.getInstance().setRealSize(width, height);
        ProgressDispatcher.getInstance().dispatchBufferStart();
    }

    private boolean isSwapped() {
        return swapped;
    }

    /**
     * This helper and swapIfNotSwapped both route through toggleSwapIfEnabled, so neither does
     * anything while switching is locked.
     */
    private void swapBackIfSwapped() {
        if (isSwapped()) {
            toggleSwapIfEnabled();
        }
    }

    private void setSwitchEnable(boolean enable) {
        switchEnable = enable;
    }

    private void swapIfNotSwapped() {
        if (!isSwapped()) {
            toggleSwapIfEnabled();
        }
    }

    /**
     * Splits the box into two equal panes separated by SPACING, with height -1 (MATCH_PARENT), and
     * turns off dragging. It reads getWidth(), so the box must already be measured: at 1000 px
     * wide, w = 480, the main pane spans 0 to 480 and the small pane 500 to 980.
     */
    private void layoutForOneCompareOne() {
        int w = getWidth() / 2 - SPACING;
        int h = -1;

        LayoutParams params = new LayoutParams(w, h);
        mainContainer.setLayoutParams(params);

        params = new LayoutParams(w, h);
        params.leftMargin = w + SPACING;
        smallView.setLayoutParams(params);
        smallView.setDragEnabled(false);
    }

    /**
     * Full teardown: clears both panes, releases and drops the video view, stops any count-down
     * and unregisters the listeners through onPause. Afterwards videoView is null, so the null
     * checks elsewhere skip all video work.
     */
    public void reset() {
        videoMode = false;
        mainContainer.removeAllViews();
        smallView.removeAllViews();
        if (videoView != null) {
            videoView.release();
            videoView = null;
        }
        resetProgress();
        onPause();
    }

    /**
     * Unlike reset, this keeps the video view. It swaps back with swapViews, which bypasses
     * switchEnable, resets the video, hides the pane that holds it, then registers the listeners
     * again through onPlay.
     */
    public void stopPlayback() {
        videoMode = false;
        if (isSwapped()) {
            swapViews();
        }
        if (videoView != null) {
            videoView.reset();
            ((View) videoView.getParent()).setVisibility(View.GONE);
        }
        resetProgress();
        onPlay();
    }

    /**
     * The small view shows only when it holds content other than the video view.
     */
    public void updateChildVisibility() {
        mainContainer.setVisibility(View.VISIBLE);
        if (smallView.hasNoContentView() || smallView.getContentView() instanceof OCSVideoView) {
            smallView.setVisibility(View.GONE);
        } else {
            smallView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Only these two modes are handled; any other value leaves the layout as it is.
     */
    public void setLayoutMode(LayoutMode layoutMode) {
        if (layoutMode == LayoutMode.MODE_DEFAULT) {
            enableSmallTouch();
        } else if (layoutMode == LayoutMode.MODE_ONE_COMPARE_ONE) {
            layoutForOneCompareOne();
        }
    }

    /**
     * Exchanges the main container's first child with the small view's content. The main container
     * is emptied before its child goes into the small view, and setContentView detaches the old
     * small content before that content is added to the main container, because a view that still
     * has a parent cannot be added elsewhere. Any further children of the main container are
     * dropped.
     */
    private void swapViews() {
        boolean swappedBefore = swapped;
        swapped = !swappedBefore;

        View smallContent = smallView.getContentView();

        View mainContent = mainContainer.getChildAt(0);

        mainContainer.removeAllViews();

        smallView.setContentView(mainContent);

        if (smallContent != null) {
            mainContainer.addView(smallContent, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }

        // Tells the video whether it now fills the main pane, judged by its actual parent rather
        // than by the swapped flag.
        if (videoView != null) {
            // 是视频大画面
            boolean isVideoMain = !(videoView.getParent() instanceof SmallPictureView);
            videoView.setMainScreen(isVideoMain);
        }
    }

    /**
     * Runs on every progress tick. Example: a scaled 1920x1080 screen with PADDING at 20 px gives
     * a 680x400 small frame, and the size pushed to ScreenAdapter depends on swapped.
     */
    private void refreshSizes() {
        screenWidth = ScreenAdapter.getInstance().getScaledWidth();
        screenHeight = ScreenAdapter.getInstance().getScaledHeight();
        int w = (int) (screenWidth / 3f + SmallPictureView.PADDING * 2);
        int h = (int) (screenHeight / 3f + SmallPictureView.PADDING * 2);
        smallView.setLayoutParams(new LayoutParams(w, h));
        updateScreenSize();
        layoutSmallView();
    }

    /**
     * 重新放置小屏到右下角
     */
    private void layoutSmallView() {
        // With a 1920x1080 screen and PADDING at 20 px: width 680, height 400, leftMargin 1240,
        // and topMargin 680 minus the scaled 55 dp. The small view must already carry
        // MarginLayoutParams, or the cast throws.
        int width = (int) (screenWidth / 3f + SmallPictureView.PADDING * 2);
        int height = (int) (screenHeight / 3f + SmallPictureView.PADDING * 2);

        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) smallView.getLayoutParams();
        layoutParams.height = height;
        layoutParams.width = width;
        smallLeftMargin = screenWidth - width;
        smallTopMargin = screenHeight - height - ScreenAdapter.getInstance().scaleFloatToPxCeil(SMALL_VIEW_BOTTOM_DP);
        layoutParams.leftMargin = smallLeftMargin;
        layoutParams.topMargin = smallTopMargin;
        smallView.setLayoutParams(layoutParams);
    }

    /**
     * Sizes the whole box to the scaled screen and centres it in its parent; existing layout
     * params must be RelativeLayout.LayoutParams for the cast to work. Unlike refreshSizes, it
     * does not update ScreenAdapter's real size.
     */
    public void resizeToScreen() {
        int width = ScreenAdapter.getInstance().getScaledWidth();
        int height = ScreenAdapter.getInstance().getScaledHeight();
        screenWidth = width;
        screenHeight = height;
        LayoutParams params;
        if (getLayoutParams() == null) {
            params = new LayoutParams(width, height);
        } else {
            params = (LayoutParams) getLayoutParams();
            params.width = width;
            params.height = height;
        }
        params.addRule(CENTER_IN_PARENT);
        setLayoutParams(params);
        smallView.setLayoutParams(new LayoutParams((int) (width / 3f + SmallPictureView.PADDING * 2), (int) (height / 3f + SmallPictureView.PADDING * 2)));

        layoutSmallView();
    }

    @Override
    public void onPlayerInit() {

    }

    @Override
    public void onProgress(int position) {
        // The position is ignored; each tick only applies the sizes again.
        refreshSizes();
    }

    /** The box itself sends this when its design size changes; nothing more to do here. */
    @Override
    public void onBufferStart() {
    }

    /**
     * Also runs once through the post in initViews; onPause undoes it.
     */
    @Override
    public void onPlay() {
        PlayerStateDispatcher.getInstance().addObserver(playerListener);
        ProgressDispatcher.getInstance().addObserver(this);
    }

    @Override
    public void onPause() {
        PlayerStateDispatcher.getInstance().removeObserver(playerListener);
        ProgressDispatcher.getInstance().removeObserver(this);
    }

    /**
     * Each accepted swap is followed by updateScreenSize so that ScreenAdapter's real size matches
     * the new arrangement; a refused swap changes nothing.
     */
    public void toggleSwapIfEnabled() {
        if (switchEnable == false) {
            return;
        }
        swapViews();
        updateScreenSize();
    }

    /**
     * Player-state callbacks that keep the panes, the switching lock, the video view and the timer
     * bar in step with playback, working through PlayerBoxView's static accessors.
     */
    public class PlayerEventListener extends EmptyPlayerStateListener {
        /**
         * Whether the last completed seek landed in an interactive section; it is only written
         * here.
         */
        private boolean skipFlag;

        @Override
        public void onVideoSizeChanged(PlayerEvent pe, int timedId, int currentPosition, int offset, int duration) {
            super.onVideoSizeChanged(pe, timedId, currentPosition, offset, duration);
            if (PlayerBoxView.getVideoView(PlayerBoxView.this) != null) {
                PlayerBoxView.getVideoView(PlayerBoxView.this).refresh();
            }
        }

        @Override
        public void onMediaSizeChanged(int width, int height) {
            super.onMediaSizeChanged(width, height);
            // The first argument is passed on as the playback position used for timer matching.
            PlayerBoxView.triggerTimer(PlayerBoxView.this, width);
        }

        @Override
        public void onVideoSizeChanged(int width, int height) {
            super.onVideoSizeChanged(width, height);
            int currentPage = PlayerBusiness.getInstance().getCurrentPageIndex();
            int pageCount = PlayerBusiness.getInstance().getPageCount();
            // An out-of-range current page or an interactive current page stops the handling here.
            if (currentPage < 0 || currentPage >= pageCount) {
                return;
            }
            if (PlayerBusiness.getInstance().isInteractivePage(currentPage)) {
                return;
            }

            // The width argument is used as a playback position, both here and for the page lookup
            // below.
            PlayerBoxView.applyVisibility(PlayerBoxView.this, width);
            int curSeekPositoinPageIndex = PlayerBusiness.getInstance().getPageIndexAtTime(width);
            // Acts only when that position lies on a later page and the current page is not the
            // last. Example: on page 2 of 5 with the position on page 4, if page 3 is interactive
            // or page 4 is a summary, the video goes back to the small view, the small view hides
            // and switching locks; otherwise switching unlocks.
            if (currentPage < curSeekPositoinPageIndex && pageCount - 1 != currentPage) {
                if (PlayerBusiness.getInstance().isInteractivePage(currentPage + 1)) {
                    if (PlayerBoxView.isViewSwapped(PlayerBoxView.this)) {
                        // The swap back comes before the lock because toggleSwapIfEnabled does
                        // nothing once switchEnable is false; if switching was already locked, no
                        // swap happens.
                        toggleSwapIfEnabled();
                    }
                    PlayerBoxView.getSmallView(PlayerBoxView.this).setVisibility(View.GONE);
                    enableSwitch(PlayerBoxView.this, false);
                } else if (PlayerBusiness.getInstance().isSummaryPage(curSeekPositoinPageIndex)) {
                    if (PlayerBoxView.isViewSwapped(PlayerBoxView.this)) {
                        toggleSwapIfEnabled();
                    }
                    PlayerBoxView.getSmallView(PlayerBoxView.this).setVisibility(View.GONE);
                    enableSwitch(PlayerBoxView.this, false);
                } else {
                    enableSwitch(PlayerBoxView.this, true);
                }
            }
        }

        @Override
        public boolean onError(PlayerError error) {

            // Replaces the failed video view with a fresh one in the same parent pane and keeps
            // the gesture listener and the main-screen flag; the old view is released before it is
            // removed.
            if (PlayerBoxView.getVideoView(PlayerBoxView.this) != null) {
                PlayerBoxView.getVideoView(PlayerBoxView.this).release();
                ViewGroup parent = (ViewGroup) PlayerBoxView.getVideoView(PlayerBoxView.this).getParent();
                parent.removeView(PlayerBoxView.getVideoView(PlayerBoxView.this));
                PlayerBoxView.setVideoView(PlayerBoxView.this, new OCSVideoView(PlayerBoxView.this.getContext()));
                PlayerBoxView.getVideoView(PlayerBoxView.this).setGestureListener(PlayerBoxView.getGestureListener(PlayerBoxView.this));
                parent.addView(PlayerBoxView.getVideoView(PlayerBoxView.this),
                        new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                boolean isVideoMain = !(parent instanceof SmallPictureView);
                PlayerBoxView.getVideoView(PlayerBoxView.this).setMainScreen(isVideoMain);
            }

            return super.onError(error);
        }

        @Override
        public void onInfo(PlayerEvent playerEvent, int what, int extra) {
            super.onInfo(playerEvent, what, extra);
            if (what == 3) {
                int position = playerEvent.getCurrentPosition();
                PlayerBoxView.applyVisibility(PlayerBoxView.this, position);
            } else if (what == 10003) {
                if (PlayerBoxView.getVideoView(PlayerBoxView.this) != null) {
                    PlayerBoxView.getVideoView(PlayerBoxView.this).refresh();
                }
            }

        }

        @Override
        public void onMediaReady(PlayerEvent event) {
            super.onMediaReady(event);

            // A newly ready media item cancels any running count-down.
            resetProgress();
        }

        @Override
        public void onSeekStarted(PlayerEvent playerEvent, int position) {
            super.onSeekStarted(playerEvent, position);
            resetProgress();
        }

        @Override
        public void onSeekCompleted(PlayerEvent playerEvent, int position) {
            super.onSeekCompleted(playerEvent, position);

            // Lays the panes out for the target position first, then locks or unlocks switching,
            // swapping back before the lock for the same reason as in onVideoSizeChanged.
            PlayerBoxView.applyVisibility(PlayerBoxView.this, position);
            skipFlag = PlayerBusiness.getInstance().isInteractiveAtTime(position);
            int curSeekPositoinPageIndex = PlayerBusiness.getInstance().getPageIndexAtTime(position);
            // 拖动到互动区域
            if (skipFlag ||
                    PlayerBusiness.getInstance().isSummaryPage(curSeekPositoinPageIndex)) {
                if (PlayerBoxView.isViewSwapped(PlayerBoxView.this)) {
                    toggleSwapIfEnabled();
                }
                PlayerBoxView.getSmallView(PlayerBoxView.this).setVisibility(View.GONE);
                enableSwitch(PlayerBoxView.this, false);
            } else {
                enableSwitch(PlayerBoxView.this, true);
            }
        }

        @Override
        public void onPrepared(PlayerEvent playerEvent) {
            super.onPrepared(playerEvent);

            // In third-version lessons the video view reopens media only in video mode.
            if (PlayerBusiness.getInstance().isThirdVersion() && !PlayerBoxView.isVideoMode(PlayerBoxView.this)) {
                return;
            }
            if (PlayerBoxView.getVideoView(PlayerBoxView.this) != null) {
                PlayerBoxView.getVideoView(PlayerBoxView.this).reset();
                PlayerBoxView.getVideoView(PlayerBoxView.this).setRender(2);
                PlayerBoxView.getVideoView(PlayerBoxView.this).open(playerEvent);
            }

        }

    }

    /**
     * Cancels only a running animator; cancelling fires onAnimationCancel, which marks the
     * listener so that its end callback does not restart playback. The bar is emptied and hidden
     * but kept for reuse.
     */
    public void resetProgress() {
        if(progressAnimator!= null && progressAnimator.isRunning()){
            progressAnimator.cancel();
            progressAnimator = null;
        }
        if(timerProgress != null){
            timerProgress.setProgress(0);
            timerProgress.setMax(0);
            timerProgress.setVisibility(GONE);
        }
    }

    /**
     * The first timer within 50 ms of the position is taken if it has not been shown yet; timers
     * passed over before it are forgotten so they can fire again, and the ones after it are not
     * examined. Example: a page starting at 12 s with a stop at 3.5 s gives 15500 ms, and position
     * 15480 differs by 20, so it matches.
     */
    private void showTimerPrompt(int position) {

        int pageIndex = PlayerBusiness.getInstance().getCurrentPageIndex();
        PageInfo pageInfo = PlayerBusiness.getInstance().getPage(pageIndex);
        if (pageInfo == null) {
            return;
        }
        List<TimerElementInfo> elementInfoList = pageInfo.getTimerListInfo();
        if (elementInfoList == null || elementInfoList.size() <= 0) {
            return;
        }
        TimerElementInfo matchedInfo = null;
        for (int i = 0; i < elementInfoList.size(); i++) {
            TimerElementInfo elementInfo = elementInfoList.get(i);
            if (Math.abs(position - toAbsoluteMillis(elementInfo.getStopTimestamp())) < 50) {
                if (shownTimestamps.indexOf(elementInfo.getStopTimestamp()) == -1) {
                    matchedInfo = elementInfo;
                }
                // 已提示过的计时点不再重复提示
                break;
            } else {
                int index = shownTimestamps.indexOf(elementInfo.getStopTimestamp());
                if (index >= 0) {
                    // Removes the first equal entry, compared as a Double value.
                    shownTimestamps.remove(Double.valueOf(elementInfo.getStopTimestamp()));
                }
            }
        }
        if (matchedInfo == null) {
            return;
        }
        // The cast applies after the multiply, so fractions of a second are kept: a count-down of
        // 2.7 gives 2700 ms.
        int countDownDuration = (int) (matchedInfo.getCountDown() * 1000);
        final boolean autoplay = matchedInfo.getIsAutoPlay();
        // Marked as shown before the play/pause command, so later calls near the same stop point
        // skip it.
        shownTimestamps.add(matchedInfo.getStopTimestamp());
        // With no count-down or with autoplay off, nothing below runs and nothing sends start.
        PlaybackController.getInstance().sendPlayPause();
        if (countDownDuration > 0 && autoplay) {
            // The bar is created once, full width and 8 dp high, and reused afterwards.
            if (timerProgress == null) {
                timerProgress = new ProgressBar(getContext(), null, android.R.attr.progressBarStyleHorizontal);
                timerProgress.setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, DisplayUtils.dpToPx(getContext(), 8)));
                Drawable drawable = getResources().getDrawable(R.drawable.ocs_pause_timer_progress);
                timerProgress.setProgressDrawable(drawable);
                timerProgress.setVisibility(GONE);
                addView(timerProgress);
            }
            timerProgress.setMax(countDownDuration);
            // Progress runs from the full count-down down to zero, linearly over the same number
            // of ms, so the bar empties as time runs out.
            progressAnimator = ObjectAnimator.ofInt(timerProgress, "progress", countDownDuration, 0);
            progressAnimator.addListener(new Animator.AnimatorListener() {
                // Set when the animator is cancelled so the end callback knows not to start
                // playback; cleared after each end.
                public boolean cancelled = false;

                @Override
                public void onAnimationStart(Animator animator) {
                    getProgressBar(PlayerBoxView.this).setVisibility(View.VISIBLE);
                }

                @Override
                public void onAnimationEnd(Animator animator) {
                    resetProgress();
                    // Starts playback only when the count-down finished on its own.
                    if (autoplay && !cancelled) {
                        PlaybackController.getInstance().sendStart();
                    }
                    cancelled = false;
                }

                @Override
                public void onAnimationCancel(Animator animator) {
                    cancelled = true;
                }

                @Override
                public void onAnimationRepeat(Animator animator) {

                }
            });
            progressAnimator.setDuration(countDownDuration);
            progressAnimator.setInterpolator(new LinearInterpolator());
            progressAnimator.start();
        }
    }

    /**
     * Converts a page-relative time in seconds to absolute ms using the current page's start time;
     * 3.5 s on a page starting at 12 s gives 15500. The current page must be non-null, which
     * showTimerPrompt has already checked for the same index.
     */
    private double toAbsoluteMillis(double timestamp) {
        int currentPageIndex = PlayerBusiness.getInstance().getCurrentPageIndex();
        double startTime = PlayerBusiness.getInstance().getPage(currentPageIndex).getStartTime();
        return (timestamp + startTime) * 1000;
    }

    /**
     * Returns the controller whose start-to-end window, in seconds scaled to ms and inclusive at
     * both ends, contains the position, or null if none does. Within one resource the first match
     * is taken, but the scan goes on through later resources, so a match there replaces an earlier
     * one.
     */
    private PrimaryResController findControllerAt(int position) {
        List<PrimaryRes> resList = StoryNavigator.getInstance().getPrimaryResources();
        PrimaryResController controller = null;
        if (resList != null && resList.size() > 0) {
            PrimaryRes res = null;
            for (int j = 0; j < resList.size(); j++) {
                res = resList.get(j);
                List<PrimaryResController> controllerList = res.getControllerList();
                if (controllerList == null || controllerList.size() <= 0) {
                    continue;
                }
                for (int i = 0; i < controllerList.size(); i++) {
                    PrimaryResController element = controllerList.get(i);
                    if (position >= element.getStartTime() * 1000 &&
                            position <= element.getEndTime() * 1000) {
                        controller = element;
                        break;
                    }
                }
            }
        }
        return controller;
    }

    /**
     * Static accessors through which PlayerEventListener and the animator listener reach the box's
     * private state.
     */
    public static ProgressBar getProgressBar(PlayerBoxView playerBoxView) {
        return playerBoxView.timerProgress;
    }

    public static boolean isVideoMode(PlayerBoxView playerBoxView) {
        return playerBoxView.videoMode;
    }

    public static OCSVideoView getVideoView(PlayerBoxView playerBoxView) {
        return playerBoxView.videoView;
    }

    public static OCSVideoView setVideoView(PlayerBoxView playerBoxView, OCSVideoView view) {
        playerBoxView.videoView = view;
        return view;
    }

    public static void applyVisibility(PlayerBoxView playerBoxView, int time) {
        playerBoxView.updateSmallViewVisibility(time);
    }

    public static boolean isViewSwapped(PlayerBoxView playerBoxView) {
        return playerBoxView.isSwapped();
    }

    public static SmallPictureView getSmallView(PlayerBoxView playerBoxView) {
        return playerBoxView.smallView;
    }

    public static void enableSwitch(PlayerBoxView playerBoxView, boolean enable) {
        playerBoxView.setSwitchEnable(enable);
    }

    public static void triggerTimer(PlayerBoxView playerBoxView, int timePos) {
        playerBoxView.showTimerPrompt(timePos);
    }

    public static PlaybackControlListener getGestureListener(PlayerBoxView view) {
        return view.gestureListener;
    }

    /**
     * Adds the current lesson's watermark image at the top-right corner, inset from the top and
     * right by the watermark dimension. A resource id of 0 means there is no watermark; if loading
     * the image throws, the trace is printed and the view is not added.
     */
    private void addWatermark(){
        Context context;
        if (smallView == null){
            return;
        }
        context =getContext();

        LessonItem lessonItem = PlayerBusiness.getInstance().getCurrentLesson();
        if (lessonItem  == null || lessonItem.mWatermark == 0) {
            return;
        }

        ImageView imageView = new ImageView(context);
        int paddingTopWatermark = getResources().getDimensionPixelSize(R.dimen.ocs_watermark_paddding);
        MarginLayoutParams mlp = new MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        mlp.setMargins(0, paddingTopWatermark, paddingTopWatermark, 0);
        // This constructor copies the margins already set on mlp.
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(mlp);
        lp.addRule(ALIGN_PARENT_RIGHT);
        lp.addRule(ALIGN_PARENT_TOP);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        imageView.setLayoutParams(lp);

        try {
            imageView.setImageResource(lessonItem.mWatermark);
            addView(imageView);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
