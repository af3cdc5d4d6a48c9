/*
 * Abstract RelativeLayout base for the player view that handles sizing, rotation and saved state,
 * while subclasses create children in setupSubViews and size them in applyLayoutSize. Construction
 * reads an aspect ratio from XML, registers a phone-state receiver and installs a one-shot layout
 * listener to measure the view's window offset. It then posts the first updateLayoutSize. In
 * portrait the height follows width divided by the ratio; in landscape the view fills the screen,
 * shifted by negative margins. switchOrientation forces an orientation and arms a sensor listener
 * that returns control to the sensor once the device reaches it with auto-rotate on.
 */
package com.quavivik.ocs.playv5.base;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.os.Build;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.OrientationEventListener;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;

import com.quavivik.ocs.player.R;
import com.quavivik.ocs.playv5.core.PhoneStateReceiver;
import com.quavivik.ocs.playv5.model.OCSSavedState;
import com.quavivik.supermenu.DefaultOption;
import com.quavivik.supermenu.SuperMenuManager;
import com.quavivik.supermenu.controller.SplitController;

import sdk.player.PlayerManager;
import app.util.Logger;
import app.player2.PlayerBusiness;
import app.player.listener2.DisplayDispatcher;
import app.player.listener2.DisplayListener;
import app.player.listener2.FontDispatcher;
import app.player.listener2.PlayerEventDispatcher;
import app.player.listener2.PlayerEventListener;
import app.player.listener2.PlayerStateDispatcher;
import app.player.listener2.PlayerStateListener;
import app.player.listener2.ProgressDispatcher;
import app.player.listener.ResultCallback;
import app.player.media.PlayerEvent;
import app.player.trigger.DeviceInfo;
import app.player.trigger.ScreenAdapter;
import app.ui.PreferenceUtils;

import java.util.ArrayList;
import java.util.List;

abstract public class BaseOCSPlayerView extends RelativeLayout implements PlayerStateListener,
        PlayerEventListener, DisplayListener, ResultCallback {

    static {
        // Runs once when the class loads. It sets SuperMenu defaults and registers four extra
        // split characters: newline, colon, comma and full-width comma.
        SuperMenuManager.setLanguage("en");
        DefaultOption.showLangBox = false;
        DefaultOption.longClickEnable = false;
        DefaultOption.showDetailEntry = false;
        DefaultOption.enable = false;

        List<Character> ocsChars = new ArrayList<>();
        ocsChars.add('\n');
        ocsChars.add(':');
        ocsChars.add(',');
        ocsChars.add('，');
        SplitController.extensionFeatureChar(ocsChars);
    }

    public BaseOCSPlayerView(Context context) {
        this(context, null);
    }

    public BaseOCSPlayerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BaseOCSPlayerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The context is stored before initView, because initView, setupSubViews and the
        // orientation listener all use it.
        this.context = context;
        initView(attrs);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public BaseOCSPlayerView(Context context, AttributeSet attrs,
                             int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        this.context = context;
        initView(attrs);
    }

    /**
     * setActivityOrientation casts this to Activity, so the view must be created with an Activity
     * context.
     */
    private Context context;
    private OrientationEventListener orientationListener;
    //水平状态偏移量
    private float offsetX = 0;
    //垂直方向的偏移量
    private float offsetY = 0;
    //标记手动转屏
    private boolean landscapeRequested;
    //手动请求的屏幕方向
    private int requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_USER;
    //电话监听监听器
    private PhoneStateReceiver phoneStateReceiver;
    //竖屏宽度
    private int fixedWidth;

    //播放器外框宽高尺寸比例
    private float aspectRatio = 4F / 3F;
    //layout change listener
    private ViewTreeObserver.OnGlobalLayoutListener layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        // Reads the view's position in the window. In portrait, it subtracts the status bar height
        // and records the width as fixedWidth. For example, a top at y=300 with a 75 px status bar
        // gives offsetY 225, which later becomes a landscape top margin of -225.
        @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
        @Override
        public void onGlobalLayout() {
            int[] location = new int[2];
            getLocationInWindow(location);
            offsetX = location[0];
            offsetY = location[1];
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                offsetY -= getStatusBarHeight();
                fixedWidth = getWidth();
            } else if (ScreenAdapter.isFeatureSupported()) {
                offsetX = 0;
            }
            // Removing itself means only the first layout is measured; onConfigurationChanged
            // refreshes fixedWidth after later rotations.
            getViewTreeObserver().removeOnGlobalLayoutListener(this);
        }
    };

    private void setActivityOrientation(int orientation) {
        if (context != null) {
            ((Activity) context).setRequestedOrientation(orientation);
        }
    }

    /**
     * Looks up the system status_bar_height dimension by name and returns 0 when it is not found.
     */
    private int getStatusBarHeight() {
        int statusBarHeight = 0;
        int resId = context.getResources().getIdentifier("status_bar_height",
                "dimen", "android");
        if (resId > 0) {
            statusBarHeight = context.getResources().getDimensionPixelSize(resId);
        }
        return statusBarHeight;
    }

    private final void createOrientationListener() {
        orientationListener = new OrientationEventListener(context) {
            @Override
            public void onOrientationChanged(int orientation) {
                // Does nothing unless switchOrientation has made a manual request.
                if (landscapeRequested) {
                    if (requestedOrientation == ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE) {
                        // Angles of 60–120 or 240–300 degrees mean the device is held sideways.
                        // Once that happens with auto-rotate on, the request is cleared and SENSOR
                        // is restored after 500 ms. The listener then disables itself. With
                        // auto-rotate off, the forced orientation stays and the listener keeps
                        // watching.
                        if ((orientation > 60 && orientation < 120) ||
                                (orientation > 240 && orientation < 300)) {
                            if (DeviceInfo.isAutoRotateEnabled()) {
                                landscapeRequested = false;
                                postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        setActivityOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
                                    }
                                }, 500);
                                requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_USER;
                                orientationListener.disable();
                            }
                        }
                    } else if (requestedOrientation == ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT) {
                        // ORIENTATION_UNKNOWN is excluded explicitly because its value of -1 would
                        // otherwise pass the under-30 test. Only angles within 30 degrees of
                        // upright count.
                        if (orientation != OrientationEventListener.ORIENTATION_UNKNOWN
                                && (orientation < 30 || orientation > 330)) {
                            // Overwrites the orientation in the resources' Configuration object,
                            // so later reads of it, such as in updateLayoutSize, see portrait.
                            getContext().getResources().getConfiguration().orientation =
                                    Configuration.ORIENTATION_PORTRAIT;
                            if (DeviceInfo.isAutoRotateEnabled()) {
                                landscapeRequested = false;
                                postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        setActivityOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
                                    }
                                }, 500);
                                requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_USER;
                                orientationListener.disable();
                            }
                        }
                    }
                }
            }
        };
    }

    /**
     * 强制切换到竖屏，或者水平模式
     *
     * @param isLandscape
     */
    public void switchOrientation(boolean isLandscape) {
        // landscapeRequested is set in both branches; it marks any manual request, which the
        // orientation listener checks.
        if (isLandscape) {
            setActivityOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
            // The listener exists from construction, so enable is called on a non-null object.
            orientationListener.enable();
            landscapeRequested = true;
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE;
        } else {
            setActivityOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
            orientationListener.enable();
            landscapeRequested = true;
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT;
        }
    }

    /**
     * <code>updateLayoutSize</code> 更新当前播放器的界面的大小
     *
     * @param isScreenRotation 是否派发缓冲开始的通知
     */
    public void updateLayoutSize(boolean isScreenRotation) {
        // Starts from the screen width. In portrait, the measured fixedWidth wins if known, and
        // height is width over the ratio: 1080 at 4:3 gives 810. In landscape, the sides are
        // swapped so width is the longer one, for example 1080x2340 becomes 2340x1080. The
        // negative offsets then pull the view to the window's corner.
        int designWidth = ScreenAdapter.getScreenWidth(getContext());
        int designHeight = 0;
        int marginLeft = 0;
        int marginTop = 0;
        //竖屏
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            if (fixedWidth != 0) designWidth = fixedWidth;
            designHeight = (int) (designWidth / aspectRatio);
        } else {
            designHeight = ScreenAdapter.getScreenHeight(getContext());
            if (designWidth < designHeight) {
                int tmp = designWidth;
                designWidth = designHeight;
                designHeight = tmp;
            }
            marginLeft = -(int) offsetX;
            marginTop = -(int) offsetY;
        }

        // The player's size reaches ScreenAdapter as its real size before the subclass lays out its children.
        ScreenAdapter.getInstance().setRealSize(designWidth, designHeight);

        //修改播放器尺寸
        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) getLayoutParams();
        // Only height and margins are set; the width stays as the layout params already had it.
        // The parent must supply MarginLayoutParams, or the cast above fails.
        lp.height = designHeight;
        lp.leftMargin = marginLeft;
        lp.topMargin = marginTop;

        // The subclass receives the final computed size for its children.
        applyLayoutSize(designWidth, designHeight);

        // Buffer start is dispatched only when the caller passes true, as setAspectRatio does; the
        // rotation and initial-layout paths pass false.
        if(isScreenRotation) {
            ProgressDispatcher.getInstance().dispatchBufferStart();
        }
    }

    private void initView(AttributeSet attrs) {
        // The ratio is replaced only when both attributes are non-zero. For example, 16 and 9 give
        // about 1.78; otherwise 4:3 stays.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.OCSPlayerView);
        int rawWidth = a.getInt(R.styleable.OCSPlayerView_aspectRatioWidth, 0);
        int rawHeight = a.getInt(R.styleable.OCSPlayerView_aspectRatioHeight, 0);
        if (rawWidth != 0 && rawHeight != 0) {
            aspectRatio = (rawWidth * 1F) / (rawHeight * 1F);
        }
        a.recycle();
        // ScreenAdapter is refreshed before subclass views are built.
        ScreenAdapter.getInstance().refreshFromContext(context);

        //创建子view，供个性化设计使用
        setupSubViews(context);

        // The receiver is registered on the context here, and unregistered in releaseResources.
        if (phoneStateReceiver == null) {
            phoneStateReceiver = new PhoneStateReceiver();
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("android.intent.action.PHONE_STATE");
            intentFilter.addAction("android.intent.action.NEW_OUTGOING_CALL");
            context.registerReceiver(phoneStateReceiver, intentFilter);
        }

        //get the offset of the view in the window
        getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);

        //update the size of view
        post(new Runnable() {
            @Override
            public void run() {
                // Deferred with post so the first sizing runs after the constructor has returned.
                updateLayoutSize(false);
            }
        });
        // The listener starts disabled; only switchOrientation enables it.
        createOrientationListener();
        if (orientationListener != null) {
            orientationListener.disable();
        }

        // SuperMenu is enabled only when the session's selected-word option is on and the
        // preference is true, which it is by default.
        SuperMenuManager.setEnable(PlayerManager.getInstance().getSession().isSelectedWordOn()
                && PreferenceUtils.getBoolean("com.quavivik.ocs.word.switch", true));
    }

    abstract public void setupSubViews(Context context);

    abstract public void applyLayoutSize(int width, int height);

    /**
     * Subscribes this view to three dispatchers; ProgressDispatcher and FontDispatcher are not
     * included.
     */
    public void registerListeners() {
        PlayerStateDispatcher.getInstance().addObserver(this);
        PlayerEventDispatcher.getInstance().addObserver(this);
        DisplayDispatcher.getInstance().addObserver(this);
    }

    /**
     * Call this at most once. phoneStateReceiver is not nulled afterwards, and Android throws when
     * a receiver that is no longer registered is unregistered.
     */
    public void releaseResources() {
        if (orientationListener != null)
            orientationListener.disable();
        if (context != null && phoneStateReceiver != null)
            context.unregisterReceiver(phoneStateReceiver);
    }

    // 设置特定比例的时候，需要手动更新
    public void setAspectRatio(int width, int height) {
        // A zero side keeps the old ratio, but the layout is still recomputed and buffer start is
        // dispatched.
        if (width != 0 && height != 0) {
            aspectRatio = 1F * width / height;
        }
        updateLayoutSize(true);
    }

    public void unregisterListeners() {
        // Clears every observer on all five dispatchers, including ones registered by other
        // objects.
        PlayerStateDispatcher.getInstance().clearObservers();
        PlayerEventDispatcher.getInstance().clearObservers();
        DisplayDispatcher.getInstance().clearObservers();
        ProgressDispatcher.getInstance().clearObservers();
        FontDispatcher.getInstance().clearObservers();
    }

    /**
     * Starts at -1 so the first configuration change is always handled.
     */
    private int lastOrientation = -1;

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Reacts only to a real orientation change. Returning to portrait resets fixedWidth to the
        // screen width, because the layout listener measured only once.
        if (lastOrientation != newConfig.orientation) {
            lastOrientation = newConfig.orientation;
            if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
                fixedWidth = ScreenAdapter.getScreenWidth(context);
            }
            updateLayoutSize(false);
            // Progress observers receive the new Configuration orientation value.
            ProgressDispatcher.getInstance().dispatchProgress(newConfig.orientation);
        }
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onVideoSizeChanged(PlayerEvent event, int width, int height,
                                   int videoSarNum, int videoSarDen) {
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        // State that is not OCSSavedState goes to the superclass unchanged.
        if (!(state instanceof OCSSavedState)) {
            super.onRestoreInstanceState(state);
            return;
        }
        Logger.log("onRestoreInstanceState");
        OCSSavedState ss = (OCSSavedState) state;
        super.onRestoreInstanceState(ss.getSuperState());
        // The saved index and lesson list are written back into the PlayerBusiness singleton.
        PlayerBusiness.getInstance().setListIndex(ss.position);
        PlayerBusiness.getInstance().setLessonList(ss.entities);
    }

    @Override
    public Parcelable onSaveInstanceState() {
        Parcelable superState = super.onSaveInstanceState();
        OCSSavedState ss = new OCSSavedState(superState);
        // The raw cast requires getLessonList to return an ArrayList; any other List type throws
        // ClassCastException.
        ss.entities = (ArrayList) PlayerBusiness.getInstance().getLessonList();
        // The current page index is saved as the position that onRestoreInstanceState passes to
        // setListIndex.
        ss.position = PlayerBusiness.getInstance().getCurrentPageIndex();
        return ss;
    }
}
