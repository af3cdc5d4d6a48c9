/*
 * Builds and runs one slide layer of a player page. At construction it derives the layer's own
 * geometry, effects and triggers from the page and slide info, then fills itself with question
 * views, a summary view, or one element view per ElementInfo, kept by view id in childViews. Every
 * element reports its events through eventCallback, which turns event codes into trigger condition
 * types and asks basePageView to run matching triggers before anything reaches the outer callback.
 * Tap, long press and drag entry points find the element under a point through findViewsAt and
 * share the drag state fields. showPage, clearAll, stopMediaViews, saveState and postRecordViews
 * walk the child tree to refresh, reset, release or persist element state.
 */
package com.quavivik.ocs.playv5.ui.page;

import android.content.Context;
import android.os.Build;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.ContextThemeWrapper;
import android.view.DragEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;

import com.quavivik.ocs.player.R;
import com.quavivik.ocs.player.djinni.AudioElementInfo;
import com.quavivik.ocs.player.djinni.CheckBoxElementInfo;
import com.quavivik.ocs.player.djinni.CompositeExpression;
import com.quavivik.ocs.player.djinni.DynamicPanelElementInfo;
import com.quavivik.ocs.player.djinni.EffectInfo;
import com.quavivik.ocs.player.djinni.ElementInfo;
import com.quavivik.ocs.player.djinni.GroupElementInfo;
import com.quavivik.ocs.player.djinni.ImageElementInfo;
import com.quavivik.ocs.player.djinni.InputTextElementInfo;
import com.quavivik.ocs.player.djinni.LayoutAttributes;
import com.quavivik.ocs.player.djinni.OralControlElementInfo;
import com.quavivik.ocs.player.djinni.PageInfo;
import com.quavivik.ocs.player.djinni.PageType;
import com.quavivik.ocs.player.djinni.QuestionElementInfo;
import com.quavivik.ocs.player.djinni.RadioButtonElementInfo;
import com.quavivik.ocs.player.djinni.SlideLayerInfo;
import com.quavivik.ocs.player.djinni.Trigger;
import com.quavivik.ocs.player.djinni.TriggerConditionType;
import com.quavivik.ocs.player.djinni.TxtElementInfo;
import com.quavivik.ocs.player.djinni.VideoElementInfo;
import com.quavivik.ocs.player.djinni.WidgetElementInfo;
import com.quavivik.ocs.playv5.model.EleLayoutAttributes;
import com.quavivik.ocs.playv5.model.OCSDynamicPanelInfo;
import com.quavivik.ocs.playv5.model.OCSEffectInfo;
import com.quavivik.ocs.playv5.model.OCSEvaluationResult;
import com.quavivik.ocs.playv5.model.OCSRadioGroupInfo;
import com.quavivik.ocs.playv5.model.OCSRecordViewModel;
import com.quavivik.ocs.playv5.model.PageViewModel;
import com.quavivik.ocs.playv5.ui.ele.AudioVideoView;
import com.quavivik.ocs.playv5.ui.ele.EleAudioView;
import com.quavivik.ocs.playv5.ui.ele.EleCameraView;
import com.quavivik.ocs.playv5.ui.ele.EleCheckBox;
import com.quavivik.ocs.playv5.ui.ele.EleDragDropLayout;
import com.quavivik.ocs.playv5.ui.ele.EleDynamicPanelView;
import com.quavivik.ocs.playv5.ui.ele.EleEditText;
import com.quavivik.ocs.playv5.ui.ele.EleEvaluate;
import com.quavivik.ocs.playv5.ui.ele.EleGroupView;
import com.quavivik.ocs.playv5.ui.ele.ElePicView;
import com.quavivik.ocs.playv5.ui.ele.EleQuestionChoiceView;
import com.quavivik.ocs.playv5.ui.ele.EleQuestionFillView;
import com.quavivik.ocs.playv5.ui.ele.EleQuestionNoSupportView;
import com.quavivik.ocs.playv5.ui.ele.EleRadioButton;
import com.quavivik.ocs.playv5.ui.ele.EleTextAreaView;
import com.quavivik.ocs.playv5.ui.ele.EleTextView;
import com.quavivik.ocs.playv5.ui.ele.EleVideoMarkView;
import com.quavivik.ocs.playv5.ui.ele.EleVideoView;
import com.quavivik.ocs.playv5.ui.ele.EleWidgetView;
import com.quavivik.ocs.playv5.ui.ele.EleWordPadView;
import com.quavivik.ocs.playv5.ui.ele.FiveSummaryPageView;
import com.quavivik.ocs.playv5.ui.ele.SummaryPageView;

import sdk.player.PlayerManager;
import app.util.Logger;
import app.player2.PlayerBusiness;
import app.player.trigger.DeviceUtils2;
import app.lib.player.module.ui.element.ElementContract.AnimatedElement;
import app.lib.player.module.ui.element.ElementContract.ElementView;
import app.lib.player.module.ui.element.ElementContract.IdentifiableView;
import app.dragdrop.DragDropController;
import app.player.listener2.FontDispatcher;
import app.player.listener.ItemCallback;
import app.player.listener.ReadyCallback;
import app.player.listener.ResultCallback;
import app.player3.ExpressionEngine;
import app.player3.PagePlayerManager;
import app.player3.PageStateCache;
import app.player.trigger.BarrageManager;
import app.player.trigger.CacheUtil;
import com.quavivik.common.util.DeviceUtils;
import app.lib.player.core.util.DragUtil;
import app.player.trigger.EffectPlayer;
import app.player.trigger.ScreenAdapter;
import app.player.trigger.TriggerActionRegistry;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;

/**
 * The layer also implements ElementView, so it can be a trigger source and a trigger target like
 * its children: getViewId returns the slider id and getTriggers returns the triggers copied from
 * the slide style, while the setters that would change them are empty.
 */
public class OCSLayerView extends RelativeLayout implements View.OnDragListener, AnimatedElement, ReadyCallback, ElementView {
    /**
     * Wrapper built by initEventCallback around the constructor's callback; it, not the raw
     * callback, is handed to every element view, so element events are matched against triggers
     * before they are forwarded.
     */
    private ResultCallback eventCallback;
    private FiveSummaryPageView summaryPageView;
    /**
     * Cleared by showPage and set by seekAnimation on the first auto play attempt, so at most one
     * audio or video child is started automatically per showing.
     */
    private boolean autoPlayFired;
    /**
     * Element whose HOVER triggers ran on the last long press; clearHover passes it to
     * applyHoverTriggers and then forgets it.
     */
    private ElementView hoverView;
    /**
     * Created in addElements only when the slide carries OCS5 question info, and null otherwise;
     * the code here checks for null before calling its methods.
     */
    private DragDropController exercisePresenter;
    /**
     * Page-sized attributes made by createPageAttributes; updateLayout turns their position and
     * size into pixels.
     */
    private LayoutAttributes layoutAttributes;
    /**
     * Exists only when the layer itself has effects, so addEffects and removeEffects do nothing on
     * a layer without them.
     */
    private EffectPlayer effectAnimator;
    private List<OCSEffectInfo> effectInfos;
    /**
     * Triggers of the layer itself, taken from the slide style; an empty list when the slide has
     * no style.
     */
    private List<Trigger> triggers;
    /**
     * Position at ACTION_DRAG_STARTED, in this layer's drag event coordinates, compared against
     * later locations to tell a tap from a drag.
     */
    private float dragStartX;
    private float dragStartY;
    /**
     * One radio group per distinct non-empty radio group id met while building radio buttons;
     * clearAll clears each of them.
     */
    private Map<String, OCSRadioGroupInfo> radioGroups = new HashMap<>();
    /**
     * Given to every element and called from onVisibilityChanged; it looks up a trigger of kind
     * "visible" for the changed item's id and runs it through basePageView, without consulting the
     * boolean it receives.
     */
    private ItemCallback triggerListener = new ItemCallback() {
        @Override
        public void onItemChanged(ElementView item, boolean result) {
            Trigger triggerItem = ExpressionEngine.getInstance().findElementTrigger(item.getViewId(), "visible");
            if (triggerItem != null) {
                OCSLayerView.this.basePageView.executeTrigger(item, triggerItem, OCSLayerView.this);
            }
        }
    };
    /**
     * Stays true until a drag location moves more than 10 px from the start on either axis; a drop
     * while still true is handled as a click, and ACTION_DRAG_ENDED sets it back to true.
     */
    private boolean dragWasClick = true;
    /**
     * -1 marks that no scale has been applied yet; updateLayout lays the layer out again only when
     * the current relative scale differs from this value or force is set.
     */
    private float scale = -1.0f;
    private Context context;
    private SlideLayerInfo slideInfo;
    private PageInfo pageInfo;
    private OCSDynamicPanelInfo dynamicPanelInfo;
    private TriggerActionRegistry actionRegistry;
    private BasePageView basePageView;
    private ResultCallback callback;
    /**
     * Element views by view id in creation order; findViewsAt walks it backwards so later elements
     * count as on top. A repeated id replaces the earlier view but keeps the earlier position in
     * the order.
     */
    private LinkedHashMap<String, ElementView> childViews;
    /**
     * Effects of the layer and of every element it built, collected for getEffectInfos.
     */
    private ArrayList<OCSEffectInfo> allEffectInfos;

    /**
     * Shortcut with no attribute set and default style 0.
     */
    public OCSLayerView(Context context, SlideLayerInfo info, ResultCallback callback, PageInfo page, OCSDynamicPanelInfo dynamicPanelInfo, TriggerActionRegistry actionRegistry, BasePageView pageCallback) {
        this(context, null, 0, info, callback, page, dynamicPanelInfo, actionRegistry, pageCallback);
    }

    /**
     * The order of the init calls matters: initEffects needs slideInfo and pageInfo to build the
     * layer attributes, and initEventCallback must run before initContent because each element
     * view receives eventCallback when it is constructed; allEffectInfos must exist before both of
     * them add to it.
     */
    public OCSLayerView(Context context, AttributeSet attrs, int defStyleAttr, SlideLayerInfo info, ResultCallback callback, PageInfo page, OCSDynamicPanelInfo dynamicPanelInfo, TriggerActionRegistry actionRegistry, BasePageView pageCallback) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        this.slideInfo = info;
        this.pageInfo = page;
        this.dynamicPanelInfo = dynamicPanelInfo;
        this.actionRegistry = actionRegistry;
        this.basePageView = pageCallback;
        this.callback = callback;
        this.childViews = new LinkedHashMap<>();
        this.allEffectInfos = new ArrayList<>();
        initEffects();
        initEventCallback(callback);
        initContent();
        // The layer listens for drags of its own elements; onDrag ignores drags whose local state
        // is not one of them.
        setOnDragListener(this);
        // Children that extend past the layer's bounds are drawn rather than clipped.
        setClipChildren(false);
    }

    public boolean isBaseLayer() {
        return this.slideInfo.getIsBaseLayer();
    }

    /**
     * True only for a non-null, enabled item with at least one trigger; a disabled item counts as
     * having none, so its triggers never run from a tap or long press.
     */
    private boolean hasTriggers(ElementView item) {
        List<Trigger> triggers;
        return (item == null || !((View) item).isEnabled() || (triggers = item.getTriggers()) == null || triggers.size() <= 0) ? false : true;
    }

    /**
     * Returns true for any non-null enabled item, whether or not something ran. Exercise buttons
     * update the presenter first; then SUBMIT triggers run for the presenter's submit button and
     * CLICK triggers for anything else, and the item's own onClick runs only when no trigger was
     * executed.
     */
    private boolean handleClick(ElementView item) {
        boolean executed;
        if (item != null) {
            if (!((View) item).isEnabled()) {
                return false;
            }
            if (this.exercisePresenter != null) {
                updateExerciseState(item);
            }
            if (hasTriggers(item)) {
                boolean isSubmit = this.exercisePresenter != null && this.exercisePresenter.isSubmitButton(item);
                executed = this.basePageView.executeTriggersOfType(item, isSubmit ? TriggerConditionType.SUBMIT : TriggerConditionType.CLICK, this);
            } else {
                executed = false;
            }
            if (!executed) {
                item.onClick();
            }
            return true;
        }
        return false;
    }

    /**
     * A submit button submits at once. A reset button restores the candidates to their groups only
     * while the presenter is enabled; a redo button does so only while it is disabled, and clears
     * the stored result first.
     */
    private void updateExerciseState(ElementView item) {
        boolean isSubmit = this.exercisePresenter.isSubmitButton(item);
        boolean isReset = this.exercisePresenter.isResetButton(item);
        boolean isRedo = this.exercisePresenter.isRedoButton(item);
        if (isSubmit) {
            this.exercisePresenter.submit();
        }
        // Reset and redo are the two cases that restore; a button that is both submit and reset
        // runs submit first and then the check against the presenter's state after that call.
        if ((isReset && this.exercisePresenter.isEnabled()) || (isRedo && !this.exercisePresenter.isEnabled())) {
            if (isRedo) {
                this.exercisePresenter.clearResult();
            }
            this.exercisePresenter.restoreToGroup(this);
        }
    }

    /**
     * Walks children from last to first and recurses into every ViewGroup. An EleVideoMarkView
     * only resumes its current playback and its own children are not visited; any other child gets
     * each refresh whose instanceof check it matches, so one view can receive several.
     */
    private void refreshChildren(ViewGroup parent, boolean isShow) {
        if (parent == null) {
            return;
        }
        for (int i = parent.getChildCount() - 1; i >= 0; i--) {
            View child = parent.getChildAt(i);
            if (child instanceof EleVideoMarkView) {
                ((EleVideoMarkView) child).playCurrent();
            } else {
                if (child instanceof EleTextView) {
                    EleTextView textView = (EleTextView) child;
                    textView.refreshScrollBars();
                    textView.refreshIfPending();
                }
                // A dynamic panel gets the page's pager adapter before it reloads, when a page
                // view exists.
                if (child instanceof EleDynamicPanelView) {
                    if (this.basePageView != null) {
                        ((EleDynamicPanelView) child).setPageAdapter(this.basePageView.getPagerAdapter());
                    }
                    ((EleDynamicPanelView) child).reloadPanel();
                }
                if (child instanceof EleWidgetView) {
                    ((EleWidgetView) child).resumeWidget();
                }
                if (child instanceof EleEvaluate) {
                    ((EleEvaluate) child).resumeRecording();
                }
                if (child instanceof ElePicView) {
                    ((ElePicView) child).relayout();
                }
                if (child instanceof EleAudioView) {
                    ((EleAudioView) child).prepare();
                }
                // Recursion happens before the summary reload and update below, so a summary
                // view's children are refreshed before the summary itself.
                if (child instanceof ViewGroup) {
                    refreshChildren((ViewGroup) child, isShow);
                }
                if (child instanceof SummaryPageView) {
                    ((SummaryPageView) child).reload();
                }
                if (child instanceof FiveSummaryPageView) {
                    FiveSummaryPageView v = (FiveSummaryPageView) child;
                    v.update(isShow);
                }
            }
        }
    }

    /**
     * Builds one view per element in list order. Group members are placed through childViews, so a
     * group must come before its members: a member whose group id is not yet registered is not
     * attached to any parent but is still kept in childViews.
     */
    private void addElements() {
        if (this.slideInfo == null) {
            return;
        }
        // The presenter is created before the loop so that drop layouts built below receive it.
        if (this.slideInfo.getQuestionInfo() != null && this.slideInfo.getQuestionInfo().getOcs5Info() != null) {
            this.exercisePresenter = new DragDropController(this.slideInfo.getQuestionInfo().getOcs5Info());
        }
        ArrayList<ElementInfo> elements = this.slideInfo.getElementListInfo();
        for (int i = 0; i < elements.size(); i++) {
            ElementInfo info = elements.get(i);
            ElementView eleView = null;
            View view = null;
            LayoutAttributes style = info.getStyle();
            // Each element's effects go both to its own view and into allEffectInfos.
            List<OCSEffectInfo> elementEffects = new ArrayList<>();
            if (style != null && style.getEffects() != null) {
                List<EffectInfo> effectArray = style.getEffects();
                for (int j = 0; j < effectArray.size(); j++) {
                    elementEffects.add(new OCSEffectInfo(effectArray.get(j)));
                }
            }
            this.allEffectInfos.addAll(elementEffects);
            // Elements whose style accepts drops get an extra EleDragDropLayout added after them.
            boolean acceptDragDrop = style != null && style.getAcceptDrops();
            String type = info.getElementType();
            switch (type) {
                case "videoSurface": {
                    VideoElementInfo video = info.getVideo();
                    // This element type is built with the PlayerManager context rather than the
                    // layer's context.
                    EleVideoMarkView videoMarkView = new EleVideoMarkView(PlayerManager.getInstance().getContext(), video, style, elementEffects, this.eventCallback);
                    eleView = videoMarkView;
                    view = videoMarkView;
                    break;
                }
                case "camera": {
                    EleCameraView cameraView = new EleCameraView(this.context, info.getCamera(), style, elementEffects, this.eventCallback);
                    eleView = cameraView;
                    view = cameraView;
                    break;
                }
                case "textarea": {
                    TxtElementInfo txt = info.getTxt();
                    int pageNumber = this.pageInfo.getPageNumber();
                    EleTextAreaView textAreaView = new EleTextAreaView(this.context, txt, style, elementEffects, this.eventCallback, pageNumber);
                    eleView = textAreaView;
                    view = textAreaView;
                    break;
                }
                case "radioButton": {
                    RadioButtonElementInfo radioButtonInfo = info.getRadioButton();
                    EleRadioButton eleRadioButton = new EleRadioButton(this.context, radioButtonInfo, style, elementEffects);
                    eleRadioButton.setChecked(radioButtonInfo.getChecked());
                    try {
                        // The Android id is the attribute id parsed as an int, so the group
                        // listener can find the button again by String.valueOf(checkedId); a
                        // non-numeric attribute id only prints a stack trace and leaves the
                        // default id.
                        eleRadioButton.setId(Integer.parseInt(style.getAttId()));
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                    String id = radioButtonInfo.getRadioGroupId();
                    // The listener is created once per group id, when its first button is met.
                    if (!TextUtils.isEmpty(id) && !this.radioGroups.containsKey(id)) {
                        OCSRadioGroupInfo eleRadioGroup = new OCSRadioGroupInfo(id);
                        eleRadioGroup.setOnCheckedChangeListener(new OCSRadioGroupInfo.OnCheckedChangeListener() {
                            // Last checked button of this group, so the next change can fire its
                            // UNCHECKED triggers.
                            private EleRadioButton previousRadioButton;

                            @Override
                            public void onCheckedChanged(OCSRadioGroupInfo radioGroup, int checkedId) {
                                Logger.debug("onCheckedChanged radioGroupId = " + radioGroup.getGroupId() + " checkedId = " + checkedId);
                                EleRadioButton button = (EleRadioButton) OCSLayerView.this.basePageView.findChildView(String.valueOf(checkedId));
                                if (button != null) {
                                    List<Trigger> buttonTriggers = button.getTriggers();
                                    // Sends 1000 for each CLICK trigger and 1016 for each CHECKED
                                    // trigger of the newly checked button, so a button with two
                                    // CLICK triggers sends 1000 twice; eventCallback maps these
                                    // codes back to trigger types.
                                    for (Trigger trigger : buttonTriggers) {
                                        if (trigger.getTriggerConditionInfo().getConditionType() == TriggerConditionType.CLICK) {
                                            OCSLayerView.this.eventCallback.onPermissionResult(1000, null, button);
                                        } else if (trigger.getTriggerConditionInfo().getConditionType() == TriggerConditionType.CHECKED) {
                                            OCSLayerView.this.eventCallback.onPermissionResult(1016, null, button);
                                        }
                                    }
                                }
                                if (this.previousRadioButton != null) {
                                    List<Trigger> previousTriggers = this.previousRadioButton.getTriggers();
                                    for (Trigger previousTrigger : previousTriggers) {
                                        // Sends 1017, which eventCallback maps to UNCHECKED, once
                                        // per UNCHECKED trigger of the previously checked button.
                                        if (this.previousRadioButton != null && previousTrigger.getTriggerConditionInfo().getConditionType() == TriggerConditionType.UNCHECKED) {
                                            OCSLayerView.this.eventCallback.onPermissionResult(1017, null, this.previousRadioButton);
                                        }
                                    }
                                }
                                // Recorded even when the lookup failed, so a null button means no
                                // UNCHECKED event on the next change.
                                this.previousRadioButton = button;
                            }
                        });
                        this.radioGroups.put(id, eleRadioGroup);
                    }
                    // The group is looked up by the button's own group id, so buttons with no
                    // registered group are left ungrouped.
                    OCSRadioGroupInfo group = this.radioGroups.get(eleRadioButton.getGroupId());
                    if (group != null) {
                        group.addRadioButton(eleRadioButton);
                    }
                    eleView = eleRadioButton;
                    view = eleRadioButton;
                    break;
                }
                case "widget": {
                    WidgetElementInfo widgetInfo = info.getWidget();
                    EleWidgetView widgetView = new EleWidgetView(this.context, widgetInfo, style, elementEffects, this.pageInfo.getPageId());
                    eleView = widgetView;
                    view = widgetView;
                    break;
                }
                case "oralControl": {
                    OralControlElementInfo oralControlInfo = info.getOralControl();
                    EleEvaluate eleEvaluate = new EleEvaluate(this.context, oralControlInfo, style, elementEffects, this.eventCallback, this.pageInfo);
                    eleView = eleEvaluate;
                    view = eleEvaluate;
                    String modelKey;
                    // Inside a dynamic panel with a status the key is page id, "-", panel id and
                    // status; for example page "p1", panel "d2" and status "s" give "p1-d2s".
                    // Otherwise the key is the page id alone.
                    if (this.dynamicPanelInfo != null && !TextUtils.isEmpty(this.dynamicPanelInfo.status)) {
                        modelKey = this.pageInfo.getPageId() + "-" + this.dynamicPanelInfo.id + this.dynamicPanelInfo.status;
                    } else {
                        modelKey = this.pageInfo.getPageId();
                    }
                    // The record model is shared through BarrageManager, so every layer built for
                    // the same key adds its recording views to one model.
                    OCSRecordViewModel recordViewModel = BarrageManager.getInstance().getRecordModel(modelKey);
                    if (recordViewModel == null) {
                        recordViewModel = new OCSRecordViewModel();
                        BarrageManager.getInstance().putRecordModel(modelKey, recordViewModel);
                    }
                    recordViewModel.addRecordView(eleEvaluate);
                    break;
                }
                case "pic":
                case "image": {
                    ImageElementInfo picInfo = info.getImage();
                    ElePicView pictureView = new ElePicView(this.context, picInfo, style, elementEffects, this.eventCallback);
                    eleView = pictureView;
                    view = pictureView;
                    if (this.basePageView != null) {
                        // Each picture passes its style to the page's whiteboard layout.
                        this.basePageView.setWhiteBoardLayoutAttribute(style);
                    }
                    break;
                }
                // These element types get no view and are not registered.
                case "swf":
                case "timer":
                    break;
                case "txt":
                case "text": {
                    TxtElementInfo txt = info.getTxt();
                    // The theme wrapper applies the text scrollbar style to the text view.
                    ContextThemeWrapper themeWrapper = new ContextThemeWrapper(this.context, R.style.ocs_text_scrollbar);
                    int pageNumber = this.pageInfo.getPageNumber();
                    EleTextView eleTextView = new EleTextView(themeWrapper, txt, style, elementEffects, this.eventCallback, pageNumber);
                    eleView = eleTextView;
                    view = eleTextView;
                    // Text views are registered with FontDispatcher so they can observe font
                    // changes.
                    FontDispatcher.getInstance().addObserver(eleTextView);
                    break;
                }
                case "audio": {
                    AudioElementInfo audio = info.getAudio();
                    EleAudioView eleAudioView = new EleAudioView(this.context, audio, style, elementEffects, this.eventCallback);
                    eleView = eleAudioView;
                    view = eleAudioView;
                    PageViewModel pageViewModel;
                    // Uses the same key scheme as the oral control case, built with a
                    // StringBuffer.
                    if (this.dynamicPanelInfo != null && !TextUtils.isEmpty(this.dynamicPanelInfo.status)) {
                        StringBuffer pageKey = new StringBuffer();
                        pageKey.append(this.pageInfo.getPageId()).append("-").append(this.dynamicPanelInfo.id).append(this.dynamicPanelInfo.status);
                        pageViewModel = PagePlayerManager.getInstance().getPageByKey(pageKey.toString());
                    } else {
                        // Page numbers are one-based while the player manager's page index is
                        // zero-based.
                        pageViewModel = PagePlayerManager.getInstance().getPageByIndex(this.pageInfo.getPageNumber() - 1);
                    }
                    // A missing model is created and stored under the zero-based page index.
                    if (pageViewModel == null) {
                        pageViewModel = new PageViewModel();
                        PagePlayerManager.getInstance().putPage(this.pageInfo.getPageNumber() - 1, pageViewModel);
                    }
                    pageViewModel.addAudioVideoView(eleAudioView);
                    Logger.debug("cache audiovideo view, page:" + this.pageInfo.getPageNumber() + "," + eleAudioView.toString());
                    break;
                }
                case "group": {
                    GroupElementInfo groupInfo = info.getGroup();
                    EleGroupView groupView = new EleGroupView(this.context, groupInfo, style, elementEffects, this.eventCallback);
                    if (groupInfo.getIsDefaultHidden()) {
                        // A hidden group is INVISIBLE, so it keeps its layout space.
                        groupView.setVisibility(INVISIBLE);
                    }
                    eleView = groupView;
                    view = groupView;
                    break;
                }
                case "video": {
                    VideoElementInfo videoInfo = info.getVideo();
                    EleVideoView videoView = new EleVideoView(getContext(), videoInfo, style, elementEffects, this.eventCallback);
                    if (videoInfo.getIsAutoPlay()) {
                        // Both times are scaled by 1000, to the unit seekAnimation compares
                        // against; for example a page start of 2.0 and an auto play time of 1.5
                        // give 3500.
                        double time = (this.pageInfo.getStartTime() * 1000.0d) + (videoInfo.getAutoPlayTime() * 1000.0d);
                        videoView.setAutoPlayTime(time);
                    }
                    PageViewModel model;
                    if (this.dynamicPanelInfo != null && !TextUtils.isEmpty(this.dynamicPanelInfo.status)) {
                        StringBuffer pageKey = new StringBuffer();
                        pageKey.append(this.pageInfo.getPageId()).append("-").append(this.dynamicPanelInfo.id).append(this.dynamicPanelInfo.status);
                        model = PagePlayerManager.getInstance().getPageByKey(pageKey.toString());
                    } else {
                        model = PagePlayerManager.getInstance().getPageByIndex(this.pageInfo.getPageNumber() - 1);
                    }
                    if (model == null) {
                        model = new PageViewModel();
                        PagePlayerManager.getInstance().putPage(this.pageInfo.getPageNumber() - 1, model);
                    }
                    model.addAudioVideoView(videoView);
                    eleView = videoView;
                    view = videoView;
                    break;
                }
                case "dynamicPanel": {
                    DynamicPanelElementInfo dynamicPanel = info.getDynamicPanel();
                    ContextThemeWrapper themeWrapper = new ContextThemeWrapper(this.context, R.style.ocs_scrollview_scrollbar);
                    // The panel gets the page info and the action registry for the pages it shows.
                    EleDynamicPanelView panelView = new EleDynamicPanelView(themeWrapper, dynamicPanel, style, elementEffects, this.eventCallback, this.pageInfo, this.actionRegistry);
                    eleView = panelView;
                    view = panelView;
                    break;
                }
                case "wordart": {
                    ImageElementInfo wordart = info.getImage();
                    ElePicView wordartView = new ElePicView(this.context, wordart, style, elementEffects, this.eventCallback);
                    eleView = wordartView;
                    view = wordartView;
                    break;
                }
                case "wordpad": {
                    EleWordPadView wordPadView = new EleWordPadView(this.context, info.getWordpad(), style, elementEffects, this.eventCallback);
                    eleView = wordPadView;
                    view = wordPadView;
                    break;
                }
                case "checkBox": {
                    CheckBoxElementInfo checkBox = info.getCheckBox();
                    EleCheckBox eleCheckBox = new EleCheckBox(this.context, checkBox, style, elementEffects, this.eventCallback);
                    eleView = eleCheckBox;
                    view = eleCheckBox;
                    break;
                }
                case "inputText": {
                    InputTextElementInfo inputText = info.getInputText();
                    final EleEditText editText = new EleEditText(this.context, inputText, style, elementEffects, this.eventCallback);
                    eleView = editText;
                    view = editText;
                    editText.addTextChangedListener(new TextWatcher() {
                        @Override
                        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                        }

                        @Override
                        public void onTextChanged(CharSequence s, int start, int before, int count) {
                        }

                        @Override
                        public void afterTextChanged(Editable s) {
                            // Each text change looks up a trigger of kind "text" for the field's
                            // attribute id and runs it through basePageView.
                            Trigger textTrigger = ExpressionEngine.getInstance().findElementTrigger(style.getAttId(), "text");
                            if (textTrigger != null) {
                                OCSLayerView.this.basePageView.executeTrigger(editText, textTrigger, OCSLayerView.this);
                            }
                        }
                    });
                    break;
                }
                default: {
                    // Any other element type becomes a picture when it carries image info, and
                    // gets no view otherwise.
                    ImageElementInfo imageElementInfo = info.getImage();
                    if (imageElementInfo != null) {
                        ElePicView eleImage = new ElePicView(this.context, imageElementInfo, style, elementEffects, this.eventCallback);
                        eleView = eleImage;
                        view = eleImage;
                    }
                    break;
                }
            }
            if (eleView != null) {
                String viewId = style.getAttId();
                // Elements without an attribute id are keyed by the view's hash code, which still
                // lets them be found, dragged and saved.
                if (TextUtils.isEmpty(viewId)) {
                    viewId = String.valueOf(eleView.hashCode());
                }
                this.childViews.put(viewId, eleView);
                eleView.setViewId(viewId);
                // An element with a group id is placed inside its group's view instead of directly
                // in the layer.
                if (TextUtils.isEmpty(info.getGroupId())) {
                    addView(view);
                } else {
                    ViewGroup parentGroup = (ViewGroup) this.childViews.get(info.getGroupId());
                    if (parentGroup != null) {
                        parentGroup.addView(view);
                    }
                }
                // Triggers and the visibility listener are attached after the view is placed.
                eleView.setTriggers(style.getTriggers());
                eleView.setTriggerListener(this.triggerListener);
                if (acceptDragDrop) {
                    EleLayoutAttributes layoutStyle = new EleLayoutAttributes(style);
                    // The drop layout is added to the layer itself, even for grouped elements, and
                    // after the element, so it sits above it in drawing order.
                    addView(new EleDragDropLayout(this.context, layoutStyle, this.exercisePresenter, this.eventCallback));
                }
            }
        }
        if (this.exercisePresenter != null) {
            // The presenter receives the full map only once every element view exists.
            this.exercisePresenter.setViewMap(this.childViews);
        }
    }

    /**
     * True when the view and its direct parent are both enabled, not fully transparent and
     * VISIBLE.
     */
    private boolean isViewActive(View view) {
        View parent = (View) view.getParent();
        // Only the view and its direct parent are checked; a detached view (no parent) is never
        // active.
        return parent != null && view.isEnabled() && view.getAlpha() != 0.0f && view.getVisibility() == VISIBLE && parent.isEnabled() && parent.getAlpha() != 0.0f && parent.getVisibility() == VISIBLE;
    }

    /**
     * True only for code 1000 from one of the presenter's buttons; eventCallback then updates
     * exercise state before matching triggers.
     */
    private boolean shouldInterceptCommand(int cmd, ElementView target) {
        return cmd == 1000 && this.exercisePresenter != null && this.exercisePresenter.isButton(target);
    }

    /**
     * The layer covers the whole page: the design size unless the page style has a positive width
     * and height, at the origin, with alpha 1 and no rotation. Only the triggers are taken from
     * the slide style, or an empty list when it is null; the other arguments are fixed.
     */
    private LayoutAttributes createPageAttributes(LayoutAttributes tempInfo) {
        ArrayList<Trigger> triggers;
        float pageWidth = ScreenAdapter.getInstance().getDesignWidth();
        float pageHeight = ScreenAdapter.getInstance().getDesignHeight();
        LayoutAttributes styleInfo = this.pageInfo.getStyle();
        if (styleInfo != null && styleInfo.getWidth() > 0.0f && styleInfo.getHeight() > 0.0f) {
            pageWidth = styleInfo.getWidth();
            pageHeight = styleInfo.getHeight();
        }
        float layerAlpha = 1.0f;
        float layerRotation = 0.0f;
        float layerX = 0.0f;
        float layerY = 0.0f;
        if (tempInfo == null) {
            triggers = new ArrayList<>();
        } else {
            triggers = tempInfo.getTriggers();
        }
        return new LayoutAttributes(this.slideInfo.getSliderId(), layerX, layerY, pageWidth, pageHeight, layerRotation, layerAlpha, false, null, triggers, null, false, false);
    }

    // Prefers the topmost view that has triggers or is an exercise button, else the topmost hit view.
    private ElementView findViewAt(float rawX, float rawY) {
        List<ElementView> views = findViewsAt(rawX, rawY);
        // Null comes back only when user interaction is off and nothing was hit.
        if (views == null) {
            return null;
        }
        // backView keeps the first, topmost hit as a fallback; the loop stops at the first hit
        // that has triggers or is an exercise button.
        ElementView backView = null;
        int i = 0;
        while (true) {
            if (i >= views.size()) {
                break;
            }
            ElementView item = views.get(i);
            boolean hasTriggers = hasTriggers(item);
            if (hasTriggers || (this.exercisePresenter != null && this.exercisePresenter.isButton(item))) {
                backView = item;
                break;
            }
            if (backView == null) {
                backView = item;
            }
            i++;
        }
        return (backView != null || views.size() <= 0) ? backView : views.get(0);
    }

    /**
     * Effects come from the page-sized attributes; the layer's alpha and rotation are applied, and
     * the EffectPlayer is created and reset only when there is at least one effect.
     * updateLayout(false) then sets the first layout params, since scale is still -1.
     */
    private void initEffects() {
        this.layoutAttributes = createPageAttributes(this.slideInfo.getStyle());
        List<EffectInfo> effects = this.layoutAttributes.getEffects();
        this.effectInfos = new ArrayList<>();
        if (effects != null) {
            for (int i = 0; i < effects.size(); i++) {
                this.effectInfos.add(new OCSEffectInfo(effects.get(i)));
            }
        }
        this.triggers = this.layoutAttributes.getTriggers();
        setAlpha(this.layoutAttributes.getAlpha());
        setRotation(this.layoutAttributes.getRotation());
        if (this.effectInfos != null && this.effectInfos.size() > 0) {
            this.allEffectInfos.addAll(this.effectInfos);
            this.effectAnimator = new EffectPlayer(this, this.effectInfos);
            this.effectAnimator.reset();
        }
        updateLayout(false);
    }

    /**
     * Question pages with OCS3 question info get question views; other pages get elements unless
     * the page is a summary or the slide has summary control info, which both give the summary
     * view.
     */
    private void initContent() {
        if (this.pageInfo.getType() == PageType.QUESTION && this.slideInfo.getQuestionInfo() != null && this.slideInfo.getQuestionInfo().getOcs3Info() != null) {
            addQuestionViews();
        } else if (this.pageInfo.getType() != PageType.SUMMARY && this.slideInfo.getSummaryControlInfo() == null) {
            addElements();
        } else {
            addSummaryView();
        }
    }

    // Wraps the given callback: events of the current page are first matched against element triggers.
    private void initEventCallback(final ResultCallback callback) {
        this.eventCallback = new ResultCallback() {
            @Override
            public void onPermissionResult(int code, int[] args, Object source) {
                // The current index is zero-based, hence the comparison with the page number minus
                // one below.
                int currentIndex = PlayerBusiness.getInstance().getCurrentPageIndex();
                if (OCSLayerView.this.pageInfo == null) {
                    if (callback != null) {
                        callback.onPermissionResult(code, args, source);
                    }
                    return;
                }
                // Events from a layer whose page is not the current one go straight to the outer
                // callback, except inside a dynamic panel or on an extend page.
                if (currentIndex != OCSLayerView.this.pageInfo.getPageNumber() - 1
                        && OCSLayerView.this.dynamicPanelInfo == null
                        && OCSLayerView.this.pageInfo.getType() != PageType.EXTEND) {
                    if (callback != null) {
                        callback.onPermissionResult(code, args, source);
                    }
                    return;
                }
                boolean submitted = false;
                // Only element sources take part in trigger matching; anything else falls through
                // to the 1018 check and the outer callback.
                if (source instanceof ElementView) {
                    ElementView item = (ElementView) source;
                    View view = (View) item;
                    if (shouldInterceptCommand(code, item)) {
                        updateExerciseState(item);
                    }
                    ViewGroup parent = (ViewGroup) view.getParent();
                    List<Trigger> itemTriggers = item.getTriggers();
                    // An element without triggers borrows those of its parent when the parent is
                    // an element, for example a picture inside a group with a click trigger; the
                    // parent then becomes the trigger source.
                    if ((itemTriggers == null || itemTriggers.size() == 0) && parent != null && parent instanceof ElementView) {
                        ElementView parentItem = (ElementView) parent;
                        itemTriggers = parentItem.getTriggers();
                        if (itemTriggers != null && itemTriggers.size() > 0) {
                            item = parentItem;
                            if (shouldInterceptCommand(code, item)) {
                                updateExerciseState(item);
                            }
                        }
                    }
                    // The layer itself and drop layouts always go through trigger matching, even
                    // with no triggers.
                    if ((itemTriggers != null && itemTriggers.size() > 0) || item instanceof EleDragDropLayout
                            || item instanceof OCSLayerView) {
                        // Codes not listed below keep the CLICK type.
                        TriggerConditionType type = TriggerConditionType.CLICK;
                        switch (code) {
                            // Code 1000 becomes SUBMIT when the item is the presenter's submit
                            // button.
                            case 1000:
                                if (OCSLayerView.this.exercisePresenter != null && OCSLayerView.this.exercisePresenter.isSubmitButton(item)) {
                                    type = TriggerConditionType.SUBMIT;
                                }
                                break;
                            case 1032:
                                type = TriggerConditionType.FINISH_RECORD;
                                break;
                            case 1029:
                                type = TriggerConditionType.SHOW;
                                break;
                            case 1030:
                                type = TriggerConditionType.HIDE;
                                break;
                            case 1013:
                                type = TriggerConditionType.HOVER;
                                break;
                            case 1014:
                                type = TriggerConditionType.FOCUSIN;
                                break;
                            case 1015:
                                type = TriggerConditionType.FOCUSOUT;
                                break;
                            case 1016:
                                type = TriggerConditionType.CHECKED;
                                break;
                            case 1017:
                                type = TriggerConditionType.UNCHECKED;
                                break;
                            case 1022:
                                type = TriggerConditionType.PLAY;
                                break;
                            case 1023:
                                type = TriggerConditionType.PAUSE;
                                break;
                            case 1024:
                                type = TriggerConditionType.FINISH;
                                break;
                            // Code 1025 is always matched as SUBMIT, but the submit sequence below
                            // runs only while the presenter is enabled.
                            case 1025:
                                type = TriggerConditionType.SUBMIT;
                                if (OCSLayerView.this.exercisePresenter != null && OCSLayerView.this.exercisePresenter.isEnabled()) {
                                    submitted = true;
                                }
                                break;
                            case 1026:
                                type = TriggerConditionType.RECORDED;
                                break;
                            case 1027:
                                type = TriggerConditionType.START_RECORD;
                                break;
                            default:
                                break;
                        }
                        // The outer callback hears the event only when no trigger of the chosen
                        // type ran.
                        if (!OCSLayerView.this.basePageView.executeTriggersOfType(item, type, OCSLayerView.this)) {
                            if (callback != null) {
                                callback.onPermissionResult(code, args, source);
                            }
                        }
                        // Submission order: record the leaving state when the page asks for it,
                        // run the presenter's submit trigger, then submit.
                        if (submitted) {
                            PageInfo info = PlayerBusiness.getInstance().getPage(currentIndex);
                            if (info.getRecordLeavingStateEnabled()) {
                                CacheUtil.setLeavingState(String.valueOf(info.getPageId()), true);
                            }
                            Trigger trigger = OCSLayerView.this.exercisePresenter.getSubmitTrigger();
                            if (trigger != null) {
                                OCSLayerView.this.basePageView.executeTrigger(null, trigger, OCSLayerView.this);
                            }
                            OCSLayerView.this.exercisePresenter.submit();
                        }
                        // Returning here means the 1018 handling below is never reached for an
                        // element that went through trigger matching.
                        return;
                    }
                }
                // Outside a dynamic panel, code 1018 carries an evaluation result as its source
                // and two values in args, which must then hold at least two entries.
                if (OCSLayerView.this.dynamicPanelInfo == null && code == 1018) {
                    OCSLayerView.this.basePageView.showEvaluateResult((OCSEvaluationResult) source, args[0], args[1]);
                }
                if (callback != null) {
                    callback.onPermissionResult(code, args, source);
                }
            }
        };
    }

    /**
     * Question views are built for every slide of the page that has OCS3 question info, not only
     * for this layer's slide. Mode 1 or 3 gives a choice view, mode 2 a fill view, and any other
     * mode a view for unsupported questions.
     */
    private void addQuestionViews() {
        ArrayList<SlideLayerInfo> slides = this.pageInfo.getSlideListInfo();
        if (slides == null) {
            return;
        }
        for (int i = 0; i < slides.size(); i++) {
            SlideLayerInfo slide = slides.get(i);
            if (slide != null && slide.getQuestionInfo() != null) {
                QuestionElementInfo question = slide.getQuestionInfo().getOcs3Info();
                if (question != null) {
                    short mode = question.getMode();
                    switch (mode) {
                        case 1:
                        case 3:
                            addView(new EleQuestionChoiceView(this.context, this.pageInfo, question, this.eventCallback));
                            break;
                        case 2:
                            addView(new EleQuestionFillView(this.context, this.pageInfo, question, this.eventCallback));
                            break;
                        default:
                            addView(new EleQuestionNoSupportView(this.context, question, this.eventCallback));
                            break;
                    }
                }
            }
        }
    }

    private void addSummaryView() {
        this.summaryPageView = new FiveSummaryPageView(this.context, this.eventCallback);
        addView(this.summaryPageView);
    }

    /**
     * Picks the first drag-enabled element in topmost-first order. The offset is the touch point
     * minus the view's position, and for a view nested in a group minus the group's position too;
     * for example a touch at (120, 80) on a view at (100, 50) gives (20, 30).
     */
    public boolean startDrag(MotionEvent ev) {
        List<ElementView> views = findViewsAt(ev.getRawX(), ev.getRawY());
        if (views == null) {
            return false;
        }
        ElementView targetItem = null;
        int i = 0;
        while (true) {
            if (i >= views.size()) {
                break;
            }
            ElementView v = views.get(i);
            if (!v.getLayoutAttributes().dragEnable) {
                i++;
            } else {
                targetItem = v;
                break;
            }
        }
        if (targetItem != null) {
            boolean dragEnable = targetItem.getLayoutAttributes().dragEnable;
            View targetView = (View) targetItem;
            int indexOfParent = indexOfChild(targetView);
            float targetX = ev.getX() - targetView.getX();
            float targetY = ev.getY() - targetView.getY();
            // A negative index means the view is not a direct child, so its coordinates are
            // relative to its group.
            if (indexOfParent < 0) {
                ViewGroup parent = (ViewGroup) targetView.getParent();
                if (parent != null) {
                    targetX -= parent.getX();
                    targetY -= parent.getY();
                }
            }
            if (this.exercisePresenter != null) {
                boolean isCandidate = this.exercisePresenter.isCandidateInput(targetItem.getViewId());
                // With a presenter, candidates move when the presenter allows it, and other
                // elements move when they are drag-enabled and are not candidates.
                if (this.exercisePresenter.canDragCandidate(targetItem.getViewId()) || (dragEnable && !isCandidate)) {
                    DragUtil.moveTo(targetView, targetX, targetY);
                    if (this.exercisePresenter != null) {
                        this.exercisePresenter.setLayersOrder(true);
                    }
                    return true;
                }
            } else if (dragEnable) {
                DragUtil.moveTo(targetView, targetX, targetY);
                DragUtil.setDraggable(targetView, false);
                if (this.exercisePresenter != null) {
                    this.exercisePresenter.setLayersOrder(true);
                }
                return true;
            }
        }
        return false;
    }

    /**
     * Never intercepts while hidden or on an extend page; otherwise intercepts when the element
     * under the point is drag-enabled or is a picture.
     */
    public boolean canInterceptTouch(MotionEvent ev) {
        if (getVisibility() != VISIBLE) {
            return false;
        }
        ElementView targetItem = findViewAt(ev.getRawX(), ev.getRawY());
        boolean dragEnable = targetItem != null && targetItem.getLayoutAttributes() != null && targetItem.getLayoutAttributes().dragEnable;
        hasTriggers(targetItem);
        if (this.pageInfo != null && PageType.EXTEND == this.pageInfo.getType()) {
            return false;
        }
        return dragEnable || (targetItem instanceof ElePicView);
    }

    /**
     * Elements with triggers run their HOVER triggers and are remembered for clearHover; text
     * views without triggers get their long click; the method returns whether something handled
     * the press.
     */
    public boolean handleLongPress(float x, float y) {
        ElementView item = findViewAt(x, y);
        if (item != null && ((View) item).isEnabled()) {
            if (hasTriggers(item)) {
                this.hoverView = item;
                return this.basePageView.executeTriggersOfType(item, TriggerConditionType.HOVER, this);
            } else if (item instanceof EleTextView) {
                EleTextView textView = (EleTextView) item;
                return textView.onLongClick(textView);
            } else {
                return false;
            }
        }
        return false;
    }

    public void onDragCancel() {
    }

    /**
     * Does nothing unless a long press ran HOVER triggers since the last call.
     */
    public void clearHover() {
        if (this.hoverView != null) {
            this.basePageView.applyHoverTriggers(this.hoverView);
            this.hoverView = null;
        }
    }

    /**
     * Returns true when the second event lies outside the element found at the first one, meaning
     * the finger has left the element it started on.
     */
    public boolean handleMoveOutside(MotionEvent e1, MotionEvent e2) {
        if (e1 == null || e2 == null) {
            return false;
        }
        ElementView item = findViewAt(e1.getRawX(), e1.getRawY());
        if (item != null && !this.basePageView.isPointInside((View) item, e2.getRawX(), e2.getRawY())) {
            onDragCancel();
            return true;
        }
        return false;
    }

    /**
     * The tap goes to the preferred element at the point, so a view with triggers wins over plain
     * views above it.
     */
    public boolean handleTap(float x, float y) {
        return handleClick(findViewAt(x, y));
    }

    /**
     * Only direct children are paused; views inside groups are not reached.
     */
    public void pauseAnimations() {
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            if (child instanceof AnimatedElement) {
                ((AnimatedElement) child).pauseAnimation();
            }
        }
    }

    /**
     * Resets the child tree first, then clears each radio group.
     */
    public void clearAll() {
        clearChildren(this);
        for (Map.Entry<String, OCSRadioGroupInfo> entry : this.radioGroups.entrySet()) {
            OCSRadioGroupInfo radioGroup = entry.getValue();
            radioGroup.clear();
        }
    }

    /**
     * Resets children from last to first and recurses into ViewGroups, except widgets and evaluate
     * views, which are only paused. Each call, including the nested ones, ends by asking the
     * presenter to restore its candidates to their groups.
     */
    public void clearChildren(ViewGroup parent) {
        if (parent != null) {
            for (int i = parent.getChildCount() - 1; i >= 0; i--) {
                View child = parent.getChildAt(i);
                if (child instanceof EleAudioView) {
                    ((EleAudioView) child).stop();
                }
                if (child instanceof EleVideoView) {
                    ((EleVideoView) child).releaseResources();
                }
                if (child instanceof AnimatedElement) {
                    ((AnimatedElement) child).clear();
                }
                if (child instanceof EleTextView) {
                    ((EleTextView) child).loadContent();
                }
                if (child instanceof EleDynamicPanelView) {
                    ((EleDynamicPanelView) child).reset();
                }
                if (child instanceof EleEditText) {
                    ((EleEditText) child).clearText();
                }
                if (child instanceof EleCheckBox) {
                    EleCheckBox checkBox = (EleCheckBox) child;
                    checkBox.uncheck();
                }
                if (child instanceof EleRadioButton) {
                    EleRadioButton radioButton = (EleRadioButton) child;
                    radioButton.uncheck();
                }
                if (child instanceof EleWidgetView) {
                    ((EleWidgetView) child).pauseWidget();
                } else if (child instanceof EleEvaluate) {
                    ((EleEvaluate) child).pauseRecording();
                } else {
                    if (child instanceof EleVideoMarkView) {
                        ((EleVideoMarkView) child).releasePlayer();
                    }
                    if (child instanceof ViewGroup) {
                        clearChildren((ViewGroup) child);
                    }
                    if (child instanceof EleWordPadView) {
                        ((EleWordPadView) child).resetBoard();
                    }
                    if (child instanceof EleCameraView) {
                        ((EleCameraView) child).closeCamera();
                    }
                }
            }
        }
        if (this.exercisePresenter != null) {
            this.exercisePresenter.restoreToGroup(this);
        }
    }

    /**
     * Releases direct children: every animated child is cleared, then only the first matching
     * media or element branch runs; other ViewGroups are reset through clearChildren rather than
     * released.
     */
    public void stopMediaViews() {
        for (int i = getChildCount() - 1; i >= 0; i--) {
            View child = getChildAt(i);
            if (child instanceof AnimatedElement) {
                ((AnimatedElement) child).clear();
            }
            if (child instanceof EleAudioView) {
                ((EleAudioView) child).stop();
            } else if (child instanceof EleVideoView) {
                ((EleVideoView) child).releaseResources();
            } else if (child instanceof EleVideoMarkView) {
                ((EleVideoMarkView) child).releasePlayer();
            } else if (child instanceof ElePicView) {
                ((ElePicView) child).recycle();
            } else if (child instanceof EleTextView) {
                ((EleTextView) child).release();
            } else if (child instanceof EleWidgetView) {
                ((EleWidgetView) child).releaseWidget();
            } else if (child instanceof EleEvaluate) {
                ((EleEvaluate) child).resetElement();
            } else if (child instanceof EleWordPadView) {
                ((EleWordPadView) child).clearBoard();
            } else if (child instanceof EleCameraView) {
                ((EleCameraView) child).closeCamera();
            } else if (child instanceof ViewGroup) {
                clearChildren((ViewGroup) child);
            }
        }
    }

    /**
     * Posted so that it runs later on the UI thread; cached state is applied only when the page
     * has one, and the presenter then restores its own state from the same page id.
     */
    public void postRecordViews() {
        post(new Runnable() {
            @Override
            public void run() {
                if (PageStateCache.getInstance().hasPageState(OCSLayerView.this.pageInfo.getPageId())) {
                    PageStateCache.getInstance().applyPageState(OCSLayerView.this.pageInfo.getPageId(), OCSLayerView.this.getChildrenViews(), OCSLayerView.this.exercisePresenter);
                    if (OCSLayerView.this.exercisePresenter != null) {
                        OCSLayerView.this.exercisePresenter.restoreState(OCSLayerView.this.childViews, OCSLayerView.this.pageInfo.getPageId());
                    }
                }
            }
        });
    }

    /**
     * Resets the auto play flag so seekAnimation can start media again, refreshes the child tree,
     * then shows or hides the layer according to the slide's visible flag.
     */
    public void showPage(boolean isShow) {
        this.autoPlayFired = false;
        refreshChildren(this, isShow);
        if (!this.slideInfo.getVisible()) {
            setVisibility(INVISIBLE);
        } else {
            setVisibility(VISIBLE);
        }
    }

    /**
     * Saves the state of the layer and all its elements, with the presenter, under the page id;
     * postRecordViews reads it back.
     */
    public void saveState() {
        PageStateCache.getInstance().savePageState(this.pageInfo.getPageId(), getChildrenViews(), this.exercisePresenter);
    }

    public void onPageStatus(String pageStatus) {
        if (this.basePageView != null) {
            this.basePageView.switchExtendPage(pageStatus);
        }
    }

    @Override
    public void onReady() {
        updateLayout(false);
    }

    @Override
    public void clear() {
        int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            View childView = getChildAt(i);
            if (childView instanceof AnimatedElement) {
                AnimatedElement animElement = (AnimatedElement) childView;
                animElement.clear();
            }
        }
    }

    @Override
    public boolean dispatchDragEvent(DragEvent event) {
        boolean result = super.dispatchDragEvent(event);
        // Below API 23, a STARTED or ENDED action that a direct child handled is also
        // passed to this layer's own onDrag.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            // Only drags of direct children are considered; for anything else the result is
            // returned unchanged.
            Object localState = event.getLocalState();
            int index = indexOfChild((View) localState);
            if (index < 0) {
                return result;
            }
            if (result && (event.getAction() == DragEvent.ACTION_DRAG_STARTED || event.getAction() == DragEvent.ACTION_DRAG_ENDED)) {
                onDrag(this, event);
            }
        }
        return result;
    }

    @Override
    public void updateLayout(boolean force) {
        float relativeScale = ScreenAdapter.getRelativeScale();
        if (this.scale != relativeScale || force) {
            this.scale = relativeScale;
            int px = ScreenAdapter.getInstance().scaleFloatToPx(this.layoutAttributes.getX());
            int py = ScreenAdapter.getInstance().scaleFloatToPxCeil(this.layoutAttributes.getY());
            int pwidth = ScreenAdapter.getInstance().scaleFloatToPx(this.layoutAttributes.getWidth());
            int pheight = ScreenAdapter.getInstance().scaleFloatToPxCeil(this.layoutAttributes.getHeight());
            // the layer's page is a RelativeLayout, which lays it out (again on a turn of the screen) by its own params
            ViewGroup.LayoutParams layoutParams = DeviceUtils2.createLayoutParams(px, py, pwidth, pheight);
            setLayoutParams(layoutParams);
            setTranslationX(getTranslationX() * this.scale);
            setTranslationY(getTranslationY() * this.scale);
        }
    }

    @Override
    public void removeEffects(List<OCSEffectInfo> effectInfos) {
        if (this.effectAnimator != null) {
            this.effectAnimator.removeEffects(effectInfos);
        }
    }

    @Override
    public void addEffects(List<OCSEffectInfo> animEffects) {
        if (this.effectAnimator != null) {
            this.effectAnimator.addEffects(animEffects);
        }
    }

    /**
     * The layer comes first under its slider id, then every element in creation order; an element
     * whose id equals the slider id replaces the layer in that first slot.
     */
    public LinkedHashMap<String, ElementView> getChildrenViews() {
        LinkedHashMap<String, ElementView> childrenView = new LinkedHashMap<>();
        childrenView.put(this.slideInfo.getSliderId(), this);
        childrenView.putAll(this.childViews);
        return childrenView;
    }

    public List<OCSEffectInfo> getEffectInfos() {
        // The list itself is returned, so callers see effects added later.
        return this.allEffectInfos;
    }

    public DragDropController getExercisePresenter() {
        return this.exercisePresenter;
    }

    @Override
    public EleLayoutAttributes getLayoutAttributes() {
        // Each call wraps the layer's attributes in a new EleLayoutAttributes.
        return new EleLayoutAttributes(this.layoutAttributes);
    }

    @Override
    public void setViewId(String id) {
    }

    @Override
    public void setTriggerListener(ItemCallback triggerListener) {
    }

    @Override
    public void setTriggers(List<Trigger> triggers) {
    }

    @Override
    public void endAnimation() {
    }

    @Override
    public List<Trigger> getTriggers() {
        return this.triggers;
    }

    @Override
    public String getViewId() {
        return this.slideInfo.getSliderId();
    }

    @Override
    public boolean onClick() {
        return false;
    }

    @Override
    public void pauseAnimation() {
    }

    @Override
    public void seekAnimation(int position) {
        // Negative positions are ignored. Every animated element seeks to the position; media
        // elements with an auto play time of zero or more may also be started.
        if (position < 0) {
            return;
        }
        for (ElementView item : this.childViews.values()) {
            View view = (View) item;
            if (view instanceof AnimatedElement) {
                AnimatedElement animatable = (AnimatedElement) view;
                animatable.seekAnimation(position);
            }
            if (view instanceof AudioVideoView) {
                AudioVideoView avView = (AudioVideoView) view;
                double autoPlayTime = avView.getAutoPlayTime();
                if (autoPlayTime >= 0.0d) {
                    double delta = position - autoPlayTime;
                    // Starts the media once, either near its own auto play time or when it starts with the page.
                    boolean shouldPlay = delta >= 0.0d && delta < 50.0d;
                    // For media that start with the page there is no lower bound: with a page
                    // start of 2.0 and an auto play time of 2000, position 1500 gives a delta of
                    // -500 and still starts it.
                    boolean pageAutoPlayTime = autoPlayTime == this.pageInfo.getStartTime() * 1000.0d && delta < 1000.0d;
                    // The flag is shared by all children, so only the first qualifying element in
                    // childViews order is tried; it is set even when that view is inactive and is
                    // not started.
                    if (!this.autoPlayFired && (shouldPlay || pageAutoPlayTime)) {
                        this.autoPlayFired = true;
                        if (isViewActive(avView)) {
                            avView.start();
                        }
                    }
                }
            }
        }
    }

    public boolean evaluateCondition(CompositeExpression cexp) {
        // Conditions are evaluated over all child views of the page, not only this layer's,
        // together with this layer's presenter.
        return ExpressionEngine.getInstance().evaluateExpression(this.basePageView.getAllChildView(), cexp, this.exercisePresenter);
    }

    @Override
    public boolean isVisible() {
        // A layer that is VISIBLE but fully transparent counts as not visible.
        return getVisibility() == VISIBLE && getAlpha() > 0.0f;
    }

    @Override
    public void setVisible(boolean visible) {
        // A call that does not change visibility sends no event.
        boolean current = getVisibility() == VISIBLE;
        if (current == visible) {
            return;
        }
        // Any real change clears the active recording.
        BarrageManager.getInstance().setActiveRecord(null);
        if (visible) {
            // The SHOW event, code 1029, is sent after the layer becomes visible, while the HIDE
            // event, code 1030, is sent before it is hidden, so both trigger runs see the layer
            // visible.
            setVisibility(VISIBLE);
            this.eventCallback.onPermissionResult(1029, null, this);
            return;
        }
        this.eventCallback.onPermissionResult(1030, null, this);
        setVisibility(INVISIBLE);
    }

    @Override
    public boolean onDrag(View v, DragEvent e) {
        Logger.info("onDrag event.getAction() = " + e.getAction() + " pageNumber = " + this.pageInfo.getPageNumber());
        View eventSrc = (View) e.getLocalState();
        boolean success = false;
        // Only drags whose local state is one of this layer's elements are handled; all others
        // return false.
        if ((eventSrc instanceof IdentifiableView) && this.childViews.containsKey(((IdentifiableView) eventSrc).getViewId())) {
            int index = indexOfChild(eventSrc);
            // On a page that is not the current one the drag is refused, and a direct child is
            // made draggable again.
            if (this.pageInfo.getPageNumber() - 1 != PlayerBusiness.getInstance().getCurrentPageIndex()) {
                if (index >= 0) {
                    DragUtil.setDraggable(eventSrc, true);
                }
                return false;
            }
            switch (e.getAction()) {
                case DragEvent.ACTION_DRAG_STARTED:
                    // The start point is kept so that ACTION_DRAG_LOCATION can tell a tap from a
                    // real drag.
                    this.dragStartX = e.getX();
                    this.dragStartY = e.getY();
                    DragUtil.setDraggable(eventSrc, false);
                    if (this.exercisePresenter != null) {
                        this.exercisePresenter.setLayersOrder(true);
                    }
                    success = true;
                    break;
                case DragEvent.ACTION_DRAG_LOCATION:
                    // For example a start at (50, 50) and a location at (58, 61) move 11 px on y,
                    // so the drag no longer counts as a click.
                    if (Math.abs(e.getX() - this.dragStartX) > 10.0f || Math.abs(e.getY() - this.dragStartY) > 10.0f) {
                        this.dragWasClick = false;
                    }
                    success = true;
                    break;
                case DragEvent.ACTION_DROP:
                    ViewGroup parent = (ViewGroup) eventSrc.getParent();
                    // A drag that never moved shows the element again and runs its onClick, and
                    // the drop is reported as not handled.
                    if (this.dragWasClick) {
                        eventSrc.setVisibility(VISIBLE);
                        if (eventSrc instanceof ElementView) {
                            ElementView elementView = (ElementView) eventSrc;
                            elementView.onClick();
                        }
                        success = false;
                        break;
                    } else {
                        // An element dragged out of a drop layout moves back to the layer. The
                        // layout is told it changed only when it was full before losing the
                        // element, and the element is laid out again at once.
                        if (parent != null && (parent instanceof EleDragDropLayout)) {
                            parent.removeView(eventSrc);
                            addView(eventSrc);
                            EleDragDropLayout parentLayout = (EleDragDropLayout) parent;
                            if (parentLayout.isFull()) {
                                parentLayout.notifyChanged();
                            }
                            ((IdentifiableView) eventSrc).updateLayout(true);
                            if (this.exercisePresenter != null) {
                                this.exercisePresenter.setLayersOrder(false);
                            }
                        }
                        success = true;
                        break;
                    }
                case DragEvent.ACTION_DRAG_ENDED:
                    // Every drag ends with the element draggable again and the click flag reset
                    // for the next drag.
                    DragUtil.setDraggable(eventSrc, true);
                    this.dragWasClick = true;
                    success = true;
                    break;
                case DragEvent.ACTION_DRAG_ENTERED:
                case DragEvent.ACTION_DRAG_EXITED:
                    success = true;
                    break;
            }
        }
        return success;
    }

    @Override
    public void onVisibilityChanged(@NonNull View view, int visibility) {
        super.onVisibilityChanged(view, visibility);
        if (this.triggerListener != null) {
            // The flag passed on is true only when the layer is VISIBLE and not fully transparent.
            this.triggerListener.onItemChanged(this, getAlpha() != 0.0f && visibility == VISIBLE);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return super.onTouchEvent(event);
    }

    // Active child views under the point, topmost first.
    public List<ElementView> findViewsAt(float rawX, float rawY) {
        int count = this.childViews.size();
        ArrayList<Map.Entry<String, ElementView>> entries = new ArrayList<>(this.childViews.entrySet());
        // The iterator starts after the last entry and walks backwards, so later-created elements
        // are checked first.
        ListIterator<Map.Entry<String, ElementView>> iterator = entries.listIterator(count);
        List<ElementView> targets = new ArrayList<>();
        while (iterator.hasPrevious()) {
            Map.Entry<String, ElementView> entry = iterator.previous();
            ElementView v = entry.getValue();
            View view = (View) v;
            if (isViewActive(view) && this.basePageView.isPointInside(view, rawX, rawY)) {
                targets.add(v);
            }
        }
        // Null only when user interaction is off and nothing was hit; with interaction on, a miss
        // gives an empty list.
        if (!this.slideInfo.getUserInteractionEnabled() && targets.size() == 0) {
            return null;
        }
        return targets;
    }
}
