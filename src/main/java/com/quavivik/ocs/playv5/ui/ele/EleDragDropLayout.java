/*
 * A drop area of a drag-and-drop exercise that arranges dropped elements in a flow layout. init
 * reads the question from the controller (accepted id lists, ordered or not, capacity, alignment,
 * padding, spacing) and registers the area with it. Drag events then move through onDrag: a start
 * records the position, and movement past 10 pixels marks the drag as real. A drop either sends
 * the element back or hands it to moveView, and the end of the drag re-registers listeners.
 * childViews holds the intended child order that moveView rebuilds the children from. When a
 * change leaves the area full with different ids, notifyChanged informs the callback.
 */
package com.quavivik.ocs.playv5.ui.ele;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.view.DragEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.quavivik.ocs.player.R;
import com.quavivik.ocs.player.djinni.DragdropExerciseInfo;
import com.quavivik.ocs.player.djinni.DragdropExerciseQuestionInfo;
import com.quavivik.ocs.player.djinni.DragdropInputAlignment;
import com.quavivik.ocs.player.djinni.Trigger;
import com.quavivik.ocs.playv5.model.EleLayoutAttributes;
import com.quavivik.ocs.playv5.model.OCSEffectInfo;
import com.quavivik.ocs.playv5.widget.FlowLayout;

import app.player2.PlayerBusiness;
import app.player.dialog.Permissions;
import app.lib.player.module.ui.element.ElementContract;
import app.dragdrop.DragDropController;
import app.core.player.view.element.style.DragDropStyles;
import app.player.listener.ItemCallback;
import app.player.listener.ReadyCallback;
import app.player.trigger.DeviceUtils2;
import app.lib.player.core.util.DragUtil;
import app.player.trigger.ScreenAdapter;

import java.util.ArrayList;
import java.util.List;

public class EleDragDropLayout extends FlowLayout implements ElementContract.ElementView, ReadyCallback, View.OnDragListener, View.OnTouchListener {
    /**
     * Unscaled units added around the area on every side and again to the padding, so the content
     * box stays where the attributes place it. For x 100 and width 200 the area starts at 82 and
     * is 236 wide before scaling.
     */
    private final static int EXTRA_PADDING = 18;
    private float downX, downY;
    private List<View> childViews;
    private List<Trigger> triggers;
    /**
     * -1 means no capacity limit; init sets it only when the exercise enables overflow rebound.
     */
    private int maxChildCount = -1;
    private boolean shiftWhenExceed = true;
    /**
     * Stays true until the drag moves more than 10 pixels from its start, and is reset to true
     * when the drag ends.
     */
    private boolean dragCancelled = true;

    private EleLayoutAttributes layoutAttributes;

    private DragDropController exerciseController;
    private Permissions.PermissionResultListener dragCallback;

    private String inputPadding, inputSpacing;
    private boolean highlighted;

    // only compare order when first question is sorted
    private boolean sortedInput;
    /**
     * Each inner list is one accepted set of element ids; the size of the first list is taken as
     * the number of elements the area needs.
     */
    private List<ArrayList<String>> correctAnswers;
    private boolean placeErrorRebound;
    /**
     * Starts at -1 so the first updateLayout always runs in full.
     */
    private float lastScale = -1.0f;

    public EleDragDropLayout(Context context, EleLayoutAttributes attributes, DragDropController exerciseController, Permissions.PermissionResultListener callback) {
        super(context);
        this.layoutAttributes = attributes;
        this.exerciseController = exerciseController;
        this.dragCallback = callback;

        init();
    }

    /**
     * Compares id lists by position when input is sorted, otherwise by membership. Example: a,b
     * against b,a gives false when sorted and true when not.
     */
    private boolean sameContents(List<String> from, List<String> to) {
        if (from.size() != to.size()) {
            return false;
        }
        int i = 0;

        while (i < from.size()) {
            if (sortedInput) {
                if (!from.get(i).equals(to.get(i))) {
                    return false;
                }
            } else {
                if (!to.contains(from.get(i))) {
                    return false;
                }
            }
            i++;
        }
        return true;
    }

    /**
     * Views that are not IdentifiableView are skipped, so the result can be shorter than the
     * input.
     */
    private List<String> viewIds(List<View> views) {
        List<String> ids = new ArrayList<String>();
        for (int i = 0; i < views.size(); i++) {
            View child = views.get(i);
            if (child instanceof ElementContract.IdentifiableView) {
                ids.add(((ElementContract.IdentifiableView) child).getViewId());
            }
        }
        return ids;
    }

    private void init() {
        childViews = new ArrayList<View>();

        if (exerciseController != null) {
            DragdropExerciseQuestionInfo question = exerciseController.findQuestion(layoutAttributes.attId);

            final DragdropExerciseInfo exercise = exerciseController.getDragdropExerciseInfo();
            // Read whenever a controller is present, before the question is looked up.
            placeErrorRebound = exercise.getPlaceErrorRebound();

            if (question != null) {
                exerciseController.addLayout(this);

                sortedInput = question.getIsInputElementSorted();
                correctAnswers = question.getCorrectInputElementList();
                setTriggers(question.getTriggerList());

                boolean automaticControl = exercise.getPlaceOverflowRebound();
                if (automaticControl) {
                    if (correctAnswers != null) {
                        // Capacity is the size of the first accepted list, or 0 when that list is
                        // empty. With null answers it stays -1, and moveView then refuses every
                        // new element because shifting is on without a bound.
                        setMaxChildCount(correctAnswers.size() > 0 ? correctAnswers.get(0).size() : 0);
                    }
                }
                // With overflow rebound off, shifting is off and the capacity stays -1, so new
                // elements are accepted with no limit.
                setShiftWhenExceed(automaticControl);

                // FlowLayout gravity values: 0 centered, -1 horizontal, 2 vertical
                DragdropInputAlignment alignment = question.getInputElementAlignment();
                if (alignment == DragdropInputAlignment.CENTER_LAYOUT) {
                    setGravity(0);
                } else if (alignment == DragdropInputAlignment.HORIZONTAL_LAYOUT) {
                    setGravity(-1);
                } else if (alignment == DragdropInputAlignment.VERTICAL_LAYOUT) {
                    setGravity(2);
                }

                inputPadding = question.getInputElementPadding();
                inputSpacing = question.getInputElementSpacing();
            }
        }

        setOnDragListener(this);

        // lastScale is still -1 here, so this first call computes position, padding and spacing.
        updateLayout(false);
        setClipToPadding(false);
    }

    /**
     * Rebuilds childViews from the actual children and gives each one this layout's touch and drag
     * listeners.
     */
    private void collectChildren() {
        int count = this.getChildCount();
        childViews.clear();
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            child.setOnTouchListener(this);
            child.setOnDragListener(this);

            childViews.add(child);
        }
    }

    /**
     * True when the view's id appears in any accepted list; views without an id and a missing
     * answer list give false.
     */
    private boolean isCorrectView(View view) {
        if (view instanceof ElementContract.IdentifiableView) {
            ElementContract.IdentifiableView child = (ElementContract.IdentifiableView) view;
            String id = child.getViewId();

            if (correctAnswers == null) {
                return false;
            }

            for (int i = 0; i < correctAnswers.size(); i++) {
                List<String> combos = correctAnswers.get(i);
                if (combos.indexOf(id) >= 0) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * view is the dragged element and replacer is the view the drop landed on: either this area,
     * whose index is -1, or one of its children. from below 0 means the element comes from outside
     * the area.
     */
    private synchronized void moveView(View view, View replacer) {
        int from = indexOfChild(view);
        int to = indexOfChild(replacer);

        int g = getGravity();
        // if child is already inside self (pick up from exist, not only drag from question), it is min-shift replacement
        // or is brand new element which should append to self.
        List<String> beforeIds = viewIds(childViews);
        // check if drag candidate first

        if (exerciseController != null) {
            // not candidate drag to edits
            if (!exerciseController.canDragCandidate(((ElementContract.IdentifiableView) view).getViewId())) {
                return;
            }
        }

        if (from < 0) {
            // Measured before the insert: with capacity 2 and two children, exceed is true.
            boolean exceed = maxChildCount >= 0 && childViews.size() >= maxChildCount;

            if (exceed && !shiftWhenExceed) { // no more child
                return;
            }

            // no edit bound
            if (maxChildCount < 0 && shiftWhenExceed) {
                return;
            }

            // is out of correctAnswer list, then return
            if (placeErrorRebound && !isCorrectView(view)) {
                // error feed back
                PlayerBusiness.getInstance().playDragSound();
                // The refused element only shows again in its place; no child changes.
                DragUtil.setDraggable(view, true);
                return;
            }

            if (to >= 0) {
                childViews.add(to, view);
            } else {
                // With no target child, gravity 1 inserts at the front, and any other gravity
                // appends.
                childViews.add(g == 1 ? 0 : childViews.size(), view);
            }

            // too much child exceed max, remove one
            if (exceed && shiftWhenExceed) {
                View child;
                // When the area was full, one element is evicted: the first one if the new element
                // is not at the front, otherwise the one it pushed to index 1. Example with
                // capacity 2 and A,B: dropping C on the area gives A,B,C and then B,C; dropping C
                // onto A gives C,A,B and then C,B.
                int position = childViews.indexOf(view);
                if (position > 0) {
                    child = childViews.remove(0);
                } else if (childViews.size() > 1) {
                    child = childViews.remove(1); // after add, item after will shift left, max is correct
                } else {
                    return;
                }

                if (child != null && child instanceof ElementContract.IdentifiableView) {
                    // The evicted element is already out of childViews, so its listeners are
                    // dropped here. The element is then handed to this area's parent and laid out
                    // again at its own attributes.
                    child.setOnTouchListener(null);
                    child.setOnDragListener(null);
                    // The element is no longer in childViews, so the overridden removeView only
                    // detaches it from this area.
                    removeView(child); // make it alone
                    ((ViewGroup) (getParent())).addView(child);

                    ElementContract.IdentifiableView identifiable = (ElementContract.IdentifiableView) child;
                    identifiable.updateLayout(true);
                }
            }
        } else { // on the move
            // The element is removed before being reinserted at the target's earlier index. So in
            // A,B,C, A dropped on C lands after it (B,C,A), while C dropped on A lands before it
            // (C,A,B).
            if (childViews.contains(view)) {
                childViews.remove(view);
            }

            if (to >= 0) {
                childViews.add(to, view);
            } else {
                // move to append or insert
                childViews.add(g == -1 ? childViews.size() : 0, view);
            }
        }

        // removeAllViews does not go through the removeView override, so childViews keeps the new
        // order used to re-add the children below.
        removeAllViews();

        // re-attach all removed view ( parent is null) one by one
        for (int i = 0; i < childViews.size(); i++) {
            View child = childViews.get(i);
            // The current size is kept so each re-added child, including one coming from another
            // parent, keeps its on-screen dimensions.
            int w = child.getWidth();
            int h = child.getHeight();

            if (child.getParent() != null) {
                ((ViewGroup) child.getParent()).removeView(child);
            }

            MarginLayoutParams lp = new MarginLayoutParams(w, h);
            lp.leftMargin = 0;
            lp.topMargin = 0;

            child.setLayoutParams(lp);
            child.setOnDragListener(this);

            addView(child);
        }

        List<String> afterIds = viewIds(childViews);
        // The callback fires only when the area ends up full and its id list differs from before,
        // so reordering an unordered answer does not fire it.
        if (isFull() && !sameContents(beforeIds, afterIds)) {
            notifyChanged();
        }
    }

    // we are ready make sure that we can update layout self
    @Override
    public void onReady() {
        this.updateLayout(false);
    }

    public void addChildView(View view) {
        if (view instanceof ElementContract.IdentifiableView) {
            ElementContract.IdentifiableView child = (ElementContract.IdentifiableView) view;
            // The size comes from the element's own attributes, scaled to pixels.
            int w = ScreenAdapter.getInstance().scaleFloatToPx(child.getLayoutAttributes().width);
            int h = ScreenAdapter.getInstance().scaleFloatToPxCeil(child.getLayoutAttributes().height);

            MarginLayoutParams lp = new MarginLayoutParams(w, h);
            lp.leftMargin = 0;
            lp.topMargin = 0;
            if (view.getParent() != null) {
                ((ViewGroup) (view.getParent())).removeView(view);
            }
            view.setLayoutParams(lp);
            addView(view);
            // Raises this whole area above its siblings in its parent.
            bringToFront();

            if (exerciseController != null && exerciseController.isEnabled()) {
                // Only the drag listener is set here; touch listeners are added by collectChildren
                // when a drag ends.
                view.setOnDragListener(this);
            }

            // addView places the view last among the children, while childViews puts it at the
            // front unless gravity is -1, so the two orders can differ until moveView rebuilds the
            // children.
            int position = (getGravity() == -1) ? childViews.size() : 0;
            childViews.add(position, view);
        }
    }

    public boolean isFull() {
        // Full when the child count in childViews equals the size of the first accepted list; with
        // no answers the area is never full.
        return correctAnswers != null && correctAnswers.size() > 0 && correctAnswers.get(0).size() == childViews.size();
    }

    @Override
    public void updateLayout(boolean animated) {
        float scale = ScreenAdapter.getRelativeScale();
        // An unchanged scale with no forced relayout does nothing, which keeps repeated onReady
        // calls cheap.
        if (lastScale == scale && !animated) {
            return;
        }

        // The relative scale is the screen's new scale over its previous one: a forced relayout at
        // the same relative scale keeps the translation.
        float factor = lastScale == scale ? 1 : scale;
        lastScale = scale;

        // The area is moved up and left by EXTRA_PADDING and grown by twice that amount, in
        // unscaled units, before conversion to pixels.
        ViewGroup.LayoutParams lp = DeviceUtils2.createLayoutParams(ScreenAdapter.getInstance().scaleFloatToPx(layoutAttributes.x - EXTRA_PADDING),
                ScreenAdapter.getInstance().scaleFloatToPxCeil(layoutAttributes.y - EXTRA_PADDING),
                ScreenAdapter.getInstance().scaleFloatToPx(layoutAttributes.width + EXTRA_PADDING * 2),
                ScreenAdapter.getInstance().scaleFloatToPxCeil(layoutAttributes.height + EXTRA_PADDING * 2));

        setLayoutParams(lp);
        setTranslationX(getTranslationX() * factor);
        setTranslationY(getTranslationY() * factor);

        if (!TextUtils.isEmpty(inputPadding)) {
            // Padding is four comma-separated numbers in left, top, right, bottom order, each
            // widened by EXTRA_PADDING. Any other count is ignored, and a non-numeric part throws
            // NumberFormatException.
            String[] content = inputPadding.split(",");
            if (content.length == 4) {
                int left = ScreenAdapter.getInstance().scaleFloatToPx(Float.parseFloat(content[0]) + EXTRA_PADDING);
                int top = ScreenAdapter.getInstance().scaleFloatToPxCeil(Float.parseFloat(content[1]) + EXTRA_PADDING);
                int right = ScreenAdapter.getInstance().scaleFloatToPx(Float.parseFloat(content[2]) + EXTRA_PADDING);
                int bottom = ScreenAdapter.getInstance().scaleFloatToPxCeil(Float.parseFloat(content[3]) + EXTRA_PADDING);

                setPadding(left, top, right, bottom);
            }
        }

        if (!TextUtils.isEmpty(inputSpacing)) {
            // Spacing is two comma-separated integers, horizontal then vertical; a decimal part
            // such as 4.5 makes parseInt throw.
            String[] parts = inputSpacing.split(",");
            if (parts.length == 2) {
                int hspacing = ScreenAdapter.getInstance().scaleFloatToPx(Integer.parseInt(parts[0]));
                int vspacing = ScreenAdapter.getInstance().scaleFloatToPx(Integer.parseInt(parts[1]));

                setSpacing(hspacing, vspacing);
            }
        }
    }

    @Override
    public EleLayoutAttributes getLayoutAttributes() {
        return this.layoutAttributes;
    }

    /**
     * Checks the actual children, not childViews. The child count must equal the first list's
     * size. The children then match one accepted list in the same order when input is sorted, or
     * by membership when it is not. Example: with lists a,b and b,a and unsorted input, children
     * b,a match the first list.
     */
    public boolean getResult() {
        // not init yet
        if (correctAnswers == null || correctAnswers.size() == 0) {
            return false;
        }

        int total = this.getChildCount();

        // count not equal with any of correct answer, then much not match result
        if (total != correctAnswers.get(0).size()) {
            return false;
        }

        for (int i = 0; i < correctAnswers.size(); i++) {
            List<String> combos = correctAnswers.get(i);

            boolean match = true;
            for (int j = 0; j < total; j++) {
                View child = getChildAt(j);
                String id = ((ElementContract.ElementView) child).getViewId();

                // exceed number of child
                if (sortedInput) {
                    if (j >= combos.size() || !id.equals(combos.get(j))) {
                        match = false;
                        break;
                    }
                } else {
                    if (combos.indexOf(id) < 0) {
                        match = false;
                        break;
                    }
                }
            }

            if (match) {
                return true;
            }
        }

        return false;
    }

    @Override
    public List<Trigger> getTriggers() {
        return triggers;
    }

    public void clearHighlight(View candidate) {
        // Resets only when a highlight is shown, so repeated exits change nothing.
        if (highlighted) {
            int color = R.color.transparent;
            setBackgroundResource(color);
            highlighted = false;
        }
    }

    @Override
    public boolean isVisible() {
        return getVisibility() == VISIBLE && getAlpha() > 0;
    }

    @Override
    public void removeEffects(List<OCSEffectInfo> effects) {

    }

    @Override
    public void addEffects(List<OCSEffectInfo> effects) {

    }

    public void notifyChanged() {
        if (dragCallback != null) {
            // The callback gets 1025 and this area as its last argument.
            dragCallback.onPermissionResult(1025, null, this);
        }
    }

    // Show area as being drop-able
    public void highlightBackground(final View view) {
        // Below Android M no highlight is ever drawn, and clearHighlight then has nothing to
        // reset.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            ElementContract.IdentifiableView identifiable = (ElementContract.IdentifiableView) view;
            if (exerciseController != null) {
                if (exerciseController.canDragCandidate(identifiable.getViewId()) && !highlighted) {
                    setBackgroundDrawable(DragDropStyles.highlightDrawable());
                    highlighted = true;
                }
            }
        }
    }

    @Override
    public boolean onDrag(View view, DragEvent event) {
        // The local state set when the drag began is taken to be the dragged element.
        View draggedView = (View) event.getLocalState();
        String ownerId = getLayoutAttributes().attId;

        if (exerciseController != null) {
            View owner = (View) exerciseController.findView(ownerId);
            // While the area's controller view is hidden or fully transparent, every drag event is
            // refused; a false return for ACTION_DRAG_STARTED stops further events for that drag.
            if (owner != null && (owner.getAlpha() == 0 || owner.getVisibility() != View.VISIBLE)) {
                return false;
            }
        }

        // just handle states when dragging self child
        if (draggedView == null || !(draggedView instanceof ElementContract.IdentifiableView)) {
            return false;
        }

        // An index of 0 or more means the drag started from a child of this area.
        int draggedViewIndex = this.indexOfChild(draggedView);
        String draggedId = ((ElementContract.IdentifiableView) draggedView).getViewId();

        if (exerciseController != null) {
            // not candidate drag to edits
            if (!exerciseController.isCandidateInput(draggedId)) {
                return false;
            }
        }

        switch (event.getAction()) {
            case DragEvent.ACTION_DRAG_STARTED: {
                downX = event.getX();
                downY = event.getY();

                if (draggedViewIndex >= 0) {
                    DragUtil.setDraggable(draggedView, false);
                }

                return true;
            }
            case DragEvent.ACTION_DRAG_ENTERED: {
                this.highlightBackground(draggedView);
                return true;
            }
            case DragEvent.ACTION_DRAG_EXITED: {
                this.clearHighlight(view);
                return true;
            }
            case DragEvent.ACTION_DRAG_LOCATION: {
                // Moving more than 10 pixels on either axis from the start position turns the drag
                // into a real move; a smaller movement leaves it treated as cancelled when
                // dropped.
                if (Math.abs(event.getX() - downX) > 10 || Math.abs(event.getY() - downY) > 10) {
                    dragCancelled = false;
                }
                return true;
            }
            case DragEvent.ACTION_DROP: {
                this.clearHighlight(view);
                // A cancelled drop shows the element again, reports it to the callback with 1000,
                // and returns false so the drop is not consumed.
                if (dragCancelled) { // return to resource view
                    draggedView.setVisibility(VISIBLE);

                    if (draggedView instanceof ElementContract.ElementView && this.dragCallback != null) {
                        dragCallback.onPermissionResult(1000, null, draggedView);
                    }

                    return false;
                } else { // merge drag view local state
                    // view is this area or one of its children, since both get this listener, so
                    // it serves as the target for the insert position.
                    this.moveView(draggedView, view);
                    if (exerciseController != null) {
                        exerciseController.setLayersOrder(false);
                    }
                    return true;
                }
            }
            case DragEvent.ACTION_DRAG_ENDED: {
                // reset cancel flag
                dragCancelled = true;

                if (draggedViewIndex >= 0) {
                    DragUtil.setDraggable(draggedView, true);
                }
                // Re-registers listeners on all current children, including ones added by the
                // drop.
                collectChildren();

                return true;
            }
            // An unknown action type was received.
            default: {
                Log.e("DragDrop Example", "Unknown action type received by OnDragListener.");
                break;
            }
        }
        return false;
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        collectChildren();
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        // Hidden or transparent children and a missing or disabled controller do not start a drag.
        if (view.getAlpha() <= 0 || view.getVisibility() != VISIBLE) {
            return false;
        }

        if (exerciseController == null || !exerciseController.isEnabled()) {
            return false;
        }

        // touch will start drag from touched view
        DragUtil.moveTo(view, event.getX(), event.getY());

        // Every touch event is consumed once the checks pass.
        return true;
    }

    /**
     * Places each identifiable child at 0,0 with its attribute size scaled to pixels; childViews
     * is left unchanged.
     */
    public void resetChildLayouts() {
        int count = this.getChildCount();
        for (int i = 0; i < count; i++) {
            View view = this.getChildAt(i);

            if (view instanceof ElementContract.IdentifiableView) {
                ElementContract.IdentifiableView child = (ElementContract.IdentifiableView) view;
                EleLayoutAttributes attributes = child.getLayoutAttributes();

                int w = ScreenAdapter.getInstance().scaleFloatToPx(attributes.width);
                int h = ScreenAdapter.getInstance().scaleFloatToPxCeil(attributes.height);

                view.setLayoutParams(DeviceUtils2.createLayoutParams(0, 0, w, h));
            }
        }
    }

    @Override
    public void removeView(View view) {
        // Keeps childViews in step and drops this area's listeners from the view; calls on views
        // not in the list only reach the base method.
        if (childViews != null && childViews.contains(view)) {
            view.setOnTouchListener(null);
            view.setOnDragListener(null);

            childViews.remove(childViews.indexOf(view));
        }

        super.removeView(view);
    }

    @Override
    public void setAlpha(float alpha) {
        super.setAlpha(alpha);
        // Only an alpha of exactly 0 makes the area GONE; any other value makes it VISIBLE again.
        if (alpha == 0.0f) {
            setVisibility(GONE);
        } else {
            setVisibility(VISIBLE);
        }
    }

    public void setMaxChildCount(int maxChildCount) {
        this.maxChildCount = maxChildCount;
    }

    public void setRedoEnable(boolean enabled) {
        // Turns the area's drag listener and the children's touch listeners on or off; the
        // children keep their own drag listeners.
        setOnDragListener(enabled ? this : null);
        for (int i = 0; i < childViews.size(); i++) {
            childViews.get(i).setOnTouchListener(enabled ? this : null);
        }
    }

    public void setShiftWhenExceed(boolean shift) {
        this.shiftWhenExceed = shift;
    }

    @Override
    public void setTriggers(List<Trigger> triggers) {
        this.triggers = triggers;
    }

    @Override
    public boolean onClick() {
        return false;
    }

    @Override
    public void setTriggerListener(ItemCallback listener) {

    }

    @Override
    public void setVisible(boolean visible) {
        setVisibility(visible ? VISIBLE : GONE);
    }

    @Override
    public String getViewId() {
        return null;
    }

    @Override
    public void setViewId(String viewId) {

    }
}
