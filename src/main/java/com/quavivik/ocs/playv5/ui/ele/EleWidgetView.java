/*
 * Hosts one web widget, chosen by the key in its element info, inside a positioned and scaled
 * RelativeLayout that also holds a loading overlay and an error view. The constructor only applies
 * layout and effects; resumeWidget builds the child views, registers the bridge modules and starts
 * loading. The widget callbacks then drive the loading overlay, a 10-second timeout and the error
 * path. The timeout, a page error and a widget error all end in showTimeoutError, which shows the
 * error view, reports an empty practice result and destroys the web view. The retry button calls
 * releaseWidget and then resumeWidget to rebuild everything.
 */
package com.quavivik.ocs.playv5.ui.ele;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quavivik.ocs.player.R;
import com.quavivik.ocs.player.djinni.LayoutAttributes;
import com.quavivik.ocs.player.djinni.Trigger;
import com.quavivik.ocs.player.djinni.WidgetElementInfo;
import com.quavivik.ocs.playv5.model.EleLayoutAttributes;
import com.quavivik.ocs.playv5.model.OCSEffectInfo;
import com.quavivik.ocs.playv5.widget.OCSWidgetErrorView2;
import com.quavivik.ocs.playv5.widget.OCSWidgetLoadingView;
import com.quavivik.ocs.playv5.widgetcomponent.OCSMainWidgetAdapter;
import com.quavivik.ocs.playv5.widgetcomponent.OCSPracticeResult;
import com.quavivik.ocs.playv5.widgetcomponent.OCSPracticeWidgetAdapter;
import com.quavivik.ocs.playv5.widgetcomponent.OCSPracticeWidgetModule;
import com.quavivik.widget.browser.WidgetView;
import com.quavivik.widget.browser.WidgetWebView;
import com.quavivik.widget.module.MainWidgetModule;
import com.quavivik.widget.response.WidgetManifest;
import com.quavivik.widget.response.WidgetResponse;

import app.widget.WidgetComponent;
import app.widget.bridge.BiParameter;
import app.widget.bridge.BiReporter;
import app.widget.callback.WidgetWebViewListener;
import app.player2.PlayerBusiness;
import app.config.LessonItem;
import app.util.NetworkUtils;
import app.player3.PlaybackController;
import app.player.listener.ItemCallback;
import app.player.listener.ReadyCallback;
import app.lib.player.module.ui.element.ElementContract;
import app.player.trigger.EffectPlayer;
import app.player.trigger.ScreenAdapter;
import app.player.trigger.DeviceUtils2;

import java.util.List;
import java.util.Map;

public class EleWidgetView extends RelativeLayout implements ElementContract.AnimatedElement, ReadyCallback, ElementContract.ElementView,
        WidgetWebView.WidgetOpenListener, WidgetWebViewListener
{
    /**
     * Supplies the widget key for loading and result reporting, and the pause-on-display flag read
     * in resumeWidget.
     */
    private WidgetElementInfo elementInfo;

    private LayoutAttributes layoutAttributes;

    private List<OCSEffectInfo> effects;

    private List<Trigger> triggers;
    private String viewId;
    private WidgetView widgetView;
    private WidgetComponent widgetController;
    /**
     * Position and size in design units, truncated to int from the layout attributes (120.7
     * becomes 120); updateLayout converts them to pixels through ScreenAdapter.
     */
    private int x;
    private int y;
    private int width;
    private int height;
    /**
     * Starts at -1 so the first updateLayout call applies layout params, as long as the relative
     * scale is not -1.
     */
    private float scale = -1;
    /**
     * Stays null when the element has no effects, so every animation method checks it first.
     */
    private EffectPlayer effectAnimator;
    private String practiceKey;
    private OCSWidgetErrorView2 errorView;
    private OCSWidgetLoadingView loadingView;
    /**
     * Created in initWidgets; showErrorView passes the empty failure result through it.
     */
    private OCSPracticeWidgetAdapter practiceAdapter = null;

    /**
     * Told about visibility changes in onVisibilityChanged.
     */
    private ItemCallback triggerListener;

    private TextView textView;

    public EleWidgetView(Context context, WidgetElementInfo elementInfo, LayoutAttributes layoutAttributes, List<OCSEffectInfo> effects, String practiceKey)
    {
        super(context);
        this.elementInfo = elementInfo;
        this.layoutAttributes = layoutAttributes;
        this.effects = effects;
        this.practiceKey = practiceKey;
        applyLayoutAttributes();
    }

    /**
     * Posted by resetLoadingTimer and removed again when the loading overlay is hidden; if it
     * fires, loading took too long and the error view replaces the widget.
     */
    public Runnable hideLoadingTask = new Runnable()
    {
        @Override
        public void run()
        {
            onLoadTimeout(EleWidgetView.this);
        }
    };

    /**
     * 重置加载超时计时
     */
    private void resetLoadingTimer()
    {
        // Removing first keeps at most one pending timeout, so a repeated load start restarts the
        // 10-second window instead of adding a second one.
        removeCallbacks(hideLoadingTask);
        postDelayed(hideLoadingTask, 10000);
    }

    /**
     * Release must come before resume: releaseWidget nulls the error and loading views, and
     * initWidgets recreates them only when they are null, so the retry gets fresh children and a
     * new WidgetView.
     */
    private OnClickListener retryClickListener = new OnClickListener()
    {
        @Override
        public void onClick(View view)
        {
            // 重新加载widget
            releaseWidget();
            resumeWidget();

        }
    };

    private OnClickListener backStudyClickListener = new OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            PlaybackController.getInstance().playMode = 1;
            PlaybackController.getInstance().sendPageForward();
        }
    };

    public static void onLoadTimeout(EleWidgetView widgetView)
    {
        widgetView.showTimeoutError();

    }

    //加载过程中异常或者超过页面加载时长的展示信息设置
    private void showTimeoutError()
    {
        // 显示通用错误页面
        showErrorView(true);
        // showErrorView runs first because it hands widgetView to the practice adapter; the view
        // is destroyed only after that and is then nulled, so later loads and touch checks skip
        // it.
        if (widgetView != null)
        {
            widgetView.destroy();
            widgetView.removeAllViews();
            widgetView = null;
        }
    }

    /**
     * Runs from the constructor. The overridden setAlpha also sets visibility from the alpha, the
     * effect player is reset to its start state, and updateLayout applies the first pixel layout.
     */
    private void applyLayoutAttributes()
    {
        x = (int) layoutAttributes.getX();
        y = (int) layoutAttributes.getY();
        width = (int) layoutAttributes.getWidth();
        height = (int) layoutAttributes.getHeight();
        setAlpha(layoutAttributes.getAlpha());
        setRotation(layoutAttributes.getRotation());
        if (effects != null && effects.size() > 0)
        {
            effectAnimator = new EffectPlayer(this, effects);
            effectAnimator.reset();
        }
        updateLayout(false);
    }

    /**
     * Each call creates a new WidgetView but reuses the error and loading views when they still
     * exist. Children are added bottom to top: widget filling the parent, error view, then the
     * loading view centred, so the overlay draws above the page.
     */
    private void initWidgets()
    {
        if (errorView == null)
        {
            errorView = new OCSWidgetErrorView2(getContext());
            errorView.setRetryOnClickListener(retryClickListener);
            errorView.setBackStudyOnClickListener(backStudyClickListener);
        }
        if (loadingView == null)
        {
            loadingView = new OCSWidgetLoadingView(getContext(), ScreenAdapter.getInstance().scaleFloatToPx(width));
        }
        setLoadingVisible(false);
        showErrorView(false);

        widgetView = new WidgetView(getContext());
        widgetView.setWidgetOpenListener(this);
        widgetView.setWidgetStatusListener(this);
        widgetView.hideMinimizeButton();
        RelativeLayout.LayoutParams widgetParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        // A view that already has a parent makes addView throw, so each child is detached from any
        // earlier parent before it is added.
        if (widgetView.getParent() != null)
        {
            ((ViewGroup)(widgetView.getParent())).removeView(widgetView);
        }
        addView(widgetView, widgetParams);
        if (errorView.getParent() != null)
        {
            ((ViewGroup)(errorView.getParent())).removeView(errorView);
        }
        addView(errorView);
        if (loadingView.getParent() != null)
        {
            ((ViewGroup)(loadingView.getParent())).removeView(loadingView);
        }
        addView(loadingView, params);

        // Both modules are registered before loadWidgetByKey starts the load, so the page's bridge
        // calls can reach the main and practice adapters.
        widgetController = new WidgetComponent(widgetView);
        widgetController.registerModule(new MainWidgetModule(widgetView, new OCSMainWidgetAdapter()));
        practiceAdapter = new OCSPracticeWidgetAdapter(layoutAttributes.getAttId(), practiceKey, this);
        widgetController.registerModule(new OCSPracticeWidgetModule(widgetView, practiceAdapter));
        loadWidgetByKey();
    }

    /**
     * Compares raw screen coordinates with the view's on-screen rectangle built from its measured
     * size; a view at (100, 200) measuring 300x150 gives (100, 200, 400, 350), so a touch at (250,
     * 300) is inside.
     */
    private boolean isTouchInside(View view, MotionEvent event)
    {
        if (view == null)
        {
            return false;
        }
        int rawX = (int) event.getRawX();
        int rawY = (int) event.getRawY();
        Rect mRect = new Rect();
        int[] viewLocation = new int[2];
        view.getLocationOnScreen(viewLocation);
        int left = viewLocation[0];
        int top = viewLocation[1];
        mRect.set(left, top, left + view.getMeasuredWidth(), top + view.getMeasuredHeight());
        return mRect.contains(rawX, rawY);
    }

    private void loadWidgetUrl()
    {
        if (widgetView != null)
        {
            widgetView.loadUrl("https://qawidget-exercise.example?widgetKey=" + elementInfo.getKey());
        }
    }

    /**
     * Does nothing after releaseWidget, because widgetView is then null.
     */
    private void loadWidgetByKey()
    {
        if (elementInfo != null && widgetView != null)
        {
            widgetView.loadWidget(getContext(), elementInfo.getKey());
        }
    }

    /**
     * Passes false, so the layout is reapplied only if the relative scale changed since the last
     * call.
     */
    @Override
    public void onReady()
    {
        updateLayout(false);
    }

    @Override
    public void onPageFinished(WebView webview, String url)
    {
        logDebug("加载html success");
    }

    /**
     * Hiding the loading overlay also cancels the pending timeout, so the error path is not
     * triggered a second time by the timer.
     */
    @Override
    public void onReceivedError(WebView webview, int errorCode, String errorMsg, String errorUrl)
    {
        logDebug("加载html失败 " + " errorCode = " + errorCode + "errorMsg = " + errorMsg + " errorUrl = " + errorUrl);
        setLoadingVisible(false);
        showTimeoutError();
    }

    /**
     * Only elements that have effects are reset to their first frame.
     */
    @Override
    public void clear()
    {
        if (effectAnimator != null)
        {
            this.clearAnimation();
            effectAnimator.reset();
        }
    }

    @Override
    public void onPageStarted(WebView webview, String url, Bitmap bitmap)
    {
        logDebug("加载html: " + url);
    }

    /**
     * x and width use scaleFloatToPx while y and height use the ceiling variant. When a relayout
     * happens, any existing translation is scaled by the ratio and the loading overlay gets the
     * new pixel width; for example, a translation of 40 at a relative scale of 1.5 becomes 60.
     */
    @Override
    public void updateLayout(boolean force)
    {
        float newScale = ScreenAdapter.getRelativeScale();
        if (scale != newScale || force)
        {
            // The relative scale is the screen's new scale over its previous one: a forced
            // relayout at the same relative scale keeps the translation.
            float ratio = scale == newScale ? 1 : newScale;
            scale = newScale;
            setLayoutParams(DeviceUtils2.createLayoutParams(ScreenAdapter.getInstance().scaleFloatToPx(x), ScreenAdapter.getInstance().scaleFloatToPxCeil(y) ,
                    ScreenAdapter.getInstance().scaleFloatToPx(width), ScreenAdapter.getInstance().scaleFloatToPxCeil(height)));
            setTranslationX(getTranslationX() * ratio);
            setTranslationY(getTranslationY() * ratio);
            if (loadingView != null)
            {
                loadingView.updateWidth(ScreenAdapter.getInstance().scaleFloatToPx(width));
            }
        }
    }

    @Override
    public void endAnimation()
    {
        if (effectAnimator != null)
        {
            effectAnimator.end();
        }
    }

    @Override
    public void addEffects(List<OCSEffectInfo> effects)
    {
        if(effectAnimator != null)
        {
            effectAnimator.addEffects(effects);
        }
    }

    @Override
    public void removeEffects(List<OCSEffectInfo> effects)
    {
        if(effectAnimator != null)
        {
            effectAnimator.removeEffects(effects);
        }
    }

    @Override
    public boolean onClick()
    {
        return false;
    }

    /**
     * Returns a new wrapper on every call.
     */
    @Override
    public EleLayoutAttributes getLayoutAttributes()
    {
        return new EleLayoutAttributes(layoutAttributes);
    }

    @Override
    public List<Trigger> getTriggers()
    {
        return triggers;
    }

    @Override
    public String getViewId()
    {
        return viewId;
    }

    /**
     * Loading is not hidden here. The event is reported with scene type 2, and with the lesson id
     * and business type only when a current lesson exists.
     */
    @Override
    public void onWidgetLoaded(WidgetManifest widgetManifest)
    {

        if(widgetManifest!=null) {
            logDebug("获取entryPage = " + widgetManifest.getEntryPage());
        }else{
            logDebug("获取entryPage = " );
        }
        if (widgetView != null)
        {
            widgetView.hideMinimizeButton();
        }
        //打点
        BiParameter biParameter = new BiParameter();
        biParameter.setSceneType(2);
        LessonItem lessonItem = PlayerBusiness.getInstance().getCurrentLesson();
        if (lessonItem != null)
        {
            biParameter.setBusinessId("" + lessonItem.mLessonID);
            biParameter.setBusinessType(lessonItem.mBusinessType);
        }
        BiReporter.reportEvent("widget_get_appinfo", biParameter);
    }

    @Override
    public void seekAnimation(int index)
    {
        if(effectAnimator != null)
        {
            effectAnimator.seekTo(index);
        }
    }

    /**
     * Requires both VISIBLE and a non-zero alpha.
     */
    @Override
    public boolean isVisible()
    {
        return getVisibility() == VISIBLE && getAlpha() > 0;
    }


    /**
     * Shows the loading overlay and arms the 10-second timeout for this load.
     */
    @Override
    public void onWidgetLoadStarted(String widgetKey)
    {
        logDebug("获取entryPage widgetKey = " + widgetKey);
        setLoadingVisible(true);

        resetLoadingTimer();
    }

    /**
     * Cleans up the same way as onReceivedError, then reports under the same event name as a
     * successful load, adding the error code and message as key-value pairs.
     */
    @Override
    public void onWidgetError(int errorCode, WidgetResponse widgetResponse, Map<String, String> map, boolean fromCache, long duration, String errorMsg)
    {
        logDebug("entryPage加载失败 errorCode = " + errorCode + " errorMsg = " + errorMsg);
        if (widgetView != null)
        {
            widgetView.hideMinimizeButton();
        }
        setLoadingVisible(false);
        showTimeoutError();
        //打点
        BiParameter biParameter = new BiParameter();
        biParameter.setSceneType(2);
        LessonItem lessonItem = PlayerBusiness.getInstance().getCurrentLesson();
        if (lessonItem != null)
        {
            biParameter.setBusinessId("" + lessonItem.mLessonID);
            biParameter.setBusinessType(lessonItem.mBusinessType);
        }
        String[] paramKeys = {"errCode", "errMsg"};
        String[] paramValues = {"" + errorCode, errorMsg};
        BiReporter.reportKeyValuesWithParameter("widget_get_appinfo", paramKeys, paramValues, biParameter);
    }

    /**
     * Returns false after release, because isTouchInside gets a null widgetView.
     */
    public boolean isTouchOnWidget(MotionEvent event)
    {
        // 如果透明度是0，则widget是隐藏的
        boolean isHidden = getAlpha() == 0;
        // 如果在widgetView范围内,并且widget没有隐藏，则为true
        return isTouchInside(widgetView, event) && !isHidden;
    }


    /**
     * The listener is told the element is shown only when it is VISIBLE and its alpha is not 0.
     */
    @Override
    public void onVisibilityChanged(View changedView, int visibility)
    {
        super.onVisibilityChanged(changedView, visibility);
        if (triggerListener != null)
        {
            triggerListener.onItemChanged(this, getAlpha() != 0 && visibility == VISIBLE);
        }
    }

    @Override
    public void pauseAnimation()
    {
        if(effectAnimator != null)
        {
            effectAnimator.pause();
        }
    }

    /**
     * Ties visibility to alpha: 0 gives GONE and any other value gives VISIBLE, so setting a
     * non-zero alpha undoes an earlier setVisible(false).
     */
    @Override
    public void setAlpha(float alpha)
    {
        super.setAlpha(alpha);
        if (alpha == 0)
        {
            setVisibility(GONE);
        }
        else
        {
            setVisibility(VISIBLE);
        }
    }

    @Override
    public void setTriggerListener(ItemCallback triggerListener)
    {
        this.triggerListener = triggerListener;
    }

    @Override
    public void setTriggers(List<Trigger> triggers)
    {
        this.triggers = triggers;
    }

    @Override
    public void setViewId(String viewId)
    {
        this.viewId = viewId;
    }

    @Override
    public void setVisible(boolean visible)
    {
        setVisibility(visible ? VISIBLE : GONE);
    }

    /**
     * Pausing tears the widget down fully; resumeWidget reloads it from scratch.
     */
    public void pauseWidget()
    {
        logState("pause");
        releaseWidget();
    }

    /**
     * 释放资源
     */
    public void releaseWidget()
    {
        logState("release");
        // Children are detached first, then the web view is destroyed. The loading and error views
        // are nulled so the next initWidgets builds new ones.
        removeAllViews();
        if (widgetView != null)
        {
            widgetView.destroy();
            widgetView.removeAllViews();
            widgetView = null;
        }
        if (loadingView != null)
        {
            loadingView.removeAllViews();
            loadingView = null;
        }
        if (errorView != null)
        {
            errorView = null;
        }
    }

    /**
     * Rebuilds and reloads the widget; when the element is marked pause-on-display, playback is
     * paused at the same time.
     */
    public void resumeWidget()
    {
        logState("resume");
        initWidgets();
        if (elementInfo != null && elementInfo.getPauseOnDisplay())
        {
            PlaybackController.getInstance().sendPlayPause();
        }
    }

    /**
     * When showing, the message and image depend on whether a network is available, so an offline
     * failure is told apart from a timeout. Showing also reports an empty result and hides the
     * loading overlay; hiding only sets the error view to GONE.
     */
    private void showErrorView(boolean show)
    {
        if (errorView != null)
        {
            if (show)
            {
                if (!NetworkUtils.isNetworkAvailable(getContext()))
                {
                    logDebug("没有网络");
                    errorView.setErrorText(R.string.ocs_widget_error_no_network);
                    errorView.setImageUrl(true);
                } else {
                    logDebug("10秒超时 ");
                    errorView.setImageUrl(false);
                    errorView.setErrorText(R.string.ocs_widget_error);
                }
                // 失败结果回调
                OCSPracticeResult result = new OCSPracticeResult();
                result.setSuccessQuestionNum(0);
                result.setTotalQuestionNum(0);
                result.setFailQuestionNum(0);
                result.setCourseWareId("" + PlayerBusiness.getInstance().getCourseware().coursewareId);
                result.setWidgetKey(elementInfo.getKey());
                practiceAdapter.exerciseSubmitSuccess(widgetView, result);

                setLoadingVisible(false);
                errorView.setVisibility(VISIBLE);
            }
            else
            {
                errorView.setVisibility(GONE);
            }
        }

    }

    //设置加载框的显隐
    public void setLoadingVisible(boolean show)
    {
        if (loadingView != null)
        {
            if (show)
            {
                loadingView.setVisibility(VISIBLE);
            }
            else
            {
                removeCallbacks(hideLoadingTask);
                loadingView.setVisibility(GONE);
            }
        }
    }

    /**
     * Empty or null messages are not logged.
     */
    private void logDebug(String msg)
    {
        if (!TextUtils.isEmpty(msg))
        {
            Log.d("widgetLog", msg);
        }
    }

    private void logState(String msg)
    {
    }
}
