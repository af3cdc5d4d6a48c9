/*
 * A RelativeLayout that holds an OCSViewPager of course pages, served by OCSPagerAdapter, and,
 * once loaded from the lesson's laserpen URL, a full-screen WhiteBoardView added on top of it.
 * Swipes pass checks on practice access, the forward and back rules and the story history before
 * the page changes. onPageSelected then updates PlayerBusiness's current index, seeks playback or
 * reports the page's start time, resets the old page view and enters the new one. Playback time
 * reaches the whiteboard and the current page through onTimeUpdate. The adapter takes the gesture
 * listener and notifyCommand as they stand when setupAdapter runs, and the page, lock and time
 * calls do nothing before it.
 */
package com.quavivik.ocs.playv5.ui.page;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import androidx.viewpager.widget.ViewPager;

import com.quavivik.ocs.animation.manager.EffectAnimManager;
import com.quavivik.ocs.effect.EffectManager;
import com.quavivik.ocs.player.R;
import com.quavivik.ocs.player.djinni.PageInfo;
import com.quavivik.ocs.player.djinni.WbElementInfo;
import com.quavivik.ocs.playv5.ui.ele.WhiteBoardView;

import sdk.player.whiteboard.render.bitmap.SingleBitmapPool;
import app.player2.PlayerBusiness;
import app.config.LessonItem;
import app.config.PageTiming;
import app.player.dialog.QuestionAlertDialog;
import app.ui.DialogUtils;
import app.player.listener2.DisplayDispatcher;
import app.player.listener.PlaybackControlListener;
import app.player.listener.ResultCallback;
import app.player3.PageStateCache;
import app.player3.PlaybackController;
import app.player3.StoryNavigator;
import app.task3.WhiteboardLoadTask;
import app.player.trigger.PlayerNetworkTips;
import app.player.trigger.ScreenAdapter;
import app.player.progress.PracticeProgress;

import java.util.ArrayList;

public class OCSPlayerCourseware extends RelativeLayout {

    private OCSPagerAdapter pagerAdapter;

    private Context context;

    /**
     * True except while gotoPageInternal calls setCurrentItem with enableScroll set to false.
     * onPageSelected reads it to choose between seeking playback to the page and showing the page
     * at the current playback time.
     */
    private boolean scrollAllowed = true;

    private QuestionAlertDialog dialog;

    private WhiteBoardView whiteBoard;

    private OCSViewPager viewPager;

    private PlaybackControlListener gestureListener;

    /**
     * A bitmap pool shared by every page model the adapter creates and by the whiteboard; release
     * clears it.
     */
    private SingleBitmapPool pendingEffects = new SingleBitmapPool();

    private ResultCallback notifyCommand;

    /**
     * Kept so that release can cancel a load that has not finished.
     */
    private WhiteboardLoadTask laserpenTask;

    public OCSPlayerCourseware(Context context) {
        this(context, null);
    }

    public OCSPlayerCourseware(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public OCSPlayerCourseware(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    //版本有限制该函数在API 21以上才可用
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public OCSPlayerCourseware(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initViews(context);
    }

    /**
     * The whiteboard covers the full screen size from ScreenAdapter, starting at 0,0, and replaces
     * whatever whiteBoard held before.
     */
    private WhiteBoardView buildWhiteBoard(ArrayList<WbElementInfo> elementInfo) {
        int screenWidth = ScreenAdapter.getScreenWidth(context);
        int screenHeight = ScreenAdapter.getScreenHeight(context);
        whiteBoard = new WhiteBoardView(context, elementInfo, 0, 0, screenWidth, screenHeight, false, true, pendingEffects);
        return whiteBoard;
    }

    private void initViews(Context context) {
        this.context = context;

        // The pager is created in code and added as the first child, so a whiteboard added later
        // is drawn above it.
        viewPager = new OCSViewPager(this.context, null);
        viewPager.addOnPageChangeListener(pageChangeListener);
        viewPager.setOnSwipeListener(new OCSViewPager.OnSwipeListener() {

            @Override
            public void onSwipeNext() {

                int position = viewPager.getCurrentItem() + 1;
                int pageCount = viewPager.getAdapter().getCount();
                // Swiping forward on the last page does nothing: with 5 pages and current item 4,
                // position 5 is clamped to 4, which equals the current item.
                if (pageCount > 0 && position >= pageCount) {
                    position = pageCount - 1;
                }
                if (viewPager.getCurrentItem() == position) {
                    return;
                }
                // A page the practice progress does not allow yet shows the network tip instead of
                // moving on.
                if (!PracticeProgress.getInstance().checkCurrentPageAccess()) {
                    PlayerNetworkTips.show(getContext());
                    return;
                }

                int index = PlayerBusiness.getInstance().getCurrentPageIndex();
                PageInfo page = PlayerBusiness.getInstance().getPage(index);
                // The forward rules are checked against the page PlayerBusiness holds as current,
                // which onPageSelected keeps in step with the pager.
                if (!PlayerBusiness.getInstance().canGoForward(page) || PlayerBusiness.getInstance().isSkipProhibited(index)) {
                    DialogUtils.showShortToast(getContext(), getResources().getString(R.string.ocs_prohibit_msg));
                    return;
                }
                if (PlayerBusiness.getInstance().hasMedia()) {
                    PlaybackController.getInstance().sendPlayPause();
                }
                viewPager.setCurrentItem(position);
            }

            @Override
            public void onSwipePrevious() {
                int position = viewPager.getCurrentItem() - 1;
                // Swiping back from the first page removes the top story and reports code 1011,
                // but only when the history has more than one story and notifyCommand is set.
                if (position < 0) {
                    if (notifyCommand != null && StoryNavigator.getInstance().getHistorySize() > 1) {
                        StoryNavigator.getInstance().popStory();
                        notifyCommand.onPermissionResult(1011, null, null);
                    }
                    return;
                }

                int index = PlayerBusiness.getInstance().getCurrentPageIndex();
                PageInfo page = PlayerBusiness.getInstance().getPage(index);
                if (!PlayerBusiness.getInstance().canGoBack(page)) {
                    return;
                }
                if (PlayerBusiness.getInstance().hasMedia()) {
                    PlaybackController.getInstance().sendPlayPause();
                }
                viewPager.setCurrentItem(position);
            }
        });
        addView(viewPager);
    }

    /**
     * The position whose view onPageSelected entered last, used to reset that view when another
     * page is selected. It starts at 0.
     */
    private int currentPage = 0;
    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            PageTiming previousTiming = null;
            // Before it is updated, PlayerBusiness's index still refers to the page being left.
            // The previous timing is recorded only when the index really changes, so with no
            // change the seek below never happens.
            int oldPosition = PlayerBusiness.getInstance().getCurrentPageIndex();
            if (oldPosition != position) {
                previousTiming = PlayerBusiness.getInstance().getPageRange(oldPosition);
                PlayerBusiness.getInstance().setCurrentPageIndex(position);
                DisplayDispatcher.getInstance().dispatchIndexChanged(position);
                // With scrolling off, the new page is shown at the playback position instead of
                // seeking.
                if (!scrollAllowed) {
                    pagerAdapter.setCurrentTime(PlaybackController.getInstance().getCurrentPosition());
                }
            }

            boolean hasMedia = PlayerBusiness.getInstance().hasMedia();
            // Without media, the method ends here, so no view is reset or entered and currentPage
            // keeps its old value.
            if (!hasMedia) {
                return;
            }

            //当前页是互动页且视频在loop模式，需要暂停播放
            boolean interactivePage = PlayerBusiness.getInstance().isInteractivePage(position);
            if (interactivePage) {
                if (PlaybackController.getInstance().isLoopMode()) {
                    PlaybackController.getInstance().sendPlayPause();
                }
            }
            if (scrollAllowed) {
                PageTiming timing = PlayerBusiness.getInstance().getPageRange(position);
                int time = timing.startTime;
                // The method seeks only when the new page starts at a time other than the previous
                // page's start or end. For example, after a page spanning 0–10000, a page starting
                // at 10000 is not sought; its start time is reported with code 1012 instead. The
                // second seekTo argument is false on interactive pages, and otherwise it is the
                // opposite of isPlaying.
                if (previousTiming != null && time != previousTiming.startTime && time != previousTiming.endTime) {
                    PlaybackController.getInstance().seekTo(time, interactivePage ? false : !PlaybackController.getInstance().isPlaying());
                } else if (notifyCommand != null) {
                    notifyCommand.onPermissionResult(1012, new int[] {
                            time
                    }, null);
                }
            }
            // The page view entered earlier is reset before the new one is entered and its
            // triggers are started.
            if (currentPage != position) {
                BasePageView oldPageView = pagerAdapter.getPageView(currentPage);
                if (oldPageView != null) {
                    oldPageView.resetPage();
                }
            }
            BasePageView newPageView = pagerAdapter.getPageView(position);
            if (newPageView != null) {
                newPageView.enterPage();
                newPageView.startTriggers();
            }
            currentPage = position;
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };

    public int getCurrentItem() {
        return viewPager.getCurrentItem();
    }

    /**
     * Interactive pages do not follow playback time. On other pages, the whiteboard and the
     * current page view both get the time.
     */
    public void onTimeUpdate(int current, int duration) {
        if (viewPager == null) {
            return;
        }

        int position = viewPager.getCurrentItem();
        boolean isInteractivePage = PlayerBusiness.getInstance().isInteractivePage(position);
        if (!isInteractivePage) {
            syncWhiteBoardPage(current);
            if (pagerAdapter != null) {
                pagerAdapter.setCurrentTime(current);
            }
        }
    }

    /**
     * Once current has reached duration, the pager jumps to page 0. Otherwise current itself is
     * used as the page index, and gotoPageInternal ignores it if it is not below the page count.
     */
    public void restartOrSeek(int current, int duration) {
        gotoPage(current >= duration ? 0 : current, true);
    }

    public void resumeCurrentPage() {
        if (pagerAdapter != null && pagerAdapter.getCurrentPageView() != null) {
            pagerAdapter.getCurrentPageView().enterPage();
        }
    }

    /** Playback paused: the current page pauses its layers' animations. */
    public void onPause() {
        // Only the current page view is paused; other instantiated pages are not touched.
        if (pagerAdapter != null && pagerAdapter.getCurrentPageView() != null) {
            pagerAdapter.getCurrentPageView().pauseLayers();
        }
    }

    /**
     * @param startPosition 初始页码
     */
    public void setupAdapter(int startPosition) {
        PageStateCache.getInstance().restore();
        int count = PlayerBusiness.getInstance().getPageCount();
        pagerAdapter = new OCSPagerAdapter(context, count, startPosition, notifyCommand, pendingEffects);
        if (gestureListener != null) {
            pagerAdapter.setGestureListener(gestureListener);
        }
        viewPager.setAdapter(pagerAdapter);


        loadLaserpenElements();
    }

    private void loadLaserpenElements() {
        // Nothing is loaded when there is no lesson info or its laserpen URL is empty.
        if (PlayerBusiness.getInstance().getLessonInfo() == null
                || TextUtils.isEmpty(PlayerBusiness.getInstance().getLessonInfo().getLaserpenUrl())) {
            return;
        }
        laserpenTask = new WhiteboardLoadTask(PlayerBusiness.getInstance().getLessonInfo().getLaserpenUrl(), true) {
            @Override
            public void onSuccess(Object response) {
                super.onSuccess(response);
                if (response == null)
                    return;
                // The response is treated as a list of whiteboard elements. An empty result keeps
                // the current whiteboard; a non-empty one detaches and releases the old whiteboard
                // before adding the new one on top.
                ArrayList<WbElementInfo> result = (ArrayList) response;
                if (result != null && result.size() > 0) {
                    if (whiteBoard != null && whiteBoard.getParent() != null) {
                        ((ViewGroup) whiteBoard.getParent()).removeView(whiteBoard);
                        whiteBoard.release();
                    }
                    OCSPlayerCourseware.this.addView(buildWhiteBoard(result));
                }
            }
        };
        laserpenTask.submit();
    }

    /**
     * The overlay whiteboard seeks to the time and takes its layout from the current page. The
     * current page's own whiteboard is updated even when there is no overlay.
     */
    private void syncWhiteBoardPage(int time) {
        if (whiteBoard != null) {
            whiteBoard.seekTo(time);
            if (pagerAdapter != null && pagerAdapter.getCurrentPageView() != null) {
                whiteBoard.setLayoutAttributes(pagerAdapter.getCurrentPageView().getWhiteBoardLayoutAttribute());
            }
        }
        if (pagerAdapter != null && pagerAdapter.getCurrentPageView() != null) {
            pagerAdapter.getCurrentPageView().updateWhiteboard(time);
        }
    }

    public void seekTo(int current) {
        if (pagerAdapter == null) {
            return;
        }
        pagerAdapter.setCurrentTime(current);
    }

    public void seekToTime(long currentPosition) {
        if (pagerAdapter == null) {
            return;
        }
        pagerAdapter.setCurrentTime((int) currentPosition);
    }

    public void showWidgetDialog(LessonItem lessonItem) {
        String msg;
        String left;
        String right;
        if (PracticeProgress.getInstance().getLessonIndex() == 2) {
            msg = getResources().getString(R.string.ocs_widget_msg);
            left = getResources().getString(R.string.ocs_widget_left);
            right = getResources().getString(R.string.ocs_widget_right);
        } else {
            msg = getResources().getString(R.string.ocs_widget_msg);
            left = getResources().getString(R.string.ocs_widget_left);
            right = getResources().getString(R.string.ocs_widget_right);
        }
        // The lesson index is reset to 0 before the dialog is shown.
        PracticeProgress.getInstance().setLessonIndex(0);
        // The dialog and its message are set up only once, but the buttons are bound again on
        // every call. The left button jumps to the next question id, used as a page index; the
        // right one starts playback only on a page that is not interactive when nothing is
        // playing.
        if (dialog == null) {
            dialog = new QuestionAlertDialog(context);
            dialog.setFirstDescription(msg);
            dialog.setFirstDescriptionTextSize(15.0F);
            dialog.setCancelable(false);
        }
        dialog.setLeftButton(left, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                int questionId = PracticeProgress.getInstance().getNextQuestionId();
                gotoPage(questionId, true);
            }
        });
        dialog.setRightButton(right, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (!PlayerBusiness.getInstance().isCurrentPageInteractive() && !PlaybackController.getInstance().isPlaying()) {
                    PlaybackController.getInstance().sendStart();
                }
            }
        });
        dialog.show();
    }

    public void gotoPage(int jumpIndex, boolean enableScroll) {
        gotoPageInternal(jumpIndex, enableScroll, true);
    }

    public void gotoPageInternal(int jumpIndex, boolean enableScroll, boolean positionChanged) {
        // Index 0 is always accepted; other indices at or past the page count are ignored, and so
        // is a jump to the current item. positionChanged is passed to setCurrentItem as its
        // smooth-scroll flag.
        if (jumpIndex != 0 && jumpIndex >= PlayerBusiness.getInstance().getPageCount()) {
            return;
        }
        if (jumpIndex != getCurrentItem()) {
            // scrollAllowed holds enableScroll only while viewPager.setCurrentItem runs and is back
            // to true afterwards.
            scrollAllowed = enableScroll;
            viewPager.setCurrentItem(jumpIndex, positionChanged);
            scrollAllowed = true;
        }
    }

    public void setGestureListener(PlaybackControlListener listener) {
        gestureListener = listener;
    }

    public void setLock(boolean locked) {
        // Has no effect before setupAdapter has created the adapter.
        if (pagerAdapter != null) {
            pagerAdapter.setLock(locked);
        }
    }

    public void setNotifyCommand(ResultCallback notifyCommand) {
        this.notifyCommand = notifyCommand;

    }

    public void refreshWhiteBoard() {
        if (whiteBoard != null) {
            whiteBoard.onReady();
        }

        if (pagerAdapter != null) {
            // notifyDataSetChanged is posted to run later, and the adapter's getItemPosition then
            // drops and re-adds the current page view as the same instance.
            post(new Runnable() {
                @Override
                public void run() {
                    pagerAdapter.notifyDataSetChanged();
                }
            });
        }
    }

    public void release() {
        // The load is cancelled first, then the whiteboard and shared pool are released, before
        // the adapter's pages and the effect managers are cleared.
        if (laserpenTask != null && !laserpenTask.isFinished()) {
            laserpenTask.cancel(true);
        }
        if (whiteBoard != null) {
            whiteBoard.release();
            whiteBoard = null;
        }
        if (pendingEffects != null) {
            pendingEffects.clear();
        }
        if (pagerAdapter != null) {
            pagerAdapter.release();
        }

        EffectManager.getInstance().clear();
        EffectAnimManager.getInstance().clear();
    }

    public void refreshPageOrder() {
        // Every instantiated page is marked, so the adapter rebuilds each one and calls
        // restorePage on it.
        if (pagerAdapter != null) {
            pagerAdapter.markPagesForRestore();
        }
    }

    public void stopPlayback() {
        // Playback stops before the page state is saved; setupAdapter restores that state the next
        // time it runs.
        PlaybackController.getInstance().stop();
        PageStateCache.getInstance().persist();
    }
}
