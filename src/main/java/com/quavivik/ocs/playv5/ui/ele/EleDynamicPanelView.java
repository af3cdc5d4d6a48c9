/*
 * Shows a floating panel element that the user can drag and close, and that displays one page
 * chosen by the element's current state. The constructor reads position and size from the layout
 * attributes and inflates the close button and drag cursor. reloadPanel then builds the effect
 * player, lays out the frame and applies the default state. applyState maps a state name through
 * the element's state map to the first linked extension page, and showPage wraps that page in a
 * BasePageView inside an OCSDynamicPanel. The touch handlers move the frame by its margins and
 * store each finished drag in unscaled units, which updateLayout later adds to the stored
 * position.
 */
package com.quavivik.ocs.playv5.ui.ele;

import android.content.Context;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.quavivik.ocs.player.R;
import com.quavivik.ocs.player.djinni.DynamicPanelElementInfo;
import com.quavivik.ocs.player.djinni.EffectActionType;
import com.quavivik.ocs.player.djinni.EffectAnimationCurveType;
import com.quavivik.ocs.player.djinni.EffectDirectionType;
import com.quavivik.ocs.player.djinni.LayoutAttributes;
import com.quavivik.ocs.player.djinni.PageInfo;
import com.quavivik.ocs.player.djinni.Trigger;
import com.quavivik.ocs.playv5.model.EleLayoutAttributes;
import com.quavivik.ocs.playv5.model.OCSDynamicPanelInfo;
import com.quavivik.ocs.playv5.model.OCSEffectInfo;
import com.quavivik.ocs.playv5.model.PageViewModel;
import com.quavivik.ocs.playv5.ui.page.BasePageView;
import com.quavivik.ocs.playv5.ui.page.OCSPagerAdapter;
import com.quavivik.ocs.playv5.widget.DoubleScrollView;
import com.quavivik.ocs.playv5.widget.OCSDynamicPanel;

import app.ui.TimeStringUtils;
import app.player.listener.ItemCallback;
import app.player.listener.PlaybackControlListener;
import app.player.listener.ReadyCallback;
import app.player.listener.ResultCallback;
import app.player3.PagePlayerManager;
import app.player.trigger.DeviceUtils2;
import app.player.trigger.EffectPlayer;
import app.player.trigger.ScreenAdapter;
import app.player.trigger.TriggerActionRegistry;
import app.lib.player.module.ui.element.ElementContract;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Delegates every animation call of the element contracts to an EffectPlayer. Each of these calls
 * does nothing until setupPanel has built that player.
 */
public class EleDynamicPanelView extends FrameLayout implements ElementContract.AnimatedElement, ReadyCallback, ElementContract.ElementView, View.OnClickListener {

    /**
     * Holds the container for the page currently shown. showPage replaces it, and it stays null
     * until the first page is shown.
     */
    private OCSDynamicPanel dynamicPanel;
    private ImageView closeButton;
    /**
     * Serves as the drag handle: a gesture that starts on it moves the whole frame when the
     * element is draggable.
     */
    private ImageView cursorView;
    /**
     * Holds the last page view built by showPage, so that a later setGestureListener can reach it.
     */
    private BasePageView pageView;

    /**
     * Holds the page currently shown. getContentViewLayout reads its style, so showPage must set
     * it before any content layout is computed.
     */
    private PageInfo pageInfo;

    private LayoutAttributes attributes;

    private List<OCSEffectInfo> effects;

    /**
     * Position and size are kept in unscaled units, copied from the attributes. posX and posY also
     * take in finished drags.
     */
    private int posX;
    private int posY;
    private int elementWidth;
    private int elementHeight;

    /**
     * Created once by setupPanel as a fade effect and appended to effects. closePanel plays it to
     * hide the panel.
     */
    private OCSEffectInfo defaultEffect;
    private EffectPlayer animator;
    private boolean draggable = true;


    /**
     * Both flags are set on ACTION_DOWN from the hit areas of the close button and the cursor.
     * onTouchEvent relies on them for the rest of the gesture.
     */
    private boolean closeInside;
    private boolean touchInside;
    /**
     * Becomes true once the current gesture has moved at least 8 px on some axis, which stops
     * ACTION_UP from being taken as a click.
     */
    public boolean moved = false;

    /**
     * starting x and y for drag position
     */
    public float touchDownX;
    public float touchDownY;
    /**
     * Holds the frame's margins at ACTION_DOWN. Move offsets are added to these values.
     */
    public int startLeft;
    public int startTop;
    /**
     * Holds the parent's size at ACTION_DOWN, used to keep the dragged frame inside the parent.
     */
    public int parentWidth;
    public int parentHeight;

    /**
     * Holds the drag finished but not yet added to posX and posY, in unscaled units.
     */
    private int dragDx;
    private int dragDy;
    /**
     * Holds the margins before the first of the pending drags, so that dragDx and dragDy measure
     * the total pending move.
     */
    private int baseLeft;
    private int baseTop;

    /**
     * Refers to the frame's own layout params, which are edited in place while dragging.
     */
    public ViewGroup.MarginLayoutParams marginParams;

    /**
     * Half the drag cursor size in pixels, set by initDragSizes. The frame grows left and up by
     * this amount so the cursor can sit at the panel's corner.
     */
    private int dragOffsetX;
    private int dragOffsetY;

    private PlaybackControlListener gestureListener;

    private OCSPagerAdapter pagerAdapter;

    /**
     * Holds the scale last applied by updateLayout. The start value -1 makes the first call lay
     * the frame out.
     */
    private float scale = -1f;

    private DynamicPanelElementInfo elementInfo;

    /**
     * Holds the state name now shown. reset sets it to null so that the next applyState always
     * shows a page.
     */
    private String currentStatus;

    /**
     * Holds the PagePlayerManager key of the shown page's model, so that clearPanel can remove
     * that model.
     */
    private String shownKey;

    /**
     * Refers to the page that holds this element. Its extension page map supplies the pages for
     * each state.
     */
    private PageInfo parentPage;

    private TriggerActionRegistry stateListener;

    private ItemCallback triggerListener;

    /**
     * Wraps the given callback and is handed to every page view this element builds.
     */
    private ResultCallback eventListener;

    private List<Trigger> triggers;
    private String viewId;

    /**
     * Needs non-null attributes, since loadAttributes reads them right away. The effect player and
     * the default state are set up only later, by reloadPanel.
     */
    public EleDynamicPanelView(Context context, DynamicPanelElementInfo info,
                               LayoutAttributes attributes, List<OCSEffectInfo> effectList,
                               final ResultCallback resultCallback, PageInfo pageInfo, TriggerActionRegistry triggerListener) {
        super(context);
        elementInfo = info;
        eventListener = new ResultCallback() {
            @Override
            public void onPermissionResult(int requestCode, int[] grantResults, Object data) {
                if (resultCallback != null) {
                    // event 1000 reports this panel itself as the source
                    resultCallback.onPermissionResult(requestCode, grantResults,
                            requestCode == 1000 ? EleDynamicPanelView.this : data);
                }
            }
        };
        this.attributes = attributes;
        this.effects = effectList;
        this.parentPage = pageInfo;
        this.stateListener = triggerListener;

        inflateViews();
        loadAttributes();
        if (stateListener != null)
            stateListener.registerTarget(attributes.getAttId(), elementInfo.getDefaultStateName());
    }

    /**
     * Walks down from v and resizes the panel and the page view after a layout change. On each
     * level it stops at the first panel, scroll container or page it finds.
     */
    private void applyLayoutParams(ViewGroup v) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = v.getChildAt(i);
            if (child instanceof OCSDynamicPanel) {
                FrameLayout.LayoutParams panelLp = getDynamicPanelLayout();
                if (panelLp != null) {
                    child.setLayoutParams(panelLp);
                }
                applyLayoutParams((ViewGroup) child);
                break;
            } else if (child instanceof DoubleScrollView) {
                applyLayoutParams((ViewGroup) child);
                break;
            } else if (child instanceof BasePageView) {
                FrameLayout.LayoutParams contentLp = getContentViewLayout();
                child.setLayoutParams(contentLp);
                break;
            }
        }
    }

    /**
     * Re-lays out the frame only if the scale changed, then resizes the inner views to match. The
     * effects are prepared and played through post, so they start after this call has returned.
     */
    @Override
    public void onReady() {
        updateLayout(false);
        applyLayoutParams(this);
        post(new Runnable() {
            @Override
            public void run() {
                if (animator != null) {
                    animator.prepare();
                    animator.play();
                }
            }
        });
    }

    /**
     * Stops any view animation and returns the effects to their start state. It does nothing
     * before setupPanel has run.
     */
    @Override
    public void clear() {
        if (animator != null) {
            this.clearAnimation();
            animator.reset();
        }
    }

    /**
     * Recomputes the layout only when the screen scale changed or force is true. The frame's left
     * and top are moved back by dragOffsetX and dragOffsetY, and its size grows by the same
     * amount, so the panel's margin restores the panel's own position. For example, if
     * scaleFloatToPx(100) gives 200 and the offset is 20, the frame starts at 180 and the panel at
     * 200.
     */
    @Override
    public void updateLayout(boolean force) {
        float currentScale = ScreenAdapter.getRelativeScale();
        if (scale != currentScale || force == true) {
            scale = currentScale;
            initDragSizes();
            posX = posX + dragDx;
            posY = posY + dragDy;
            // Zeroing the pending drag after adding it keeps the same drag from being applied
            // twice.
            dragDx = dragDy = 0;
            this.setLayoutParams(DeviceUtils2.createMarginLayoutParams(ScreenAdapter.getInstance().scaleFloatToPx(posX)
                    - dragOffsetX, ScreenAdapter.getInstance().scaleFloatToPxCeil(posY) - dragOffsetY,
                    ScreenAdapter.getInstance().scaleFloatToPx(elementWidth) + dragOffsetX,
                    ScreenAdapter.getInstance().scaleFloatToPxCeil(elementHeight) + dragOffsetY));
            setTranslationX(getTranslationX() * scale);
            setTranslationY(getTranslationY() * scale);
        }
    }

    @Override
    public void endAnimation() {
        if (animator != null) {
            animator.end();
        }
    }

    @Override
    public void removeEffects(List<OCSEffectInfo> list) {
        if (animator != null) {
            animator.removeEffects(list);
        }
    }

    @Override
    public void addEffects(List<OCSEffectInfo> list) {
        if (animator != null) {
            animator.addEffects(list);
        }
    }

    /**
     * Returns a new wrapper around the original attributes on each call.
     */
    @Override
    public EleLayoutAttributes getLayoutAttributes() {
        return new EleLayoutAttributes(attributes);
    }

    @Override
    public List<Trigger> getTriggers() {
        return triggers;
    }

    @Override
    public String getViewId() {
        return viewId;
    }

    @Override
    public void seekAnimation(int id) {
        if (animator != null) {
            animator.seekTo(id);
        }
    }

    /**
     * Counts a view at alpha zero as hidden even while its visibility is VISIBLE.
     */
    @Override
    public boolean isVisible() {
        return getVisibility() == VISIBLE && getAlpha() > 0.0f;
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.imv_close) {
            log("onClick");
            closePanel();
        }
    }

    /**
     * Does nothing when the element has no default state name.
     */
    private void applyDefaultState() {
        if (elementInfo != null && !TextUtils.isEmpty(elementInfo.getDefaultStateName())) {
            applyState(elementInfo.getDefaultStateName());
        }
    }

    /**
     * Builds a new panel around dragChild and gives it a background color only when that color is
     * not blank. The panel is inserted at index 0, so it draws below the close button and cursor
     * inflated earlier.
     */
    private void addPanel(View dragChild) {
        dynamicPanel = new OCSDynamicPanel(getContext());
        if (elementInfo != null && elementInfo.getBackground() != null) {
            if (!TimeStringUtils.isBlank(elementInfo.getBackground().getColor())) {
                dynamicPanel.setColor(elementInfo.getBackground().getColor());
            }
        }
        if (elementInfo != null) {
            dynamicPanel.setBorderStyle(elementInfo);
        }
        dynamicPanel.setContent(dragChild, getContentViewLayout());
        addView(dynamicPanel, 0, getDynamicPanelLayout());
    }

    /**
     * Resets the shown page, removes the panel view and unregisters that page's model. The
     * dynamicPanel field keeps pointing at the removed view.
     */
    private void clearPanel() {
        pauseChildPages(dynamicPanel);
        if (dynamicPanel != null) {
            removeView(dynamicPanel);
        }
        // Drops the page model stored under the key that the shown page was registered with.
        if (shownKey != null) {
            PagePlayerManager.getInstance().removePage(shownKey);
            shownKey = null;
        }
    }

    /**
     * Queues the default fade effect and resets the shown page. animator and defaultEffect must
     * already exist, so setupPanel has to have run first.
     */
    private void closePanel() {
        List<OCSEffectInfo> closeEffectList = new ArrayList<>();
        closeEffectList.add(defaultEffect);
        animator.addEffects(closeEffectList);
        pauseChildPages(dynamicPanel);
    }

    /**
     * Sizes the page view to the element, and grows each axis to the page's style size when that
     * is larger. Scroll bars are turned on only for the axes that grew. For example, an element of
     * 400x300 showing a page styled 400x900 gets height 900, vertical scrolling on and horizontal
     * scrolling off. Width is never grown when elementWidth is 985.
     */
    private FrameLayout.LayoutParams getContentViewLayout() {
        PageInfo pageInfo = (this.pageInfo);
        LayoutAttributes layout = pageInfo.getStyle();
        int width = elementWidth;
        int height = elementHeight;
        if (dynamicPanel != null) {
            dynamicPanel.setHorizontalScrollBarEnabled(false);
            dynamicPanel.setVerticalScrollBarEnabled(false);
        }
        if (layout != null) {
            if (layout.getWidth() > width && elementWidth != 985) {
                width = (int) layout.getWidth();
                if (dynamicPanel != null) {
                    dynamicPanel.setHorizontalScrollBarEnabled(true);
                }
            }
            if (layout.getHeight() > height) {
                height = (int) layout.getHeight();
                if (dynamicPanel != null) {
                    dynamicPanel.setVerticalScrollBarEnabled(true);
                }
            }
        }
        return new FrameLayout.LayoutParams(ScreenAdapter.getInstance().scaleFloatToPx(width),
                ScreenAdapter.getInstance().scaleFloatToPxCeil(height));
    }

    /**
     * Sizes the panel to the element's size in pixels.
     */
    private FrameLayout.LayoutParams getDynamicPanelLayout() {
        FrameLayout.LayoutParams layout = new FrameLayout.LayoutParams(ScreenAdapter.getInstance().scaleFloatToPx(elementWidth),
                ScreenAdapter.getInstance().scaleFloatToPxCeil(elementHeight));
        // The margin pushes the panel past the cursor area that updateLayout added to the frame.
        layout.setMargins(dragOffsetX, dragOffsetY, 0, 0);
        return layout;
    }

    /**
     * Builds the key from "-", the attribute id, the status and the page id, and skips any part
     * that is null. For example, id "a1", status "s2" and page "p3" give "-a1s2p3", so each
     * combination of element, state and page gets its own page model.
     */
    private String getKeyStr() {
        StringBuffer sb = new StringBuffer();
        sb.append("-");
        if (attributes != null) {
            sb.append(attributes.getAttId());
        }
        if (currentStatus != null) {
            sb.append(currentStatus);
        }
        if (pageInfo != null) {
            sb.append(pageInfo.getPageId());
        }
        return sb.toString();
    }

    /**
     * Picks the landscape or portrait sizes from resources. For example, a drag size of 48 gives
     * offsets of 24.
     */
    private void initDragSizes() {
        int drag;
        int close;

        if (DeviceUtils2.isLandscape()) {
            drag = getResources().getDimensionPixelSize(R.dimen.ocs_dynamic_drag_size_fullscreen);
            close = getResources().getDimensionPixelSize(R.dimen.ocs_dynamic_close_size_fullscreen);
        } else {
            drag = getResources().getDimensionPixelSize(R.dimen.ocs_dynamic_drag_size);
            close = getResources().getDimensionPixelSize(R.dimen.ocs_dynamic_close_size);
        }
        // The offsets must be set before layoutCloseButton runs, because it reads dragOffsetY.
        dragOffsetX = drag / 2;
        dragOffsetY = drag / 2;
        layoutCloseButton(close, drag);
    }

    private void log(String msg) {
        Log.e("EleDy", msg);
    }

    /**
     * Passes through DoubleScrollView containers to the first BasePageView and resets it. A null
     * or empty group does nothing.
     */
    private void pauseChildPages(ViewGroup v) {
        if (v == null || v.getChildCount() <= 0) {
            return;
        }
        for (int i = 0; i < v.getChildCount(); i++) {
            View child = v.getChildAt(i);
            if (child instanceof DoubleScrollView) {//containers of this page
                pauseChildPages((ViewGroup) child);
            } else if (child instanceof BasePageView) {
                ((BasePageView) child).resetPage();
                break;
            }
        }
    }

    /**
     * Works like pauseChildPages, but enters the page and starts its triggers.
     */
    private void resumeChildPages(ViewGroup v) {
        if (v == null || v.getChildCount() <= 0) {
            return;
        }
        for (int i = 0; i < v.getChildCount(); i++) {
            View child = v.getChildAt(i);
            if (child instanceof DoubleScrollView) {//containers of this page
                resumeChildPages((ViewGroup) child);
            } else if (child instanceof BasePageView) {
                ((BasePageView) child).enterPage();
                ((BasePageView) child).startTriggers();
                break;
            }
        }
    }

    /**
     * Makes the close button a square of closeSize plus half the drag size, aligned to the right.
     * For example, a close size of 40 and a drag size of 48 give 64 px. With a scaled padding of
     * 15, the icon is padded 9 on the left, 39 on top and 15 on the right. The cursor has no
     * gravity set, so it stays at the frame's top-left corner.
     */
    private void layoutCloseButton(int closeSize, int dragSize) {
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(closeSize + dragOffsetY, closeSize + dragOffsetY);
        lp.gravity = Gravity.RIGHT;

        int paddingTop;
        int paddingEnd;
        if (DeviceUtils2.isLandscape()) {
            paddingTop = ScreenAdapter.getInstance().scaleFloatToPx(10.0f);
        } else {
            paddingTop = ScreenAdapter.getInstance().scaleFloatToPx(15.0f);
        }
        paddingEnd = paddingTop;

        closeButton.setPadding(dragOffsetY - paddingTop, dragOffsetY + paddingTop, paddingEnd, 0);
        closeButton.setLayoutParams(lp);
        lp = new FrameLayout.LayoutParams(dragSize, dragSize);
        cursorView.setLayoutParams(lp);
    }

    /**
     * Inflates the layout into this frame, so the close button and cursor are children before any
     * panel is added.
     */
    private void inflateViews() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.ocs_player_ele_dynamicpanel, this);
        closeButton = (ImageView) view.findViewById(R.id.imv_close);
        cursorView = (ImageView) view.findViewById(R.id.imv_cursor);
        closeButton.setOnClickListener(this);
    }

    /**
     * Tests raw screen coordinates against v's on-screen rectangle, built from its measured size.
     * A null view never matches.
     */
    private boolean isTouchInside(View v, MotionEvent event) {
        if (v == null)
            return false;

        int x = (int) event.getRawX();
        int y = (int) event.getRawY();
        Rect rect = new Rect();
        int[] xy = new int[2];
        v.getLocationOnScreen(xy);
        int location_x = xy[0];
        int location_y = xy[1];
        rect.set(location_x, location_y, location_x + v.getMeasuredWidth(),
                location_y + v.getMeasuredHeight());
        return rect.contains(x, y);
    }

    /**
     * Copies position and size, truncating them to int. The setAlpha override also sets the
     * visibility.
     */
    private void loadAttributes() {
        posX = (int) attributes.getX();
        posY = (int) attributes.getY();
        elementWidth = (int) attributes.getWidth();
        elementHeight = (int) attributes.getHeight();
        setAlpha(attributes.getAlpha());
        setRotation(attributes.getRotation());
    }

    /**
     * Builds a new effect player on each call. A null effect list is replaced with an empty one,
     * and the fade effect is added only once. Reloading the attributes puts posX and posY back to
     * their attribute values. After the forced layout, the default state is applied, which shows a
     * page only if it differs from currentStatus.
     */
    private void setupPanel() {
        loadAttributes();
        if (effects == null) {
            effects = new ArrayList<OCSEffectInfo>();
        }
        if (defaultEffect == null) {
            defaultEffect = new OCSEffectInfo("", "淡出1", 0, 1, -1, 4, EffectActionType.FADE, 0.1, 0,
                    EffectDirectionType.NONE, null, "", null, 0, false, 0, false, EffectAnimationCurveType.LINEAR);
            effects.add(defaultEffect);
        }
        animator = new EffectPlayer(this, effects);
        animator.reset();
        draggable = elementInfo.getDraggable();
        cursorView.setVisibility(draggable ? VISIBLE : GONE);
        closeButton.setVisibility(elementInfo.getCloseable() ? VISIBLE : GONE);
        updateLayout(true);
        applyDefaultState();
    }

    /**
     * Clears the old panel even when nextPage is null, so a null page leaves the element empty.
     */
    private void showPage(PageInfo nextPage) {
        clearPanel();
        if (nextPage == null) {
            return;
        }
        // pageInfo must be set before getKeyStr runs, because the key includes the page id.
        pageInfo = nextPage;

        String key = getKeyStr();
        shownKey = key;

        // Registers a fresh page model only when none is stored under this key.
        if (PagePlayerManager.getInstance().getPageByKey(key) == null) {
            PagePlayerManager.getInstance().putPageByKey(key, new PageViewModel());
        }

        OCSDynamicPanelInfo pageData = new OCSDynamicPanelInfo();
        pageData.status = currentStatus;
        pageData.id = attributes.getAttId();
        pageData.backgroundInfo = elementInfo.getBackground();
        pageView = new BasePageView(getContext(), null, 0, nextPage, eventListener, pageData, null);
        pageView.setPagerAdapter(pagerAdapter);
        if (gestureListener != null) {
            pageView.setGestureListener(gestureListener);
        }
        addPanel(pageView);
    }

    /**
     * Uses the default state when status is empty and does nothing when the state is unchanged.
     * Otherwise it looks the page id up in the state map, then in the parent's extension page map.
     * If the map or id is missing, currentStatus still changes but the shown page stays.
     */
    public void applyState(final String status) {
        String newStatus = status;
        if (TextUtils.isEmpty(newStatus)) {
            newStatus = elementInfo.getDefaultStateName();
        }

        if (!newStatus.equals(currentStatus)) {
            currentStatus = newStatus;

            HashMap<String, String> stateNameMap = elementInfo.getStateNameMap();
            if (stateNameMap != null) {
                String pageId = stateNameMap.get(currentStatus);
                if (pageId != null) {
                    // Only the first page listed for the status is shown.
                    ArrayList<PageInfo> list = parentPage.getExtendPageMapInfo().get(pageId);
                    if (list != null && list.size() > 0) {
                        showPage(list.get(0));
                    }
                }
            }
        }
    }

    /**
     * Reports the view as shown only when it is visible and its alpha is not zero.
     */
    @Override
    public void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        if (triggerListener != null) {
            boolean shown = getAlpha() == 0.0f ? false : visibility == View.VISIBLE;
            triggerListener.onItemChanged(this, shown);
        }
    }

    @Override
    public void pauseAnimation() {
        if (animator != null) {
            animator.pause();
        }
    }

    public void pausePanel() {
        if (dynamicPanel != null) {
            pauseChildPages(dynamicPanel);
        }
    }

    /**
     * check if this dynamic panel is target for touch and drag
     *
     * @param event
     * @return true if the event hits the shown panel, or the cursor is being dragged
     */
    public boolean isDragTarget(MotionEvent event) {
        boolean isTarget;
        // The panel itself decides through canHandleTouch whether it accepts touches.
        boolean isPanel = (dynamicPanel != null) ? dynamicPanel.canHandleTouch() : false;
        boolean isHidden = (getAlpha() == 0.0f) ? true : false;
        isTarget = isTouchInside(dynamicPanel, event) && isPanel && !isHidden;
        // A cursor drag in progress keeps the element targeted even after the finger leaves the
        // panel.
        isTarget = isTarget || touchInside;
        return isTarget;
    }

    @Override
    public boolean onClick() {
        return false;
    }

    /**
     * At alpha zero every event is taken so that the hidden page gets nothing. On ACTION_DOWN the
     * gesture is taken only for a drag of a draggable element or a close, so onTouchEvent handles
     * those while taps elsewhere reach the page.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        boolean ret = false;
        float alpha = getAlpha();
        ret = false;
        if (alpha == 0.0f) {
            log("onInterceptTouchEvent alpha");
            return true;
        }
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            touchInside = isTouchInside(cursorView, event);
            closeInside = isTouchInside(closeButton, event);
            log("isCloseInside = " + closeInside + " isTouchInside = " + touchInside);
            closeButton.setSelected(closeInside);

            if ((draggable && touchInside) || closeInside) {
                ret = true;
            }
        } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
            if (draggable && touchInside) {
                ret = true;
            }
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            // closeInside stays set here, so that onTouchEvent can still see on ACTION_UP that the
            // close button was pressed.
            touchInside = false;
            closeButton.setSelected(false);
            if (closeInside) {
                ret = true;
            }
        }
        log("onInterceptTouchEvent ret = " + ret);
        return ret;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float alpha = getAlpha();
        log("onTouchEvent");
        /**
         * drag the cursor view if this view is draggable , and dismiss the panel if hide button is touched down.
         */
        if (!closeInside && (!draggable || alpha == 0.0f)) {
            log("onTouchEvent alpha");
            return false;
        }

        int action = event.getAction();

        switch (action) {
            case MotionEvent.ACTION_DOWN:
                // Raw screen coordinates are used because the view moves under the finger, which
                // would shift view-relative coordinates.
                touchDownX = event.getRawX();
                touchDownY = event.getRawY();

                // Assumes the parent is a ViewGroup and that the layout params are
                // MarginLayoutParams, which updateLayout sets.
                ViewGroup vg = (ViewGroup) this.getParent();
                parentWidth = vg.getWidth();
                parentHeight = vg.getHeight();

                marginParams = (MarginLayoutParams) this.getLayoutParams();
                startLeft = marginParams.leftMargin;
                startTop = marginParams.topMargin;
                // baseLeft and baseTop are captured only while no drag is pending, so dragDx and
                // dragDy add up over several drags until updateLayout folds them into posX and
                // posY.
                if (dragDx == 0)
                    baseLeft = startLeft;
                if (dragDy == 0)
                    baseTop = startTop;
                moved = false;
                // Asks the ancestors not to take over the gesture while this element handles it.
                this.requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_MOVE:
                if (touchInside) {
                    int tdx = (int) (event.getRawX() - touchDownX);
                    int tdy = (int) (event.getRawY() - touchDownY);

                    // Offsets under 8 px are dropped on each axis so a tap doesn't jitter the
                    // frame. For example, 5 becomes 0, while 12 stays.
                    if (Math.abs(tdx) < 8)
                        tdx = 0;

                    if (Math.abs(tdy) < 8)
                        tdy = 0;

                    moved = (tdx != 0 || tdy != 0);

                    int newLeft = startLeft + tdx;
                    int newTop = startTop + tdy;

                    // Keeps the frame inside the parent. For example, with a parent width of 1000
                    // and a frame width of 300, newLeft is held between 0 and 700.
                    if (newLeft > parentWidth - this.getWidth())
                        newLeft = parentWidth - this.getWidth();
                    else if (newLeft < 0)
                        newLeft = 0;

                    if (newTop > parentHeight - this.getHeight())
                        newTop = parentHeight - this.getHeight();
                    else if (newTop < 0)
                        newTop = 0;

                    if (marginParams != null) {
                        marginParams.leftMargin = newLeft;
                        marginParams.topMargin = newTop;
                    }
                    requestLayout();
                    postInvalidate();
                }
                break;
            case MotionEvent.ACTION_UP:
                // Closes only when the gesture started on the close button and the finger stayed
                // within 8 px of where it went down.
                if (!moved) {
                    //check for click
                    if (Math.abs(event.getRawX() - touchDownX) < 8 &&
                            Math.abs(event.getRawY() - touchDownY) < 8 && closeInside)//click
                    {
                        closeButton.performClick();
                    }
                }
                // Pixel drag is turned back into unscaled units so updateLayout can add it to posX
                // and posY. For example, a 60 px move at scale 2 stores 30. The division truncates
                // toward zero.
                if (marginParams != null) {
                    dragDx = marginParams.leftMargin - baseLeft;
                    dragDy = marginParams.topMargin - baseTop;
                    dragDx = (int) (dragDx / ScreenAdapter.getScale());
                    dragDy = (int) (dragDy / ScreenAdapter.getScale());
                }

                // Clearing both flags ends the gesture, so the next ACTION_DOWN must hit the
                // handles again.
                closeInside = false;
                touchInside = false;
                break;
        }
        // Shows the cursor as selected only while a drag is in progress.
        cursorView.setSelected(touchInside);
        log("onTouchEvent true");
        return true;
    }

    /**
     * Stops the effects, removes the page and forgets the state, so the next applyState shows a
     * page again. It also discards any pending drag.
     */
    public void reset() {
        clear();
        clearPanel();
        currentStatus = null;
        dragDx = 0;
        dragDy = 0;
    }

    /**
     * setupPanel may already have shown the default state's page. The scroll reset and page resume
     * then act on whatever panel exists.
     */
    public void reloadPanel() {
        setupPanel();
        if (dynamicPanel != null) {
            dynamicPanel.resetScroll();
            resumeChildPages(dynamicPanel);
        }
    }

    /**
     * Alpha zero makes the view GONE, and any other alpha makes it VISIBLE, which overrides an
     * earlier setVisible(false).
     */
    @Override
    public void setAlpha(float alpha) {
        super.setAlpha(alpha);
        if (alpha == 0.0f) {
            setVisibility(GONE);
        } else {
            setVisibility(VISIBLE);
        }
    }

    /**
     * Forwards the listener to the current page view and keeps it for pages that showPage builds
     * later.
     */
    public void setGestureListener(PlaybackControlListener listener) {
        this.gestureListener = listener;
        if (pageView != null) {
            pageView.setGestureListener(listener);
        }
    }

    /**
     * Only page views built after this call get the adapter.
     */
    public void setPageAdapter(OCSPagerAdapter adapter) {
        this.pagerAdapter = adapter;
    }

    @Override
    public void setTriggerListener(ItemCallback listener) {
        triggerListener = listener;
    }

    @Override
    public void setTriggers(List<Trigger> triggers) {
        this.triggers = triggers;
    }


    @Override
    public void setViewId(String viewId) {
        this.viewId = viewId;
    }

    @Override
    public void setVisible(boolean visible) {
        this.setVisibility(visible ? VISIBLE : GONE);
    }

    /**
     * Records the change with the registry under the view id before applying it.
     */
    public void changeStatus(final String activeStatus) {
        if (stateListener != null)
            stateListener.addStateChange(getViewId(), activeStatus);
        applyState(activeStatus);
    }

    /**
     * Searches the effects in order and returns the first match, or null when there is none.
     * effects must not be null here.
     */
    public OCSEffectInfo getEffectById(String effectId) {
        for (int i = 0; i < effects.size(); i++) {
            OCSEffectInfo effect = effects.get(i);
            if (effectId.equals(effect.getEffId())) {
                return effect;
            }
        }
        return null;
    }

    public String getCurrentStatus() {
        return currentStatus;
    }

}
