/*
 * Renders one player page as a stack of child views: a background image, one OCSLayerView per
 * slide layer, an optional whiteboard, a close button for EXTEND pages and a watermark. It then
 * runs the page's triggers against those views. Playback time enters through onTimeChanged, which
 * fires time triggers, replays recorded panel states and seeks layer animations. Element events
 * and gestures enter through executeTrigger and the gesture overrides, which offer each event to
 * the visible layers from the top down. Trigger cases become action lists that runActions consumes
 * one at a time, acting at once or posting to a shared handler whose runnables are tracked so
 * resetPage can cancel them. A page is brought in with enterPage or restorePage plus
 * startTriggers, and taken out with leavePage and resetPage.
 */
package com.quavivik.ocs.playv5.ui.page;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.ContextThemeWrapper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.ImageView;

import com.quavivik.browser.HJWebBrowserSDK;
import com.quavivik.browser.WebBrowserOptions;
import com.quavivik.ocs.player.R;
import com.quavivik.ocs.player.djinni.Case;
import com.quavivik.ocs.player.djinni.CompositeExpression;
import com.quavivik.ocs.player.djinni.EffectActionType;
import com.quavivik.ocs.player.djinni.LayoutAttributes;
import com.quavivik.ocs.player.djinni.LessonInfo;
import com.quavivik.ocs.player.djinni.PageInfo;
import com.quavivik.ocs.player.djinni.PageType;
import com.quavivik.ocs.player.djinni.SlideLayerInfo;
import com.quavivik.ocs.player.djinni.StoryInfo;
import com.quavivik.ocs.player.djinni.TimeCondition;
import com.quavivik.ocs.player.djinni.TimeConditionType;
import com.quavivik.ocs.player.djinni.Trigger;
import com.quavivik.ocs.player.djinni.TriggerAction;
import com.quavivik.ocs.player.djinni.TriggerActionType;
import com.quavivik.ocs.player.djinni.TriggerCondition;
import com.quavivik.ocs.player.djinni.TriggerConditionType;
import com.quavivik.ocs.player.djinni.WbElementInfo;
import com.quavivik.ocs.playv5.model.OCSDynamicPanelInfo;
import com.quavivik.ocs.playv5.model.OCSEffectInfo;
import com.quavivik.ocs.playv5.model.OCSEvaluationResult;
import com.quavivik.ocs.playv5.model.OCSPageSaveModel;
import com.quavivik.ocs.playv5.ui.ele.EleAudioView;
import com.quavivik.ocs.playv5.ui.ele.EleDragDropLayout;
import com.quavivik.ocs.playv5.ui.ele.EleDynamicPanelView;
import com.quavivik.ocs.playv5.ui.ele.EleVideoView;
import com.quavivik.ocs.playv5.ui.ele.WhiteBoardView;
import com.quavivik.ocs.playv5.widget.OCSEvaluateResultView;
import com.quavivik.ocs.playv5.widget.OCSGestureContainer;
import com.quavivik.ocs.playv5.widget.OCSPlayerView;
import com.quavivik.ocs.playv5.widget.WatermarkView;
import com.quavivik.supermenu.SuperMenuManager;

import sdk.player.whiteboard.render.bitmap.SingleBitmapPool;
import app.util.Logger;
import app.player2.PlayerBusiness;
import app.config.LessonItem;
import app.config.PageTiming;
import app.ui.BitmapUtils;
import app.ui.DialogUtils;
import app.player.listener2.DisplayDispatcher;
import app.dragdrop.DragDropController;
import app.lib.player.module.ui.element.ElementContract.ElementView;
import app.player.listener.PlaybackControlListener;
import app.player.listener.ReadyCallback;
import app.player.listener.ResultCallback;
import app.player3.ExpressionEngine;
import app.player3.PagePlayerManager;
import app.player3.PageStateCache;
import app.player3.PlaybackController;
import app.player3.StoryNavigator;
import app.task3.WhiteboardLoadTask;
import app.player.trigger.BarrageManager;
import app.player.trigger.DeviceUtils2;
import app.imageload.ImageLoader;
import app.player.trigger.MediaPathUtils;
import app.player.trigger.ScreenAdapter;
import app.player.trigger.TriggerActionRegistry;
import app.player.trigger.UrlCheck;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * PPT 播放页的基类：背景、图层、白板、水印、触发器及手势处理。
 */

@SuppressLint("ViewConstructor")
public class BasePageView extends OCSGestureContainer {

    /**
     * 背景图
     **/
    private ImageView backgroundView = null;
    private ImageView closeButton;
    private String backgroundUrl;

    /**
     * 额外的 pager
     **/
    private List<BasePageView> extendPages = new ArrayList<>();
    private OCSPagerAdapter pagerAdapter;

    private TriggerActionRegistry stateController;
    private List<Trigger> pageTriggers;
    /**
     * Ids of time triggers already fired in the current pass, so handleTimeTriggers runs each one
     * once per pass. The list is cleared when the playhead is at least a second before some
     * duration trigger, and by restorePage and resetPage.
     */
    private List<String> firedTriggerIds = new ArrayList<>();
    /**
     * Duration triggers whose layer visibility is currently applied. On every tick,
     * updateTimeTriggers undoes their SHOW_LAYER and HIDE_LAYER actions before it re-applies the
     * ones still due.
     */
    private List<Trigger> activeTimedTriggers = new ArrayList<>();
    /**
     * Runs delayed trigger actions. Every runnable that runActions posts on it is also recorded in
     * pendingRunnables, so resetPage can remove it.
     */
    private Handler handler = new Handler();

    /**
     * 延时操作记录
     **/
    private List<Runnable> pendingRunnables = new ArrayList<>();
    /**
     * True from restorePage until leavePage or resetPage; updateWhiteboard seeks the whiteboard
     * only while it is set.
     */
    private boolean pageActive;
    /**
     * Set by leavePage and cleared by no method here. Once it is set, loadWhiteboard does nothing,
     * and a whiteboard load that completes later is discarded.
     */
    private boolean pageLeft;

    private PageInfo pageInfo;
    /**
     * 保存的 PPT 文件相关信息
     *
     * @see com.quavivik.ocs.playv5.model.OCSPageSaveModel
     */
    private OCSPageSaveModel pageSaveModel;

    /**
     * 上一次 onTimeChanged 的 pageIndex
     */
    private int lastPageIndex = -1;
    /**
     * Non-null when this page is the content of a dynamic panel. Such a page skips background,
     * watermark and initial triggers, and resolves actions aimed at the panel's own id to the
     * enclosing EleDynamicPanelView.
     */
    private OCSDynamicPanelInfo dynamicPanelInfo;

    private Context context;
    /**
     * Maps element id to element view across all layers; getAllChildView builds it on first use
     * and reuses it afterwards.
     */
    private LinkedHashMap<String, ElementView> childViewMap;
    private boolean locked;
    private WatermarkView watermarkView;
    private ResultCallback pageListener;
    private WhiteboardLoadTask whiteboardTask;
    /**
     * 点评结果
     */
    private OCSEvaluateResultView evaluateResultView;
    /**
     * 存储原始的alpha值
     */
    private Map<String, Float> originalAlphas;
    /**
     * Records, by target id, whether each audio or video element was playing just before a
     * PLAY_MEDIA action touched it; applyHoverActions reads it to put the element back.
     */
    private Map<String, Boolean> mediaPlayingStates = new HashMap<>();
    /**
     * The layer passed to the most recent executeTrigger call. Triggers started from actions,
     * variables and panel states reuse it for expression evaluation.
     */
    private OCSLayerView currentLayer;
    private WhiteBoardView whiteBoardView;
    /**
     * Whiteboard bounds in design coordinates. Only the first value given to
     * setWhiteBoardLayoutAttribute is kept, and createWhiteBoard falls back to a centred 960 by
     * 720 box while it is null.
     */
    public LayoutAttributes whiteBoardLayout;


    /**
     * 构造函数。
     *
     * @param context      上下文，如 Activity、View
     * @param page         PPT 信息
     * @param pageListener 课程结果回调
     */
    public BasePageView(Context context, PageInfo page, ResultCallback pageListener) {
        this(context, null, page, pageListener);
    }

    /**
     * 构造函数。
     *
     * @param context      上下文，如 Activity、View
     * @param attrs        属性集合
     * @param page         PPT 信息
     * @param pageListener 课程结果回调
     */
    public BasePageView(Context context, AttributeSet attrs, PageInfo page, ResultCallback pageListener) {
        this(context, attrs, 0, page, pageListener, null, null);
    }

    public BasePageView(Context context, PageInfo page, ResultCallback pageListener, OCSPageSaveModel pageSaveModel) {
        this(context, null, 0, page, pageListener, null, pageSaveModel);
    }

    /**
     * 构造函数。
     *
     * @param context      上下文，如 Activity、View
     * @param attrs        属性集合
     * @param defStyleAttr style 样式
     * @param page         PPT 信息
     * @param pageListener 课程结果回调
     * @param pageSaveModel      OCSPageSaveModel 数据型实例
     */
    public BasePageView(Context context, AttributeSet attrs, int defStyleAttr, PageInfo page, final ResultCallback pageListener,
                        OCSDynamicPanelInfo dynamicPanelInfo, OCSPageSaveModel pageSaveModel) {
        super(context, attrs, defStyleAttr);
        this.dynamicPanelInfo = dynamicPanelInfo;
        this.context = context;
        this.pageInfo = page;
        this.pageSaveModel = pageSaveModel;
        // Only onPermissionResult is forwarded, and a null listener from the caller is tolerated.
        // The field itself is therefore non-null and can be handed on to layers, result views and
        // extend pages.
        this.pageListener = new ResultCallback() {

            @Override
            public void onPermissionResult(int requestCode, int[] grantResult, Object otherInfo) {
                if (pageListener != null) {
                    pageListener.onPermissionResult(requestCode, grantResult, otherInfo);
                }
            }
        };

        originalAlphas = new HashMap<>();
        // Without a style, pageTriggers stays null; handleTimeTriggers, postInitialTriggers and
        // resetPage treat that as having no triggers.
        if (page != null && page.getStyle() != null) {
            this.pageTriggers = page.getStyle().getTriggers();
        }
        stateController = new TriggerActionRegistry(pageInfo);
        // Children are added bottom to top: background, slide layers, close button, then
        // watermark, so the watermark and close button sit above the layers. The whiteboard is
        // added later, when its load succeeds, so it is stacked above whatever children exist by
        // then.
        setupBackground();
        setupPageType();
        addExtendCloseButton();

        addWatermark();
    }


    /**
     * 设置底部的背景
     */
    private void setupBackground() {
        // A page inside a dynamic panel gets no background view at all.
        if (dynamicPanelInfo != null) {
            return;
        }

        // White is used when the page has no background info. When it has one, its colour replaces
        // the default even if empty, and an empty colour leaves the view uncoloured.
        String backgroundColor = "#FFFFFF";
        if (pageInfo != null && pageInfo.getBackground() != null) {
            backgroundUrl = pageInfo.getBackground().getUrl();
            backgroundColor = pageInfo.getBackground().getColor();
        }
        if (backgroundView == null) {
            backgroundView = new ImageView(getContext());
            LayoutParams params = new LayoutParams(
                    LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            backgroundView.setLayoutParams(params);
            backgroundView.setScaleType(ImageView.ScaleType.FIT_XY);
            addView(backgroundView);
        }

        if (!TextUtils.isEmpty(backgroundColor)) {
            backgroundView.setBackgroundColor(Color.parseColor(backgroundColor));
        }
        // The image is drawn over the colour; loadBackgroundImage runs again from onRefreshView.
        loadBackgroundImage();
    }

    /**
     * 按页面类型添加图层和白板。
     */
    private void setupPageType() {
        if (pageInfo == null) {
            return;
        }
        // NORMAL, EXTEND and QUESTION pages get their slide layers, and all but QUESTION also load
        // a whiteboard. SUMMARY pages get layers only, and INTRO and UNKNOWN pages add nothing.
        if (pageInfo.getType() == PageType.NORMAL || pageInfo.getType() == PageType.EXTEND || pageInfo.getType() == PageType.QUESTION) {
            addSlideLayers();
            if (pageInfo.getType() != PageType.QUESTION) {
                loadWhiteboard();
            }
        } else if (pageInfo.getType() == PageType.SUMMARY) {// 总结页
            addSlideLayers();
        } else if (pageInfo.getType() == PageType.INTRO) {// 介绍页

        } else if (pageInfo.getType() == PageType.UNKNOWN) {// 未知

        }
    }

    /**
     * 课时翻页的关闭按钮。
     */
    private void addExtendCloseButton() {
        if (pageInfo == null) {
            return;
        }

        // Only EXTEND pages get a close button, and they also get an opaque white background.
        boolean isExtendPage = PageType.EXTEND == pageInfo.getType();
        if (isExtendPage) {
            closeButton = new ImageView(context);
            // The button is square and sized like the watermark. It is pinned to the top right,
            // with the watermark padding as its top margin and a fixed 20 px right margin.
            int h = getResources().getDimensionPixelSize(R.dimen.ocs_watermark_width);
            int margin = getResources().getDimensionPixelSize(R.dimen.ocs_watermark_paddding);

            MarginLayoutParams layoutParam = new MarginLayoutParams(h, h);
            layoutParam.setMargins(0, margin, 20, 0);
            LayoutParams params = new LayoutParams(layoutParam);
            params.addRule(ALIGN_PARENT_RIGHT);
            params.addRule(ALIGN_PARENT_TOP);
            closeButton.setScaleType(ImageView.ScaleType.FIT_CENTER);
            closeButton.setLayoutParams(params);
            closeButton.setImageResource(R.drawable.ocs_btn_close_expand_selector);
            // Closing only hides the page and stops other audio. The page stays a child of its
            // parent and stays in that parent's extendPages, so switchExtendPage can show it
            // again.
            closeButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    setVisibility(View.GONE);
                    PagePlayerManager.getInstance().stopOtherAudio(null);
                }
            });
            addView(closeButton);
            setBackgroundColor(Color.WHITE);
        }
    }

    /**
     * 添加 PPT 图层信息
     */
    private void addSlideLayers() {
        if (pageInfo == null) {
            return;
        }

        ArrayList<SlideLayerInfo> layers = pageInfo.getSlideListInfo();
        // One OCSLayerView is created per slide layer, in list order. Later layers therefore stack
        // above earlier ones and win in the top-down gesture loops.
        for (int i = 0; i < layers.size(); i++) {
            SlideLayerInfo slideLayerInfo = layers.get(i);
            OCSLayerView layer = new OCSLayerView(context, slideLayerInfo, pageListener, pageInfo, dynamicPanelInfo, stateController,
                    this);
            addView(layer);
        }
    }

    /**
     * Recomputes layer visibility for duration triggers on every time update. First, each trigger
     * applied on the last pass is undone by inverting its layer actions: SHOW_LAYER hides and
     * HIDE_LAYER shows. Then each duration trigger with a non-zero time that is due, or due within
     * 300 ms, is applied again and recorded. After a backward seek past a trigger, the undo runs
     * but the re-apply does not, so its layers are flipped back. The caller must ensure
     * pageTriggers is non-null, which handleTimeTriggers does.
     */
    private void updateTimeTriggers(int time) {

        for (Trigger trigger : activeTimedTriggers) {
            List<Case> caseList = trigger.getCaseListInfo();
            if (caseList == null || caseList.size() == 0) {
                continue;
            }
            for (Case aCase : caseList) {
                List<TriggerAction> actions = aCase.getActionList();
                if (actions == null || actions.size() == 0) {
                    continue;
                }
                for (TriggerAction action : actions) {
                    if (action != null && action.getActionType() == TriggerActionType.SHOW_LAYER) {
                        setLayerVisible(action.getTargetId(), false);
                    } else if (action != null && action.getActionType() == TriggerActionType.HIDE_LAYER) {
                        setLayerVisible(action.getTargetId(), true);
                    }
                }
            }
        }
        activeTimedTriggers.clear();

        for (int i = 0; i < pageTriggers.size(); i++) {
            Trigger trigger = pageTriggers.get(i);
            TimeCondition condition = trigger.getTimeConditionInfo();

            if (condition != null) {
                // Trigger times are seconds from page start. With the page starting at 10 s and a
                // trigger at 5 s, triggerTime is 15000 ms. At 14800 ms the difference is 200, so
                // the trigger applies, and it keeps applying for every later time.
                double triggerTime = (condition.getTime() + pageInfo.getStartTime()) * 1000;

                if (condition.getTime() != 0 && condition.getType() == TimeConditionType.DURATION && (triggerTime - time <= 300)) {
                    setLayersVisibleByTriggers(trigger);
                    activeTimedTriggers.add(trigger);
                }
            }
        }
    }

    /**
     * Registers all page triggers with the shared ExpressionEngine, then schedules the cases of
     * triggers that run when the page appears: those with an APPEAR time condition or no time
     * condition. Duration and segment triggers are left to handleTimeTriggers, and DISAPPEAR
     * triggers to resetPage.
     */
    private void postInitialTriggers() {
        List<Trigger> triggerList = new ArrayList<>();
        if (pageTriggers != null && pageTriggers.size() > 0) {
            triggerList.addAll(pageTriggers);
            // The engine receives a new list, so changes to that list don't alter pageTriggers.
            ExpressionEngine.getInstance().setTriggers(triggerList);

            for (final Trigger trigger : pageTriggers) {
                // Triggers with observables run when a watched variable changes, through
                // SET_VARIABLE or VariableChangeListener, not when the page appears.
                boolean conditionTrigger = trigger.getObservables() != null && trigger.getObservables().size() > 0;

                if (conditionTrigger) {
                    continue;
                }

                TimeCondition condition = trigger.getTimeConditionInfo();
                if (condition != null) {
                    if (condition.getType() == TimeConditionType.APPEAR) {
                        // Posted 50 ms later with the view's own postDelayed rather than through
                        // handler. These runnables are therefore not in pendingRunnables, and
                        // resetPage doesn't remove them.
                        postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                runCases(trigger.getCaseListInfo());
                            }
                        }, 50);
                    }
                } else {
                    postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            runCases(trigger.getCaseListInfo());
                        }
                    }, 50);
                }
            }
        }
    }

    /**
     * Gathers effects from every layer each time it is called, so findEffectInfo always sees the
     * layers' current lists.
     */
    private List<OCSEffectInfo> getAllEffectInfos() {
        List<OCSEffectInfo> effectInfoList = new ArrayList<>();
        int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = getChildAt(i);
            if (child instanceof OCSLayerView) {
                effectInfoList.addAll(((OCSLayerView) child).getEffectInfos());
            }
        }

        return effectInfoList;
    }

    /**
     * Returns the first effect whose id matches, searching layers in child order, or null when
     * none does; effectId must be non-null.
     */
    private OCSEffectInfo findEffectInfo(String effectId) {
        List<OCSEffectInfo> effectInfoList = getAllEffectInfos();
        for (int i = 0; i < effectInfoList.size(); i++) {
            OCSEffectInfo effectInfo = effectInfoList.get(i);
            if (effectId.equals(effectInfo.getEffId())) {
                return effectInfo;
            }
        }
        return null;
    }

    /**
     * 向上查找所在的动态面板。
     *
     * @return ElementView
     */
    @SuppressLint("NewApi")
    private ElementView findPanelParent(View view) {
        // Walks up the parent chain recursively until an EleDynamicPanelView appears. Callers in
        // this class reach it only when dynamicPanelInfo is non-null, that is, when this page is a
        // panel's content.
        ViewParent parent = view.getParent();
        if (parent instanceof EleDynamicPanelView) {
            return (ElementView) parent;
        }
        return findPanelParent((View) parent);
    }

    /**
     * @param whiteBoardList 白板元素
     *
     * @return whiteBoardView 白板视图
     */
    private WhiteBoardView createWhiteBoard(ArrayList<WbElementInfo> whiteBoardList) {
        // By default the board is 960 by 720, centred in the design area; a 1280 by 720 design
        // size gives left 160 and top 0. A layout attribute overrides position and size and may
        // turn on auto adjust.
        int left = 0;
        int top = 0;
        int maxW = 0;
        int maxH = 0;
        boolean autoAdjust = false;
        if (whiteBoardLayout == null) {
            int width = ScreenAdapter.getInstance().getDesignWidth();
            int height = ScreenAdapter.getInstance().getDesignHeight();
            left = (width - 960) / 2;
            top = (height - 720) / 2;
            maxH = 720;// 白板最大高度
            maxW = 960;// 白板最大宽度
        } else {
            left = (int) whiteBoardLayout.getX();
            top = (int) whiteBoardLayout.getY();
            maxW = (int) whiteBoardLayout.getWidth();
            maxH = (int) whiteBoardLayout.getHeight();
            autoAdjust = whiteBoardLayout.getIsAutoAdjust();
        }
        // The bitmap pool from the saved page model is passed to the board when there is one;
        // otherwise the board gets null.
        SingleBitmapPool singleBitmapPool = null;
        if (pageSaveModel != null) {
            singleBitmapPool = pageSaveModel.mPool;
        }
        // Kept in a field so that leavePage, resetPage and updateWhiteboard can reach the board.
        whiteBoardView = new WhiteBoardView(context, whiteBoardList, left, top, maxW, maxH, autoAdjust,false,singleBitmapPool);
        return whiteBoardView;
    }

    /**
     * Each extend page is hidden and fully reset; this runs at the end of resetPage.
     */
    private void hideExtendPages() {
        for (BasePageView page : extendPages) {
            page.setVisibility(View.GONE);
            page.resetPage();
        }
    }

    /**
     * 加载白板数据
     */
    private void loadWhiteboard() {
        // Nothing is loaded for a page already left or without a whiteboard URL. pageInfo is
        // non-null here because setupPageType checks it before calling.
        if (pageLeft || TextUtils.isEmpty(pageInfo.getWhiteboardUrl())) {
            return;
        }

        whiteboardTask = new WhiteboardLoadTask(pageInfo.getWhiteboardUrl()) {
            @Override
            public void onSuccess(Object object) {
                super.onSuccess(object);
                // The load may finish after leavePage, so pageLeft is checked again before the
                // board is built and added.
                if (!pageLeft && object != null) {
                    ArrayList<WbElementInfo> whiteBoardList = (ArrayList<WbElementInfo>) object;
                    if (whiteBoardList != null && whiteBoardList.size() > 0) {
                        WhiteBoardView whiteBoardView = createWhiteBoard(whiteBoardList);
                        addView(whiteBoardView);
                    }
                }
            }
        };
        whiteboardTask.submit();
    }

    /**
     * 清除所有图层的内容
     */
    private void clearLayers(ViewGroup parent) {
        if (parent != null) {
            // Layers are cleared from the top child down.
            for (int i = parent.getChildCount() - 1; i >= 0; i--) {
                View child = parent.getChildAt(i);
                if (child instanceof OCSLayerView) {
                    ((OCSLayerView) child).clearAll();
                }
            }
        }
        if (evaluateResultView != null) {
            evaluateResultView.setVisibility(GONE);
        }
        // Media players are released for normal pages and for panel content without a status; a
        // panel page with a status keeps them.
        if (dynamicPanelInfo == null || TextUtils.isEmpty(dynamicPanelInfo.status)) {
            PagePlayerManager.getInstance().releaseMediaPlayers();
        }
        SuperMenuManager.hideFloatWindow();
    }

    /**
     * Static pass-throughs like this one let runnables and the helper classes in this package
     * reach private members of a given page.
     */
    public static void resetView(BasePageView view) {
        view.resetPlayer();
    }


    public static Context getPageContext(BasePageView view) {
        return view.context;
    }

    /**
     * Shows or hides every layer whose view id equals viewId. Base layers never change, and a null
     * id does nothing.
     */
    private void setLayerVisible(String viewId, boolean visible) {
        if (viewId == null) {
            return;
        }

        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child != null && child instanceof OCSLayerView && viewId.equals(((OCSLayerView) child).getViewId()) && !((OCSLayerView) child).isBaseLayer()) {
                ((OCSLayerView) child).setVisible(visible);
            }
        }
    }

    /**
     * Works like setLayerVisible, but on every non-base layer.
     */
    private void setAllLayersVisible(boolean visible) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child != null && child instanceof OCSLayerView && !((OCSLayerView) child).isBaseLayer()) {
                ((OCSLayerView) child).setVisible(visible);
            }
        }
    }

    /**
     * 按动作设置图层的显示和隐藏。
     *
     * @param actions 触发器动作
     */
    private void setLayersVisibleByActions(ArrayList<TriggerAction> actions) {
        if (actions == null || actions.size() == 0) {
            return;
        }

        // Only the four layer action types are applied; every other action in the list is ignored
        // here.
        for (int i = 0; i < actions.size(); i++) {
            TriggerAction action = actions.get(i);

            TriggerActionType type = action.getActionType();
            if (type == TriggerActionType.SHOW_LAYER) {
                setLayerVisible(action.getTargetId(), true);
            } else if (type == TriggerActionType.HIDE_LAYER) {
                setLayerVisible(action.getTargetId(), false);
            } else if (type == TriggerActionType.SHOW_ALL_LAYERS) {
                setAllLayersVisible(true);
            } else if (type == TriggerActionType.HIDE_ALL_LAYERS) {
                setAllLayersVisible(false);
            }
        }
    }

    /**
     * 按触发器所有 case 中的图层动作设置图层的显示和隐藏。
     */
    private void setLayersVisibleByTriggers(Trigger trigger) {
        if (trigger == null) {
            return;
        }

        // Null or empty case lists and null cases are skipped. Case conditions are not evaluated;
        // only the cases' layer actions are applied.
        ArrayList<Case> caseList = trigger.getCaseListInfo();
        if (caseList == null || caseList.size() <= 0) {
            return;
        }

        for (int j = 0; j < caseList.size(); j++) {
            Case trigCase = caseList.get(j);
            if (trigCase == null) {
                continue;
            }

            ArrayList<TriggerAction> actionList = trigCase.getActionList();
            setLayersVisibleByActions(actionList);
        }
    }

    private void refreshViews()  {
        refreshChildren(this);
    }

    /**
     * Depth-first over the whole view tree. Each ReadyCallback child is told it is ready before
     * its own children are visited, and drag-drop layouts reset their child layouts after their
     * subtree.
     */
    private void refreshChildren(ViewGroup viewGroup) {
        for (int i = 0; i < viewGroup.getChildCount(); i++) {
            View child = viewGroup.getChildAt(i);
            if (child instanceof ReadyCallback) {
                ((ReadyCallback) child).onReady();
            }

            if (child instanceof ViewGroup) {
                refreshChildren((ViewGroup) child);
            }

            if (child instanceof EleDragDropLayout) {
                ((EleDragDropLayout) child).resetChildLayouts();
            }
        }
    }

    public static OCSEvaluateResultView getEvaluateResultView(BasePageView view) {
        return view.evaluateResultView;
    }

    /**
     * Replays the result view's entry with a zero origin and the last flag false; onRefreshView
     * uses it.
     */
    private void refreshEvaluateResult() {
        if (evaluateResultView != null) {
            evaluateResultView.playEnterAnimation(0, 0, 0, false);
        }
    }

    /**
     * Online, a value that isn't a full URL is first turned into a media path and then loaded
     * asynchronously. Offline, the file is read from the current lesson's media folder and
     * decoded, sampled to the scaled screen size; without a folder nothing is loaded. Any
     * exception is printed and the background keeps its colour.
     */
    private void loadBackgroundImage() {
        int viewW = ScreenAdapter.getInstance().getScaledWidth();
        int viewH = ScreenAdapter.getInstance().getScaledHeight();

        try {
            if (!TextUtils.isEmpty(backgroundUrl)) {
                if (PlayerBusiness.getInstance().isOnline()) {
                    if (!UrlCheck.isUrl(backgroundUrl)) {
                        backgroundUrl = MediaPathUtils.toMediaPath(backgroundUrl);
                    }

                    ImageLoader.loadUrl(MediaPathUtils.toMediaPath(backgroundUrl), backgroundView);
                } else {
                    String folder = "";
                    LessonItem lesson = PlayerBusiness.getInstance().getCurrentLesson();
                    if (lesson != null) {
                        folder = lesson.mMediaPath;
                    }
                    if (!TextUtils.isEmpty(folder)) {
                        Bitmap bitmap = BitmapUtils.decodeSampledFile(folder + "/" + backgroundUrl, viewW, viewH);
                        backgroundView.setImageBitmap(bitmap);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static Map getMediaPlayingStates(BasePageView view) {
        return view.mediaPlayingStates;
    }

    public static OCSDynamicPanelInfo getDynamicPanelInfo(BasePageView view) {
        return view.dynamicPanelInfo;
    }

    public static ElementView findPanelParentFor(BasePageView page, View view) {
        return page.findPanelParent(view);
    }

    public static TriggerActionRegistry getStateController(BasePageView view) {
        return view.stateController;
    }

    public static OCSLayerView getCurrentLayer(BasePageView view) {
        return view.currentLayer;
    }

    public static List getPageTriggers(BasePageView view) {
        return view.pageTriggers;
    }

    public static void executeActionsFor(BasePageView view, List actions, boolean isCurrentTime) {
        view.executeActions(actions, isCurrentTime);
    }

    /**
     * 添加水印
     */
    private void addWatermark() {
        // A watermark is added only while a lesson is current, and never to panel content or
        // EXTEND pages.
        LessonItem lesson = PlayerBusiness.getInstance().getCurrentLesson();
        if (lesson == null) {
            return;
        }

        if (dynamicPanelInfo != null) {
            return;
        }

        if (pageInfo != null && PageType.EXTEND == pageInfo.getType()) {
            return;
        }

        watermarkView = new WatermarkView(getContext());
        addView(watermarkView);
    }

    /**
     * Replays a recorded CHANGE_STATE action. It finds the target, falling back to the enclosing
     * panel when the id is this panel's own, applies the state and runs that panel's state
     * trigger. Targets that aren't dynamic panels are ignored.
     */
    private void applyStateAction(TriggerAction action) {
        if (action == null) {
            return;
        }

        ElementView element = findChildView(action.getTargetId());

        if (element == null && dynamicPanelInfo != null && action.getTargetId().equals(dynamicPanelInfo.id)) {
            element = findPanelParent(this);
        }

        if (element instanceof EleDynamicPanelView) {
            ((EleDynamicPanelView) element).applyState(action.getStateName());

            Trigger panelTrigger = ExpressionEngine.getInstance().findElementTrigger(element.getViewId(), "state");
            if (panelTrigger != null) {
                executeTrigger(element, panelTrigger, currentLayer);
            }
        }
    }

    public static WhiteBoardView createWhiteBoardFor(BasePageView view, ArrayList<WbElementInfo> whiteBoardList) {
        return view.createWhiteBoard(whiteBoardList);
    }

    public static boolean isPageLeft(BasePageView view) {
        return view.pageLeft;
    }

    public static void runCasesFor(BasePageView view, List<Case> cases) {
        view.runCases(cases);
    }

    /**
     * Runs cases with no trigger time and isCurrentTime true; appear and disappear triggers use
     * this form.
     */
    private void runCases(List<Case> cases) {
        runCasesAt(cases, -1, true);
    }

    /**
     * Walks an if / else-if chain, where doElse is true when the previous case ran. A case without
     * else and without an expression always runs. An else-enabled case is considered only when the
     * previous case did not run, while a case without else is always considered. A considered case
     * with an expression runs if a layer's evaluateCondition returns true. With cases [if x, else
     * if y, else] and x false: the first case doesn't run, y is evaluated, and if y is false the
     * bare else runs.
     */
    private void runCasesAt(List<Case> cases, long time, boolean isCurrentTime) {
        boolean doElse = true;
        for (int j = 0; j < cases.size(); j++) {
            Case c = cases.get(j);
            boolean elseFlag = !c.getElseEnabled();
            CompositeExpression exp = c.getCompositeExpressionInfo();
            boolean hasExpression = exp != null && exp.getExpressionListInfo().size() > 0;

            boolean satisfiedCondition = elseFlag && !hasExpression;
            if (satisfiedCondition) {
                runCaseAt(null, c, false, isCurrentTime, time);
                doElse = true;
            } else if (!doElse || elseFlag) {
                if (hasExpression) {
                    for (int i = 0; i < getChildCount(); i++) {
                        View view = getChildAt(i);
                        if (view instanceof OCSLayerView) {
                            // Layers are asked in child order, and the first true result stops the
                            // loop. If every layer returns false, doElse ends false and later else
                            // cases get their turn.
                            doElse = ((OCSLayerView) view).evaluateCondition(exp);
                            if (doElse) {
                                break;
                            }
                        }
                    }
                    if (doElse) {
                        runCaseAt(null, c, false, isCurrentTime, time);
                    }
                } else {
                    doElse = true;
                    runCaseAt(null, c, false, isCurrentTime, time);
                }
            }
        }
    }

    /**
     * 按当前时间处理时长和分段类型的时间触发器。
     */
    private void handleTimeTriggers(int time) {
        if (pageTriggers == null || pageTriggers.size() == 0) {
            return;
        }

        // Recorded state actions later than time are dropped first, so a backward seek forgets
        // panel states that were set later in the page.
        stateController.removeActionsAfter(time);
        Trigger maxTrigger = null;

        for (int i = 0; i < pageTriggers.size(); i++) {
            Trigger trigger = pageTriggers.get(i);
            TimeCondition condition = trigger.getTimeConditionInfo();

            if (condition != null && condition.getType() == TimeConditionType.DURATION) {
                // With the page starting at 12 s and a trigger at 3 s, triggerTime is 15000 ms; at
                // time 14800 the delta is 200.
                double triggerTime = (condition.getTime() + pageInfo.getStartTime()) * 1000;
                double delta = triggerTime - time;

                // A zero-time duration trigger fires once when the playhead is at its time or up
                // to one second past it. With the page starting at 12 s, a time of 12400 gives
                // delta -400 and fires, while 13200 gives -1200 and doesn't. Its cases run with
                // the tick time as the trigger time.
                if (condition.getTime() == 0 && delta <= 0 && delta > -1000) {
                    if (firedTriggerIds != null && !firedTriggerIds.contains(trigger.getTrigerId())) {
                        firedTriggerIds.add(trigger.getTrigerId());
                        if (trigger.getCaseListInfo() != null) {
                            runCasesAt(trigger.getCaseListInfo(), time, false);
                        }
                        continue;
                    }
                }

                // A non-zero trigger fires once in the 300 ms before it is due, for example at
                // 14800 with triggerTime 15000. It is also recorded so updateTimeTriggers manages
                // its layers.
                if (condition.getTime() != 0 && delta >= 0 && delta < 300) {
                    if (firedTriggerIds != null && !firedTriggerIds.contains(trigger.getTrigerId())) {
                        activeTimedTriggers.add(trigger);
                        firedTriggerIds.add(trigger.getTrigerId());
                        executeTrigger(null, trigger, currentLayer);
                        continue;
                    }
                }

                // When the playhead is a second or more before any duration trigger, the whole
                // fired list is cleared, so a rewind lets every trigger fire again.
                if (delta >= 1000) {
                    if (firedTriggerIds != null && firedTriggerIds.size() > 0) {
                        firedTriggerIds.clear();
                    }
                }
            } else if (condition != null && condition.getType() == TimeConditionType.SEGMENT) {
                double triggerTime = (condition.getTime() + pageInfo.getStartTime()) * 1000;
                double delta = time - triggerTime;

                // Among segment triggers already passed, the one with the latest time is kept.
                // With segments at 2 s and 5 s on a page starting at 0, a time of 6000 picks the 5
                // s segment.
                if (delta > 0 && (maxTrigger == null || maxTrigger.getTimeConditionInfo().getTime() < condition.getTime())) {
                    maxTrigger = trigger;
                }
            }
        }

        // The chosen segment sets layer visibility, and the state actions recorded for it are
        // applied again. When no segment has passed yet, setLayersVisibleByTriggers returns at
        // once.
        setLayersVisibleByTriggers(maxTrigger);
        List<TriggerAction> actions = stateController.getActionsFor(maxTrigger, time);
        if (actions != null) {
            for (int i = 0; i < actions.size(); i++) {
                TriggerAction action = actions.get(i);
                applyStateAction(action);
            }
        }

        // Runs last, so its undo and re-apply pass also covers the triggers just added to
        // activeTimedTriggers.
        updateTimeTriggers(time);
    }

    /**
     * 当前页 progress 发生变化。
     *
     * @param progress 进度
     */
    @Override
    public void onProgress(int progress) {
        super.onProgress(progress);

        // While the controller isn't ready, the time update is posted with the controller's
        // current position rather than the progress value.
        if (!PlaybackController.getInstance().isReady()) {
            post(new Runnable() {
                @Override
                public void run() {
                    onTimeChanged(PlaybackController.getInstance().getCurrentPosition());
                }
            });
        }
    }

    public void pauseLayers() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof OCSLayerView) {
                ((OCSLayerView) child).pauseAnimations();
            }
        }
    }

    /**
     * 执行触发器的动作
     *
     * @param actions 动作
     * @param isCurrentTime 是否按当前播放时间执行
     */
    private void executeActions(List<TriggerAction> actions, final boolean isCurrentTime) {
        runActions(actions, isCurrentTime, -1);
    }

    /**
     * Consumes actions from the front of the list, one per call, and recurses for the rest, so the
     * list ends up empty; callers pass a copy or a list they own. Each action either acts at once
     * or builds postRunnable, which is posted on handler after the action's delay. PLAY_MEDIA,
     * PLAY_AUDIO_EFFECT, CHANGE_STATE, SET_ELEMENT_PROPERTY and a resolved GO_TO always go through
     * the handler. Even with zero delay, they run after the immediate actions that follow them.
     * triggerTime is -1 except for cases run from handleTimeTriggers.
     */
    private void runActions(List<TriggerAction> actions, final boolean isCurrentTime, final long triggerTime) {
        if (actions.size() == 0) {
            return;
        }
        // Removing the head is what advances the chain; SetPropertyTask later resumes from this
        // same list.
        final TriggerAction action = actions.remove(0);
        ElementView element = findChildView(action.getTargetId());
        final TriggerActionType type = action.getActionType();
        Logger.debug("executeActions:" + type.toString());
        double delayTime = action.getDelayTime();
        // Stays null for actions handled immediately; only a non-null runnable is posted below.
        Runnable postRunnable = null;
        if (type == TriggerActionType.OPEN_URL) {
            final String url = action.getUrl();

            if (!TextUtils.isEmpty(url)) {
                // URLs not starting with http are opened with an ACTION_VIEW intent after the
                // player is reset, immediately and whatever the delay. http and https URLs open in
                // the in-app browser with sensor orientation.
                if (!url.startsWith("http")) {
                    if (context != null) {
                        resetPlayer();
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        context.startActivity(intent);
                    }
                } else {
                    final WebBrowserOptions options = new WebBrowserOptions.WebBrowserOptionsBuilder().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR).build();
                    if (delayTime > 0) {
                        postRunnable = new Runnable() {
                            @Override
                            public void run() {
                                resetView(BasePageView.this);
                                HJWebBrowserSDK.getInstance().start(getPageContext(BasePageView.this), url, options);
                            }
                        };
                    } else {
                        resetPlayer();
                        HJWebBrowserSDK.getInstance().start(context, url, options);
                    }
                }
            }
        } else if (type == TriggerActionType.CHANGE_VISIBILITY) {
            if (element != null) {
                String effectId = action.getEffectId();
                if (!TextUtils.isEmpty(effectId)) {
                    OCSEffectInfo effectInfo = findEffectInfo(effectId);
                    if (element != null && effectInfo != null) {
                        List<OCSEffectInfo> effectInfos = new ArrayList<>(1);
                        // The action's delay becomes the effect's start delay, so this action is
                        // delayed through the effect rather than through the handler.
                        effectInfo.setStartDelay((long) action.getDelayTime());
                        effectInfos.add(effectInfo);
                        element.addEffects(effectInfos);
                        EffectActionType effectAction = effectInfo.getAction();
                        int effectType = effectInfo.getType();
                        // For a fade or zoom effect of type 1 on a dynamic panel, the panel is
                        // also paused.
                        if ((effectAction == EffectActionType.FADE || effectAction == EffectActionType.ZOOM) && effectType == 1) {
                            if (element instanceof EleDynamicPanelView) {
                                ((EleDynamicPanelView) element).pausePanel();
                            }
                        }
                    }
                }
            }
        } else if (type == TriggerActionType.GO_TO) {
            final String toLessonId = action.getStoryId();
            final String toPageId = action.getPageId();

            LessonInfo info = PlayerBusiness.getInstance().getLessonInfo();
            StoryInfo toStory = null;
            int pageIndex = 0;
            // GO_TO has two paths. A different story is pushed at the target page. The current
            // story, or a single-story lesson whose target story isn't found, moves within current
            // playback.
            String currentStoryId = StoryNavigator.getInstance().getCurrentStory().storyId;
            if (info != null) {
                long startTime = 0;
                if (info.getStoryInfoMap().get(toLessonId) != null) {
                    toStory = info.getStoryInfoMap().get(toLessonId);
                }

                // Looks up the target page in the target story; if it isn't found, index 0 and
                // start time 0 are used.
                if (toStory != null && toLessonId != null && !toLessonId.equals(currentStoryId)) {
                    // 跳转到其他章节
                    for (int i = 0; i < toStory.getPageList().size(); i++) {
                        PageInfo page = toStory.getPageList().get(i);
                        if (toPageId.equals(page.getPageId())) {
                            pageIndex = i;
                            startTime = (long) page.getStartTime();
                            break;
                        }
                    }

                    // Page start times are seconds, and the pushed time is milliseconds after
                    // truncation: 45.6 s becomes 45 and is pushed as 45000.
                    final long newStartTime = startTime * 1000;
                    final int newPageIndex = pageIndex;
                    final String currentStoryTmpId = toLessonId;
                    postRunnable = new Runnable() {
                        @Override
                        public void run() {
                            StoryNavigator.getInstance().popStory();
                            StoryNavigator.getInstance().pushStory(currentStoryTmpId, newPageIndex, newStartTime);
                            // After the story switch, the listener is notified with code 1011.
                            pageListener.onPermissionResult(1011, null, null);
                        }
                    };
                } else if ((toStory == null && info.getStoryInfoMap().size() == 1) || (toLessonId != null && toLessonId.equals(currentStoryId))) {
                    // 同一章节内跳转
                    for (Map.Entry<String, StoryInfo> entry : info.getStoryInfoMap().entrySet()) {
                        // Every story is searched. The break leaves only the page loop, so if
                        // several stories hold the page id, the last match sets postRunnable.
                        StoryInfo story = entry.getValue();

                        for (int i = 0; i < story.getPageList().size(); i++) {
                            PageInfo page = story.getPageList().get(i);
                            if (toPageId.equals(page.getPageId())) {
                                pageIndex = i;
                                final int pIndex = pageIndex;
                                postRunnable = new Runnable() {
                                    @Override
                                    public void run() {
                                        // With media, playback seeks to the page's start time on
                                        // the timeline; without media, the index change is
                                        // dispatched directly.
                                        if (PlayerBusiness.getInstance().hasMedia()) {
                                            PageTiming timing = PlayerBusiness.getInstance().getPageRange(pIndex);
                                            int startTime = timing.startTime;
                                            PlaybackController.getInstance().seekTo(startTime);
                                        } else {
                                            DisplayDispatcher.getInstance().dispatchIndexChanged(pIndex);
                                        }
                                    }
                                };
                                break;
                            }
                        }
                    }
                }
            }
        } else if (type == TriggerActionType.PLAY_VISUAL_EFFECT) {

            String effectId = action.getEffectId();

            OCSEffectInfo effectInfo = findEffectInfo(effectId);

            // When no element carries the id but it is this panel page's own id, the enclosing
            // panel becomes the target. It also supplies the effect if the layers don't have it.
            if (element == null && dynamicPanelInfo != null) {
                if (action.getTargetId().equals(dynamicPanelInfo.id)) {
                    element = findPanelParent(this);

                    if (effectInfo == null) {
                        effectInfo = ((EleDynamicPanelView) element).getEffectById(effectId);
                    }
                }
            }

            if (element != null && effectInfo != null) {
                if (isCurrentTime) {
                    // Live effects are positioned 500 ms before the current position, but never
                    // before the page start. A page start of 30 s and a position of 30200 give
                    // 29700, which is raised to 30000.
                    int endTime = PlaybackController.getInstance().getCurrentPosition() - 500;
                    if (endTime < pageInfo.getStartTime() * 1000) {
                        endTime = (int) (pageInfo.getStartTime() * 1000);
                    }
                    effectInfo.setCurrentTime(endTime);
                } else if (triggerTime >= 0) {
                    effectInfo.setCurrentTime(triggerTime);
                }
                final List<OCSEffectInfo> effectInfos = new ArrayList<>(1);
                effectInfos.add(effectInfo);
                if (delayTime > 0) {
                    final ElementView finalElement = element;
                    postRunnable = new Runnable() {
                        @Override
                        public void run() {
                            finalElement.addEffects(effectInfos);
                        }
                    };
                } else {
                    element.addEffects(effectInfos);
                }
            }
        } else if (type == TriggerActionType.PLAY_MEDIA) {
            final int playType = action.getPlayType();
            final ElementView target = element;
            // Before acting, the runnable stores whether the element was playing in
            // mediaPlayingStates for applyHoverActions. Audio maps play types 1, 2 and 3 to start,
            // prepare and pause; video maps 1 to start and both 2 and 3 to prepare.
            postRunnable = new Runnable() {
                @Override
                public void run() {
                    if (target instanceof EleAudioView) {
                        boolean isPlaying = ((EleAudioView) target).isPlaying();
                        mediaPlayingStates.put(action.getTargetId(), isPlaying);
                        if (playType == 1) {
                            ((EleAudioView) target).start();
                        } else if (playType == 2) {
                            ((EleAudioView) target).prepare();
                        } else if (playType == 3) {
                            ((EleAudioView) target).pause();
                        }
                    } else if (target instanceof EleVideoView) {
                        boolean isPlaying = ((EleVideoView) target).isPlaying();
                        mediaPlayingStates.put(action.getTargetId(), isPlaying);
                        if (playType == 1) {
                            ((EleVideoView) target).start();
                        } else if (playType == 2) {
                            ((EleVideoView) target).prepare();
                        } else if (playType == 3) {
                            ((EleVideoView) target).prepare();
                        }
                    }
                }
            };
        } else if (type == TriggerActionType.PLAY_AUDIO_EFFECT) {
            postRunnable = new Runnable() {
                @Override
                public void run() {
                    PagePlayerManager.getInstance().playAudio(action.getRes());
                }
            };
        } else if (type == TriggerActionType.PLAY_MAIN_MEDIA) {
            // Set before the checks below, so it stays set even when the start is refused.
            OCSPlayerView.skipAutoPause = true;
            if (delayTime > 0) {
                postRunnable = new Runnable() {
                    @Override
                    public void run() {
                        int index = PlayerBusiness.getInstance().getCurrentPageIndex();
                        int currentTime = PlaybackController.getInstance().getCurrentPosition();
                        PageTiming timing = PlayerBusiness.getInstance().getPageRange(index);
                        PageInfo pageInfo = PlayerBusiness.getInstance().getPage(index);
                        // Starting is refused near the end of a page that can't be skipped. If the
                        // current page can't go forward or skipping is prohibited, and the
                        // playhead is within 100 ms of the page end, a toast is shown instead.
                        // With an end of 60000 and a position of 59950 the gap is 50, so the start
                        // is refused.
                        boolean validate = timing != null && pageInfo != null && (!PlayerBusiness.getInstance().canGoForward(pageInfo) || PlayerBusiness.getInstance().isSkipProhibited(index));
                        if (validate) {
                            int delta = 100;
                            if (timing.endTime - currentTime <= delta) {
                                DialogUtils.showShortToast(getContext(), getResources().getString(R.string.ocs_prohibit_msg));
                                return;
                            }
                        }

                        PagePlayerManager.getInstance().stopOtherAudio(null);
                        PlaybackController.getInstance().sendStart();
                        PlaybackController.getInstance().playMode = 1;
                    }
                };
            } else {
                int index = PlayerBusiness.getInstance().getCurrentPageIndex();
                int currentTime = PlaybackController.getInstance().getCurrentPosition();
                PageTiming timing = PlayerBusiness.getInstance().getPageRange(index);
                PageInfo pageInfo = PlayerBusiness.getInstance().getPage(index);
                boolean validate = timing != null && pageInfo != null && (!PlayerBusiness.getInstance().canGoForward(pageInfo) || PlayerBusiness.getInstance().isSkipProhibited(index));
                if (validate) {
                    int delta = 100;
                    if (timing.endTime - currentTime <= delta) {
                        DialogUtils.showShortToast(getContext(), getResources().getString(R.string.ocs_prohibit_msg));
                        // This return leaves runActions itself, so the remaining actions of this
                        // chain are not run; in the delayed branch the same check only ends the
                        // runnable.
                        return;
                    }
                }

                PagePlayerManager.getInstance().stopOtherAudio(null);
                PlaybackController.getInstance().sendStart();
                PlaybackController.getInstance().playMode = 1;
            }
        } else if (type == TriggerActionType.PAUSE_MAIN_MEDIA) {
            if (delayTime > 0) {
                postRunnable = new Runnable() {
                    @Override
                    public void run() {
                        PlaybackController.getInstance().sendPlayPause();
                    }
                };
            } else {
                PlaybackController.getInstance().sendPlayPause();
            }
        } else if (type == TriggerActionType.CHANGE_STATE) {
            final ElementView finalElement = element;

            // Always deferred. The target is resolved when the runnable runs, with the enclosing
            // panel standing in for this panel page's own id. A changed state is applied, recorded
            // in the state controller, and the panel's state trigger runs. An unchanged state is
            // still recorded when the action is live.
            postRunnable = new Runnable() {
                @Override
                public void run() {
                    ElementView innerElement = finalElement;
                    if (innerElement == null && dynamicPanelInfo != null
                            && action.getTargetId().equals(dynamicPanelInfo.id)) {
                        innerElement = findPanelParent(BasePageView.this);
                    }

                    if (innerElement instanceof EleDynamicPanelView) {
                        EleDynamicPanelView panelView = (EleDynamicPanelView) innerElement;
                        String state = panelView.getCurrentStatus();

                        if (!action.getStateName().equals(state)) {
                            panelView.applyState(action.getStateName());

                            // A live action without delay is recorded with addActionToTarget, any
                            // other with addActionNow; handleTimeTriggers later asks the
                            // controller for actions through getActionsFor.
                            if (isCurrentTime && action.getDelayTime() == 0) {
                                getStateController(BasePageView.this).addActionToTarget(panelView.getViewId(), action);
                            } else {
                                getStateController(BasePageView.this).addActionNow(panelView.getViewId(), action);
                            }

                            Trigger panelTrigger = ExpressionEngine.getInstance().findElementTrigger(innerElement.getViewId(), "state");
                            if (panelTrigger != null) {
                                executeTrigger(innerElement, panelTrigger, currentLayer);
                            }
                        } else if (isCurrentTime) {
                            // 当前时间面板和状态相同
                            getStateController(BasePageView.this).addActionToTarget(panelView.getViewId(), action);
                        }
                    }
                }
            };
        } else if (type == TriggerActionType.SET_VARIABLE) {
            String sourceId = action.getSourceId();
            String sourceProperty = action.getSourceProperty();
            // By default the value is the action's value evaluated as text, and counts as a
            // variable reference when that text names one. A source id overrides it: with a source
            // property, the value is that element's property and is not a variable; without one,
            // it is that variable's current value.
            String value = ExpressionEngine.getInstance().evaluateText(action.getValue(), null);
            boolean isVariable = ExpressionEngine.getInstance().hasVariable(action.getValue());
            if (!TextUtils.isEmpty(sourceId)) {
                if (!TextUtils.isEmpty(sourceProperty)) {
                    ElementView sourceView = findChildView(sourceId);
                    value = ExpressionEngine.getInstance().getElementProperty((View) sourceView, action.getSourceProperty());
                    isVariable = false;
                } else {
                    value = ExpressionEngine.getInstance().getVariableValue(sourceId);
                }
            }

            String targetId = action.getTargetId();

            // setVariable returns the triggers that observe the variable. They run now, or after
            // the delay, with the current layer.
            final List<Trigger> triggers = ExpressionEngine.getInstance().setVariable(targetId, value, isVariable);

            if (triggers != null && triggers.size() > 0) {
                if (delayTime > 0) {
                    postRunnable = new Runnable() {
                        @Override
                        public void run() {
                            for (int i = 0; i < triggers.size(); i++) {
                                Trigger trigger = triggers.get(i);
                                executeTrigger(null, trigger, currentLayer);
                            }
                        }
                    };
                } else {
                    for (int i = 0; i < triggers.size(); i++) {
                        Trigger trigger = triggers.get(i);
                        executeTrigger(null, trigger, currentLayer);
                    }
                }
            }
        } else if (type == TriggerActionType.SET_ELEMENT_PROPERTY) {
            String targetId = action.getTargetId();
            String targetProperty = action.getTargetProperty();
            String sourceId = action.getSourceId();

            // The chain pauses here: the task is posted, and the remaining actions resume from its
            // InputChangeListener rather than from the recursion at the end.
            postRunnable = new SetPropertyTask(this, action, targetId, sourceId, targetProperty, actions, isCurrentTime);
        } else if (type == TriggerActionType.RESCISSION_SKIP_PAGE) {
            String storyId = action.getStoryId();
            String pageId = action.getPageId();
            List<PageInfo> pageInfoList = null;
            int index = -1;
            LessonInfo info = PlayerBusiness.getInstance().getLessonInfo();
            if (info != null && info.getStoryInfoMap() != null) {

                // In a single-story lesson, the navigator's pages and story id are used and the
                // action's story id is ignored; otherwise the named story's pages are searched. An
                // unknown page leaves index -1, which is still passed to removeStoryPage.
                if (info.getStoryInfoMap().size() == 1) {
                    pageInfoList = StoryNavigator.getInstance().getPages();
                    storyId = StoryNavigator.getInstance().getCurrentStory().storyId;
                } else if (info.getStoryInfoMap().size() > 1) {
                    if (info.getStoryInfoMap().get(storyId) != null) {
                        StoryInfo storyInfo = info.getStoryInfoMap().get(storyId);
                        pageInfoList = storyInfo.getPageList();
                    }
                }

                if (pageInfoList != null) {
                    for (int j = 0; j < pageInfoList.size(); j++) {
                        if (pageId.equals(pageInfoList.get(j).getPageId())) {
                            index = j;
                            break;
                        }
                    }
                }

                PlayerBusiness.getInstance().removeStoryPage(storyId, index);
            }
        } else if (type == TriggerActionType.SHOW_LAYER) {
            final String layerId = action.getTargetId();
            if (delayTime > 0) {
                postRunnable = new Runnable() {
                    @Override
                    public void run() {
                        setLayerVisible(layerId, true);
                    }
                };
            } else {
                setLayerVisible(layerId, true);
            }
        } else if (type == TriggerActionType.HIDE_LAYER) {
            final String layerId = action.getTargetId();
            if (delayTime > 0) {
                postRunnable = new Runnable() {
                    @Override
                    public void run() {
                        setLayerVisible(layerId, false);
                    }
                };
            } else {
                setLayerVisible(layerId, false);
            }
        } else if (type == TriggerActionType.SHOW_ALL_LAYERS) {
            if (delayTime > 0) {
                postRunnable = new Runnable() {
                    @Override
                    public void run() {
                        setAllLayersVisible(true);
                    }
                };
            } else {
                setAllLayersVisible(true);
            }
        } else if (type == TriggerActionType.HIDE_ALL_LAYERS) {
            if (delayTime > 0) {
                postRunnable = new Runnable() {
                    @Override
                    public void run() {
                        setAllLayersVisible(false);
                    }
                };
            } else {
                setAllLayersVisible(false);
            }
        } else if (type == TriggerActionType.RESTUDY) {
            if (pageListener != null) {
                if (delayTime > 0) {
                    postRunnable = new Runnable() {
                        @Override
                        public void run() {
                            pageListener.onPermissionResult(1010, null, null);
                        }
                    };
                } else {
                    pageListener.onPermissionResult(1010, null, null);
                }
            }
        } else if (type == TriggerActionType.RESET_PAGES_AND_GO_TO) {
            // Leaves the page first. Then it clears barrages and, for each listed page, drops
            // cached state, marks skipping prohibited, removes its barrage and clears drag-drop
            // results. The first id is the page to go to: playback seeks to its start and this
            // page is entered again. All of this runs immediately, whatever the delay.
            leavePage();
            List<String> pageIds = action.getIds();
            BarrageManager.getInstance().setBarrages(null);
            if (pageIds != null && pageIds.size() > 0) {
                String gotoPageId = pageIds.get(0);
                for (int i = 0; i < pageIds.size(); i++) {
                    String resetPageId = pageIds.get(i);
                    PageStateCache.getInstance().removePage(resetPageId);
                    PlayerBusiness.getInstance().markSkipProhibited(resetPageId);
                    BarrageManager.getInstance().removeBarrage(resetPageId);
                    DragDropController.clearExerciseResults(resetPageId);
                }

                int index = PlayerBusiness.getInstance().getPageIndexById(gotoPageId);
                PageTiming timing = PlayerBusiness.getInstance().getPageRange(index);
                if (timing != null) {
                    int starTime = timing.startTime;
                    PlaybackController.getInstance().seekTo(starTime);
                }
                clearAnimation();
                enterPage();
            }
        }

        // The delay is used as milliseconds. The runnable is recorded so resetPage can remove it
        // if it hasn't run yet.
        if (postRunnable != null) {
            handler.postDelayed(postRunnable, (long) action.getDelayTime());
            pendingRunnables.add(postRunnable);
        }

        // SET_ELEMENT_PROPERTY 的后续动作由其回调继续执行
        if (type != TriggerActionType.SET_ELEMENT_PROPERTY) {
            // Recursion continues with the shrunken list and the same timing; an empty list ends
            // it at the top.
            runActions(actions, isCurrentTime, triggerTime);
        }
    }

    @Override
    public void clearAnimation() {
        // Replaces View.clearAnimation with clearing each layer; RESET_PAGES_AND_GO_TO calls it
        // before entering the page again.
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof OCSLayerView) {
                ((OCSLayerView) child).clear();
            }
        }
    }

    /**
     * Entry point for playback time. The page index at that time is tracked across calls, and on
     * the tick where it changes, a page that records its leaving state skips that one tick.
     * Triggers and layer seeks run only when the index equals pageNumber minus 1, so page number 3
     * matches index 2.
     */
    public void onTimeChanged(int time) {
        int pageIndex = PlayerBusiness.getInstance().getPageIndexAtTime(time);

        boolean pageIndexChanged = lastPageIndex != pageIndex;
        if (pageIndexChanged) {
            lastPageIndex = pageIndex;

            if (pageInfo != null && pageInfo.getRecordLeavingStateEnabled()) {
                return;
            }
        }

        if (pageInfo != null && pageIndex == pageInfo.getPageNumber() - 1) {
            handleTimeTriggers(time);
            dispatchTimeToLayers(time);
        }
    }

    private void dispatchTimeToLayers(int time) {
        // Negative times are ignored; otherwise each layer seeks its animations to the time.
        if (time < 0) {
            return;
        }

        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof OCSLayerView) {
                OCSLayerView layer = (OCSLayerView) child;
                layer.seekAnimation(time);
            }
        }
    }

    /**
     * Tears the page down for reuse, in this order. It resets flags and fired ids, clears recorded
     * states and the whiteboard, and runs DISAPPEAR triggers. It then saves layer states when
     * recording, clears layers, restores alphas and clears engine triggers. Finally it removes
     * pending runnables, resets extend pages and releases device resources.
     */
    public void resetPage() {
        pageActive = false;
        lastPageIndex = -1;
        firedTriggerIds.clear();
        if (stateController != null) {
            stateController.clearAll();
        }

        if (whiteBoardView != null) {
            whiteBoardView.clear();
        }

        // DISAPPEAR cases run before the layers are cleared, so their immediate effects act on the
        // live views. When resetPage runs on the handler's thread, their handler-posted actions
        // are removed further down, before they can run.
        if (pageTriggers != null && pageTriggers.size() > 0) {
            for (int i = 0; i < pageTriggers.size(); i++) {
                Trigger trigger = pageTriggers.get(i);
                TimeCondition condition = trigger.getTimeConditionInfo();
                if (condition != null && condition.getType() == TimeConditionType.DISAPPEAR) {
                    runCases(trigger.getCaseListInfo());
                }
            }
        }

        boolean recordState = pageInfo != null && pageInfo.getRecordLeavingStateEnabled();
        // State is saved only for pages that record their leaving state and have been laid out;
        // the old cached entry is removed first.
        if (recordState && getWidth() > 0) {
            PageStateCache.getInstance().removePage(pageInfo.getPageId());
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                if (child instanceof OCSLayerView) {
                    ((OCSLayerView) child).saveState();
                }
            }
        }

        clearLayers(this);

        // Alphas set to 0 by hide-after-click are restored only when no state is recorded; with
        // recording on, those elements stay at 0.
        if (!recordState) {
            for (String id : originalAlphas.keySet()) {
                ElementView child = findChildView(id);
                if (child != null) {
                    float alphaValue = originalAlphas.get(id);
                    ((View) child).setAlpha(alphaValue);
                }
            }
        }
        originalAlphas.clear();

        // Panel pages never register triggers, because startTriggers skips them, so only a
        // top-level page clears the shared engine.
        if (dynamicPanelInfo == null) {
            ExpressionEngine.getInstance().clearTriggers();
        }

        // Removes every delayed action still queued, including those from the DISAPPEAR cases
        // above.
        if (pendingRunnables != null) {
            for (Runnable runnable : pendingRunnables) {
                handler.removeCallbacks(runnable);
            }

            pendingRunnables.clear();
        }

        hideExtendPages();
        DeviceUtils2.release(this);
    }

    /**
     * 按下时若当前焦点是 EditText 且触摸点不在其区域内，则清除其焦点。
     *
     * @param ev
     * @return
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The context is unwrapped one level when it isn't an Activity. The event is always passed
        // on to the base class afterwards.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            Context context = this.context;
            if (!(context instanceof Activity)) {
                context = ((ContextThemeWrapper) context).getBaseContext();
            }

            if (context instanceof Activity) {

                View view = ((Activity) context).getCurrentFocus();
                if (view instanceof EditText) {
                    if (view.isFocused() && !isPointInside(view, ev.getRawX(), ev.getRawY())) {
                        view.clearFocus();
                    }
                }
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * 用于检测触摸点是否在view的区域内
     * 若有旋转角度，则按屏幕位置与可见区域左边的偏移修正其区域
     *
     * @param view    目标View
     * @param originX 触摸点x坐标
     * @param originY 触摸点y坐标
     * @return true:在目标View内，反之则否
     */
    public boolean isPointInside(View view, float originX, float originY) {
        Rect targetRect = new Rect();
        view.getGlobalVisibleRect(targetRect);
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        RectF rect;
        // For a rotated view, the screen location is a transformed corner. When it lies right of
        // the visible rect, the box is shifted back to the visible rect's left: location x 340 and
        // visible left 300 give an offset of 40 and a box starting at 300. Otherwise the visible
        // rect is used as it is. Unrotated views use their screen location with the visible rect's
        // size.
        boolean isRotation = view.getRotation() % 360 != 0;
        if (isRotation) {
            int translationX = location[0] - targetRect.left;
            if (translationX > 0) {
                rect = new RectF(location[0] - translationX, location[1], (location[0] - translationX) + targetRect.width(), location[1] + targetRect.height());
            } else {
                rect = new RectF(targetRect);
            }
        } else {
            rect = new RectF(location[0], location[1], location[0] + targetRect.width(),
                    location[1] + targetRect.height());
        }
        if (rect.contains(originX, originY)) {
            return true;
        }
        return false;
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    @Override
    public void onRefreshView() {
        super.onRefreshView();

        // Reloads the background, tells ready-aware children to refresh, replays the result view
        // and lays out the watermark again.
        loadBackgroundImage();
        refreshViews();
        refreshEvaluateResult();

        if (watermarkView != null) {
            watermarkView.refreshLayout();
        }
    }

    /**
     * Runs appear triggers, which panel content pages skip. switchExtendPage calls it after
     * enterPage when it shows an existing extend page again.
     */
    public void startTriggers() {
        if (dynamicPanelInfo == null) {
            postInitialTriggers();
        }
    }

    /**
     * Undoes the actions of the element's HOVER triggers through applyHoverActions; the element's
     * trigger list must be non-null.
     */
    public void applyHoverTriggers(ElementView element) {
        TriggerConditionType conditionType = TriggerConditionType.HOVER;
        List<Trigger> triggers = element.getTriggers();
        for (int i = 0; i < triggers.size(); i++) {
            Trigger trigger = triggers.get(i);
            TriggerCondition condition = trigger.getTriggerConditionInfo();
            if (condition.getConditionType() == conditionType) {
                List<TriggerAction> actions = trigger.getActionList();
                if (conditionType == TriggerConditionType.HOVER) {
                    applyHoverActions(actions);
                }
            }
        }
    }

    /**
     * Reverses hover actions. Visibility changes and visual effects are removed from their
     * element, and audio effects release all media players. Media elements go back to the state
     * mediaPlayingStates recorded before PLAY_MEDIA: a started element that wasn't playing is
     * paused, or stopped for video, and a prepared or paused one that was playing is started
     * again.
     */
    private void applyHoverActions(List<TriggerAction> actions) {
        for (int i = 0; i < actions.size(); i++) {
            TriggerAction action = actions.get(i);

            ElementView element = findChildView(action.getTargetId());
            final TriggerActionType type = action.getActionType();

            if (type == TriggerActionType.CHANGE_VISIBILITY) {
                // 显示和隐藏元素
                if (element != null) {
                    String effectId = action.getEffectId();
                    OCSEffectInfo effectInfo = findEffectInfo(effectId);
                    if (element != null && effectInfo != null) {
                        List<OCSEffectInfo> effectInfos = new ArrayList<>(1);
                        effectInfos.add(effectInfo);
                        element.removeEffects(effectInfos);
                    }
                }
            } else if (type == TriggerActionType.PLAY_AUDIO_EFFECT) {
                PagePlayerManager.getInstance().releaseMediaPlayers();
            } else if (type == TriggerActionType.PLAY_MEDIA) {
                if (element instanceof EleAudioView) {

                    int playType = action.getPlayType();
                    // Falls back to the element's current state when PLAY_MEDIA never recorded
                    // one.
                    boolean isPlaying = mediaPlayingStates.containsKey(action.getTargetId()) ? mediaPlayingStates.get(action.getTargetId()) : ((EleAudioView) element).isPlaying();
                    if (playType == 1) {
                        if (!isPlaying) {
                            ((EleAudioView) element).pause();
                        }
                    } else if (playType == 2 || playType == 3) {
                        if (isPlaying) {// 如果之前是播放着的，就继续播放
                            ((EleAudioView) element).start();
                        }
                    }
                } else if (element instanceof EleVideoView) {
                    EleVideoView video = (EleVideoView) element;
                    int playType = action.getPlayType();
                    boolean isPlaying = mediaPlayingStates.containsKey(action.getTargetId()) ? mediaPlayingStates.get(action.getTargetId()) : video.isPlaying();
                    if (playType == 1) {
                        if (!isPlaying) {
                            video.stop();
                        }
                    } else if (playType == 2 || playType == 3) {
                        if (isPlaying) {// 如果之前是播放着的，就继续播放
                            video.start();
                        }
                    }
                }
            } else if (type == TriggerActionType.PLAY_VISUAL_EFFECT) { // 效果

                // 查找动效并执行
                String effectId = action.getEffectId();
                OCSEffectInfo effectInfo = findEffectInfo(effectId);
                if (element != null && effectInfo != null) {
                    List<OCSEffectInfo> effectInfos = new ArrayList<>(1);
                    effectInfos.add(effectInfo);
                    element.removeEffects(effectInfos);
                }
            }
        }
    }

    /**
     * 获取存储所有的View 容器。
     *
     * @return map
     */
    public LinkedHashMap<String, ElementView> getAllChildView() {
        // Built once from each layer's children map in layer order, so a later layer's id
        // overwrites an earlier one. Nothing here clears the map, so elements added to layers
        // afterwards aren't found.
        if (childViewMap == null) {
            childViewMap = new LinkedHashMap<>();
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                if (child instanceof OCSLayerView) {
                    childViewMap.putAll(((OCSLayerView) child).getChildrenViews());
                }
            }
        }

        return childViewMap;
    }

    /**
     * 执行触发器下的 case 集合。
     *
     * @param element       元素，图片、文本、自定义按钮等
     * @param trigger       触发器
     * @param layer         图层容器
     */
    public void executeTrigger(ElementView element, Trigger trigger, OCSLayerView layer) {
        // Stores the layer as currentLayer for later triggers, then walks the cases with the same
        // if / else-if rule as runCasesAt. Here expressions are evaluated once by ExpressionEngine
        // over all child views, with the layer's exercise presenter, or none when layer is null.
        this.currentLayer = layer;

        List<Case> caseList = trigger.getCaseListInfo();// 条件列表
        // With hide-after-click set, each case that runs fades the triggering element to alpha 0.
        boolean closed = trigger.getTriggerConditionInfo().getHideAfterClicked();
        boolean doElse = true;
        for (int j = 0; j < caseList.size(); j++) {
            Case c = caseList.get(j);
            boolean elseFlag = !c.getElseEnabled();
            CompositeExpression exp = c.getCompositeExpressionInfo();
            boolean hasExpression = exp != null && exp.getExpressionListInfo().size() > 0;
            boolean satisfiedCondition = elseFlag && !hasExpression;
            if (satisfiedCondition) {
                runCase(element, c, closed, false);
                doElse = true;
            } else if (doElse && !elseFlag) {
                continue;
            } else if (hasExpression) {
                doElse = ExpressionEngine.getInstance().evaluateExpression(getAllChildView(), exp, layer != null ? layer.getExercisePresenter() : null);
                if (doElse) {
                    runCase(element, c, closed, false);
                }
            } else {
                doElse = true;
                runCase(element, c, closed, false);
            }
        }
    }

    private void runCase(ElementView element, Case c, boolean closed, boolean isCurrentTime) {
        // The list is copied because runActions empties the list it gets; the case's own list
        // stays intact for the next run. The fade happens after the immediate actions, and only
        // the first alpha seen per id is kept for resetPage to restore.
        List<TriggerAction> actions = new ArrayList<>(c.getActionList());
        runActions(actions, isCurrentTime, -1);
        if (element != null && closed) {
            if (originalAlphas.get(element.getViewId()) == null) {
                originalAlphas.put(element.getViewId(), ((View) element).getAlpha());
            }
            ((View) element).setAlpha(0f);
        }
    }

    /**
     * Same as runCase, but passes the tick time through to runActions for time-driven cases.
     */
    private void runCaseAt(ElementView element, Case c, boolean closed, boolean isCurrentTime, long time) {
        List<TriggerAction> actions = new ArrayList<>(c.getActionList());
        runActions(actions, isCurrentTime, time);
        if (element != null && closed) {
            if (originalAlphas.get(element.getViewId()) == null) {
                originalAlphas.put(element.getViewId(), ((View) element).getAlpha());
            }
            ((View) element).setAlpha(0f);
        }
    }

    /**
     * Runs every element trigger whose condition type matches, or all of them for NONE, and
     * returns whether any ran; a null trigger list returns false.
     */
    public boolean executeTriggersOfType(ElementView element, TriggerConditionType conditionType, OCSLayerView layer) {
        List<Trigger> triggers = element.getTriggers();

        if (triggers == null) {
            return false;
        }
        boolean result = false;

        for (int i = 0; i < triggers.size(); i++) {
            Trigger trigger = triggers.get(i);
            TriggerCondition condition = trigger.getTriggerConditionInfo();

            boolean valid = conditionType == TriggerConditionType.NONE || condition.getConditionType() == conditionType;
            if (valid) {
                executeTrigger(element, trigger, layer);
                result = true;
            }
        }

        return result;
    }

    /**
     * 根据id查找子控件
     *
     * @param id id
     * @return ElementView
     */
    public ElementView findChildView(String id) {
        // Empty or null ids give null; otherwise the lookup goes through the cached map from
        // getAllChildView.
        if (TextUtils.isEmpty(id)) {
            return null;
        }
        LinkedHashMap<String, ElementView> viewMap = getAllChildView();
        return viewMap.get(id);
    }

    /**
     * 离开页面：停止媒体、取消白板加载并释放白板
     */
    public void leavePage() {
        // Stops each layer's media, cancels a running whiteboard load and releases the board.
        // pageLeft is never cleared afterwards, so this instance doesn't load its whiteboard
        // again.
        pageActive = false;
        pageLeft = true;
        for (int i = 0; i < getChildCount(); i++) {
            View view = getChildAt(i);
            if (view instanceof OCSLayerView) {
                OCSLayerView layer = (OCSLayerView) view;
                layer.stopMediaViews();
            }
        }
        if (whiteboardTask != null && !whiteboardTask.isFinished()) {
            whiteboardTask.cancel(true);
        }

        if (whiteBoardView != null) {
            whiteBoardView.release();
        }
    }

    public void updateWhiteboard(int time) {
        // The whiteboard is sought only while the page is active and a board exists.
        if (pageActive && whiteBoardView != null) {
            whiteBoardView.seekTo(time);
        }
    }

    /**
     * 进入页面
     */
    public void enterPage() {
        restorePage(false);
    }

    /**
     * 恢复页。
     *
     * @param force 传给各图层的 showPage
     */
    public void restorePage(boolean force) {
        // Before the layers are shown from top to bottom, the state controller's pending actions
        // are added, fired ids are cleared so time triggers can fire again, and the page is marked
        // active.
        if (stateController != null) {
            stateController.addPendingActions();
        }
        firedTriggerIds.clear();
        pageActive = true;
        setLayersEnabled(this, force);

        if (pageInfo != null && pageInfo.getRecordLeavingStateEnabled()) {
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                if (child instanceof OCSLayerView) {
                    ((OCSLayerView) child).postRecordViews();
                }
            }
        }
    }

    private void setLayersEnabled(ViewGroup parent, boolean useCache) {
        if (parent == null) {
            return;
        }

        for (int i = parent.getChildCount() - 1; i >= 0; i--) {
            View child = parent.getChildAt(i);
            if (child instanceof OCSLayerView) {
                ((OCSLayerView) child).showPage(useCache);
            }
        }
    }

    /**
     * 显示点评结果
     *
     * @param result evaluationResult
     */
    public void showEvaluateResult(OCSEvaluationResult result, final int startX, final int startY) {
        // Any previous result view is removed, and a new full-size one is added on top. Its entry
        // animation starts from (startX, startY) on the first pre-draw, after layout, and the
        // listener removes itself so the animation plays once.
        if (evaluateResultView != null) {
            removeView(evaluateResultView);
        }
        evaluateResultView = new OCSEvaluateResultView(context, result, pageListener);
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        addView(evaluateResultView, params);

        evaluateResultView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                getEvaluateResultView(BasePageView.this).getViewTreeObserver().removeOnPreDrawListener(this);
                getEvaluateResultView(BasePageView.this).playEnterAnimation(startX, startY, 100, true);
                return true;
            }
        });
    }

    /**
     * 显示指定的课时翻页，未创建时先创建。
     */
    public void switchExtendPage(String key) {
        // Main playback is paused and other audio stopped first; failures are printed and ignored.
        try {
            PlaybackController.getInstance().sendPlayPause();
            PagePlayerManager.getInstance().stopOtherAudio(null);
        } catch (Exception e) {
            e.printStackTrace();
        }

        boolean isAdd = false;
        for (BasePageView extendPage : extendPages) {
            // Extend pages are matched by their tag, which is the key they were created with. A
            // match is shown and entered, and its appear triggers are started.
            if (key.equals(extendPage.getTag().toString())) {
                // 不用执行addView ，只做显示
                isAdd = true;
                extendPage.setVisibility(View.VISIBLE);

                extendPage.enterPage();
                extendPage.startTriggers();
            }
        }

        if (!isAdd) {
            try {
                if (pageInfo.getExtendPageMapInfo() == null) {
                    return;
                }
                // A new page is built from the first PageInfo listed under the key and shares this
                // page's listener and layout params. It is only shown here; enterPage and
                // startTriggers run for it on a later call with the same key. A missing key raises
                // an exception that is printed and ignored.
                PageInfo extendPageInfo = pageInfo.getExtendPageMapInfo().get(key).get(0);
                if (extendPageInfo != null) {
                    BasePageView extendPage = new BasePageView(context, extendPageInfo, pageListener);
                    extendPage.setTag(key);
                    addView(extendPage, getLayoutParams());
                    extendPage.setVisibility(View.VISIBLE);
                    extendPages.add(extendPage);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public boolean onDoubleTap(MotionEvent e) {
        if (pageListener != null) {
            // A double tap reports code 1002 to the listener before the base class handles it.
            pageListener.onPermissionResult(1002, null, null);
        }
        return super.onDoubleTap(e);
    }

    private long lastTouchTime;

    @Override
    public boolean onDown(MotionEvent e) {
        super.onDown(e);
        boolean result = false;
        long currentTime = System.currentTimeMillis();
        long touchInterval = 200;
        // Presses closer than 200 ms to the last accepted one are ignored: a press 150 ms after
        // the previous one returns false without trying a drag. Otherwise visible layers are tried
        // from the top, and the first that starts a drag ends the search.
        if ((currentTime - lastTouchTime) < touchInterval) {
            return result;
        }
        lastTouchTime = currentTime;
        for (int i = getChildCount() - 1; i >= 0; i--) {
            View child = getChildAt(i);
            if (child instanceof OCSLayerView && child.getVisibility() == VISIBLE) {
                result = ((OCSLayerView) child).startDrag(e);
                if (result) {
                    return result;
                }
            }
        }

        return result;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        boolean result = super.onInterceptTouchEvent(ev);
        // Interception is forced while locked, whatever the base class decides.
        return locked || result;
    }

    /**
     * A locked page (the player's controls are locked) keeps touches from its elements; the
     * gestures still reach the player.
     */
    public void setLock(boolean locked) {
        this.locked = locked;
    }

    @Override
    public void onLongPress(MotionEvent e) {
        // Visible layers get the long press from the top down until one handles it; the base class
        // is called in every case.
        for (int i = getChildCount() - 1; i >= 0; i--) {
            View child = getChildAt(i);
            if (child instanceof OCSLayerView && child.getVisibility() == VISIBLE) {
                boolean result = (((OCSLayerView) child).handleLongPress(e.getX(), e.getY()));
                if (result) {
                    break;
                }
            }
        }
        super.onLongPress(e);
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        super.onScroll(e1, e2, distanceX, distanceY);
        // The move is offered to visible layers from the top down until one handles it, and the
        // scroll is never consumed.
        for (int i = getChildCount() - 1; i >= 0; i--) {
            View child = getChildAt(i);
            if (child instanceof OCSLayerView && child.getVisibility() == VISIBLE) {
                boolean result = (((OCSLayerView) child).handleMoveOutside(e1, e2));
                if (result) {
                    break;
                }
            }
        }
        return false;
    }

    @Override
    public boolean onSingleTapConfirmed(MotionEvent e) {
        boolean result = false;
        for (int i = getChildCount() - 1; i >= 0; i--) {
            View child = getChildAt(i);
            if (child instanceof OCSLayerView && child.getVisibility() == VISIBLE) {
                // Layers get raw screen coordinates. A tap that no layer handles is reported to
                // the listener with code 1000.
                result = (((OCSLayerView) child).handleTap(e.getRawX(), e.getRawY()));
                if (result) {
                    break;
                }
            }
        }
        if (!result && pageListener != null) {
            pageListener.onPermissionResult(1000, null, null);
        }
        return result;
    }

    @Override
    public void onLayerTouch(MotionEvent event) {
        super.onLayerTouch(event);
        // Any touch clears hover state on all visible layers.
        for (int i = getChildCount() - 1; i >= 0; i--) {
            View child = getChildAt(i);
            if (child instanceof OCSLayerView && child.getVisibility() == VISIBLE) {
                ((OCSLayerView) child).clearHover();
            }
        }
    }

    @Override
    public void onPauseView() {
        super.onPauseView();
        // Pausing cancels drags in progress on visible layers.
        for (int i = getChildCount() - 1; i >= 0; i--) {
            View child = getChildAt(i);
            if (child instanceof OCSLayerView && child.getVisibility() == VISIBLE) {
                ((OCSLayerView) child).onDragCancel();
            }
        }
    }

    @Override
    public void setGestureListener(PlaybackControlListener controlListener) {
        super.setGestureListener(controlListener);
        // Dynamic panels among the elements get the same listener, so gestures inside them reach
        // the player.
        Map<String, ElementView> map = getAllChildView();
        for (Map.Entry<String, ElementView> entry : map.entrySet()) {
            ElementView eleView = entry.getValue();
            if (eleView instanceof EleDynamicPanelView) {
                EleDynamicPanelView panelView = (EleDynamicPanelView) eleView;
                panelView.setGestureListener(controlListener);
            }
        }
    }

    public PageInfo getPageInfo() {
        return this.pageInfo;
    }

    public OCSPagerAdapter getPagerAdapter() {
        return this.pagerAdapter;
    }

    public void setPagerAdapter(OCSPagerAdapter pagerAdapter) {
        this.pagerAdapter = pagerAdapter;
    }

    public void setWhiteBoardLayoutAttribute(LayoutAttributes attribute) {
        // The first value wins, and it must be set before the whiteboard load completes for
        // createWhiteBoard to use it.
        if (whiteBoardLayout == null) {
            whiteBoardLayout = attribute;
        }
    }

    public LayoutAttributes getWhiteBoardLayoutAttribute() {

        return whiteBoardLayout;
    }

    /**
     * 复位Player
     */
    private void resetPlayer() {
        // Runs before leaving for a URL. It clears barrages, sets playMode to 2, pauses main
        // playback, and stops and releases page audio.
        BarrageManager.getInstance().setBarrages(null);
        PlaybackController.getInstance().playMode = 2;
        PlaybackController.getInstance().sendPlayPause();
        PagePlayerManager.getInstance().stopOtherAudio(null);
        PagePlayerManager.getInstance().releaseMediaPlayers();
    }
}
