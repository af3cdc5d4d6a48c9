/*
 * Tracks one drag-and-drop exercise on a page: the drop layouts registered through addLayout, and
 * the page's element views by id, supplied through setViewMap. The first setViewMap call finds the
 * submit, reset and redo buttons and attaches the exercise's triggers to them. Correctness is read
 * from each layout's getResult; submit locks the exercise and saves a result per question. Saved
 * results go into one JSON map in CacheUtil, keyed "pageId_exerciseId", which restoreState reads
 * to rebuild the layouts. restoreToGroup and restoreToPage move dropped elements back out and
 * unlock the exercise; setViewMap must come before any call that looks up views.
 */
package app.dragdrop;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.reflect.TypeToken;
import com.quavivik.ocs.player.djinni.DragdropExerciseInfo;
import com.quavivik.ocs.player.djinni.DragdropExerciseQuestionInfo;
import com.quavivik.ocs.player.djinni.ExerciseObjectInfo;
import com.quavivik.ocs.player.djinni.ExerciseType;
import com.quavivik.ocs.player.djinni.PageInfo;
import com.quavivik.ocs.player.djinni.Trigger;
import com.quavivik.ocs.playv5.model.OCSExerciseResult;
import com.quavivik.ocs.playv5.model.OCSQuestionResult;
import com.quavivik.ocs.playv5.ui.ele.EleDragDropLayout;
import com.quavivik.ocs.playv5.ui.page.BasePageView;

import app.lib.player.module.ui.element.ElementContract;
import app.player2.PlayerBusiness;
import app.player3.StoryNavigator;
import app.player.trigger.CacheUtil;
import app.util.JsonUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 拖拽图标答案结果关系控制器
 */
public class DragDropController
{
    /**
     * Joins page id and exercise id into cache keys, e.g. page "p1" and exercise "e2" give
     * "p1_e2"; clearExerciseResults splits on it and only handles keys of exactly two parts, so a
     * key like "p_1_e2" is never matched there.
     */
    public static final String SEPARATOR = "_";

    /**
     * Element views of the page by view id, used by findView; null until setViewMap is called.
     */
    private LinkedHashMap<String, ElementContract.ElementView> viewMap;
    private ExerciseObjectInfo exerciseInfo;
    /**
     * Taken once in the constructor; for exercise types without drag-drop info it may be null,
     * which several methods check for.
     */
    private DragdropExerciseInfo dragdropInfo;
    /**
     * True while the learner may still drag; submit sets it false. It decides touch listeners in
     * attachElement, button states and canDragCandidate, and is saved as exerciseEnable.
     */
    private boolean enabled = true;
    /**
     * Drop targets, matched to questions by comparing a layout's attId with a question's
     * acceptElementId.
     */
    private List<EleDragDropLayout> layouts;
    /**
     * Resolved once in bindTriggers; stays null when the id is absent from the view map.
     */
    private ElementContract.ElementView submitButton;
    private ElementContract.ElementView resetButton;
    private ElementContract.ElementView redoButton;
    private Trigger submitTrigger;
    /**
     * Ensures bindTriggers runs once, so later setViewMap calls do not append the same triggers to
     * the buttons again.
     */
    private boolean initialized;

    public DragDropController(ExerciseObjectInfo exerciseInfo)
    {
        this.exerciseInfo = exerciseInfo;
        this.dragdropInfo = exerciseInfo.getDragdropExerciseInfo();
        layouts = new ArrayList<EleDragDropLayout>();
    }

    /**
     * Builds one exercise result from the live layouts and merges it into the cached map, so
     * entries of other exercises and pages are kept. For each question, the ids of the views in
     * its layout are stored in child order, with correctness and the expected answer sets.
     */
    private void saveResult()
    {
        String key = this.dragdropInfo.getExerciseId();
        OCSExerciseResult exerciseResult = new OCSExerciseResult();
        exerciseResult.exerciseId = key;
        List<OCSQuestionResult> questionResults = new ArrayList<OCSQuestionResult>();
        List<DragdropExerciseQuestionInfo> questions = this.dragdropInfo.getQuestionList();
        for (int i = 0; i < questions.size(); i++)
        {
            OCSQuestionResult questionResult = new OCSQuestionResult();
            List<String> answerList = new ArrayList<String>();
            DragdropExerciseQuestionInfo question = questions.get(i);
            String questionId = question.getAcceptElementId();
            questionResult.questionId = questionId;
            // A question's layout is the one whose attId equals its acceptElementId.
            EleDragDropLayout dropLayout = findLayout(questionId);
            int count = dropLayout.getChildCount();
            for (int childIndex = 0; childIndex < count; childIndex++)
            {
                ElementContract.ElementView childView = (ElementContract.ElementView) dropLayout.getChildAt(childIndex);
                String id = childView.getViewId();
                answerList.add(id);
            }
            questionResult.items = answerList;
            // Stored as 1 or 0; restoreState treats any value other than 1 as not correct.
            questionResult.isCorrect = dropLayout.getResult() ? 1 : 0;
            List<ArrayList<String>> corrects = question.getCorrectInputElementList();
            questionResult.corrects = corrects;
            questionResults.add(questionResult);
        }
        exerciseResult.questions = questionResults;
        // Written after submit has cleared the flag, so a restored page comes back locked.
        exerciseResult.exerciseEnable = this.enabled;
        Map<String, OCSExerciseResult> resultMap = new HashMap<String, OCSExerciseResult>();
        // If the cache is empty or fromJson returns null, the result goes into a fresh map, and
        // that map then replaces the cached string.
        String json = CacheUtil.getString(PlayerBusiness.getInstance().getExerciseCacheKey(), "");
        if (!TextUtils.isEmpty(json))
        {
            Map<String, OCSExerciseResult> map = JsonUtils.fromJson(json, new TypeToken<Map<String, OCSExerciseResult>>(){}.getType());
            if (map != null)
            {
                resultMap = map;
            }
        }
        // The key uses the current page from PlayerBusiness, not a page id passed in.
        resultMap.put(pageResultKey(key), exerciseResult);
        String newResultString = JsonUtils.toJson(resultMap);
        CacheUtil.putString(PlayerBusiness.getInstance().getExerciseCacheKey(), newResultString);
    }

    /**
     * Submit and reset follow isEnabled and redo takes the opposite, so before submit only submit
     * and reset work and after submit only redo does. Buttons are cast to View, so element views
     * must be Views.
     */
    private void updateButtonStates(boolean isEnabled)
    {
        if (submitButton != null)
        {
            ((View) submitButton).setEnabled(isEnabled);
        }
        if (resetButton != null)
        {
            ((View) resetButton).setEnabled(isEnabled);
        }
        if (redoButton != null)
        {
            ((View) redoButton).setEnabled(!isEnabled);
        }
    }

    /**
     * Removes every cached entry whose page part equals pageId, for all exercises on that page.
     * The map is written back even when nothing matched; an empty or unparsable cache is left as
     * it is.
     */
    public static void clearExerciseResults(String pageId)
    {
        String saveKey = PlayerBusiness.getInstance().getExerciseCacheKey();
        String json = CacheUtil.getString(saveKey, "");
        if (!TextUtils.isEmpty(json))
        {
            Map<String, OCSExerciseResult> map = JsonUtils.fromJson(json, new TypeToken<Map<String, OCSExerciseResult>>(){}.getType());
            if (map != null)
            {
                Iterator<Map.Entry<String, OCSExerciseResult>> iterator = map.entrySet().iterator();
                while (iterator.hasNext())
                {
                    Map.Entry<String, OCSExerciseResult> next = iterator.next();
                    String key = next.getKey();
                    // String.split takes a regex, but "_" has no special meaning there, so it
                    // splits on each underscore.
                    String[] slices = key.split(SEPARATOR);
                    if (slices.length == 2)
                    {
                        String keyPageId = slices[0];
                        if (keyPageId.equals(pageId))
                        {
                            iterator.remove();
                        }
                    }
                }
                String newResultString = JsonUtils.toJson(map);
                CacheUtil.putString(saveKey, newResultString);
            }
        }
    }

    /**
     * With no current page the page part is "", so exercise "e2" is stored under "_e2".
     */
    private String pageResultKey(String exerciseId)
    {
        PageInfo currentPage = PlayerBusiness.getInstance().getCurrentPage();
        String pageId = "";
        if (currentPage != null)
        {
            pageId = currentPage.getPageId();
        }
        return joinKey(exerciseId, pageId);
    }

    private String joinKey(String exerciseId, String pageId)
    {
        return pageId + SEPARATOR + exerciseId;
    }

    /**
     * Uses the given pageId, while saving uses the current page; both build the key through
     * joinKey. Returns null when the cache is empty or unparsable, when there is no drag-drop
     * info, or when no entry exists.
     */
    private OCSExerciseResult loadResult(String pageId)
    {
        String json = CacheUtil.getString(PlayerBusiness.getInstance().getExerciseCacheKey(), "");
        if (!TextUtils.isEmpty(json))
        {
            Map<String, OCSExerciseResult> map = JsonUtils.fromJson(json, new TypeToken<Map<String, OCSExerciseResult>>(){}.getType());
            if (map != null && exerciseInfo.getDragdropExerciseInfo() != null)
            {
                return map.get(joinKey(exerciseInfo.getDragdropExerciseInfo().getExerciseId(), pageId));
            }
        }
        return null;
    }

    /**
     * Does nothing unless a saved result exists for this exercise on pageId.
     */
    public void restoreState(LinkedHashMap<String, ElementContract.ElementView> viewMap, String pageId)
    {
        OCSExerciseResult result = loadResult(pageId);
        if (result != null)
        {
            setViewMap(viewMap);
            // Enabled state is restored before elements are re-attached, because attachElement
            // gives each element the layout as touch listener only while enabled; setViewMap comes
            // first so bindTriggers has found the buttons that setEnabled then updates.
            setEnabled(result.exerciseEnable);
            List<OCSQuestionResult> questions = result.questions;
            // Runs before any view is moved; getCurrentStory is expected to be non-null here.
            String storyId = StoryNavigator.getInstance().getCurrentStory().storyId;
            int pageIndex = PlayerBusiness.getInstance().getPageIndexById(pageId);
            PlayerBusiness.getInstance().removeStoryPage(storyId, pageIndex);
            for (int qIndex = 0; qIndex < questions.size(); qIndex++)
            {
                OCSQuestionResult questionResult = questions.get(qIndex);
                EleDragDropLayout layout = findLayout(questionResult.questionId);
                if (layout != null)
                {
                    // The layout is emptied first so that re-adding the saved items, in their
                    // saved order, leaves no duplicates.
                    layout.removeAllViews();
                    List<String> items = questionResult.items;
                    for (int i = 0; i < items.size(); i++)
                    {
                        String viewId = items.get(i);
                        // Ids that are not in the current view map are skipped by attachElement.
                        attachElement(layout, viewId);
                    }
                }
                // For a question saved as wrong while the exercise is locked, touch listeners are
                // cleared on every element named in any correct answer set, including elements
                // still outside a layout.
                if (questionResult.isCorrect != 1)
                {
                    List<ArrayList<String>> corrects = questionResult.corrects;
                    for (int i = 0; i < corrects.size(); i++)
                    {
                        ArrayList<String> array = corrects.get(i);
                        for (int j = 0; j < array.size(); j++)
                        {
                            String viewId = array.get(j);
                            View view = (View) findView(viewId);
                            if (view != null)
                            {
                                if (!enabled)
                                {
                                    view.setOnTouchListener(null);
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Linear search that returns the first trigger with a matching id, or null. triggerId must not
     * be null, since equals is called on it.
     */
    private Trigger findTrigger(List<Trigger> triggers, String triggerId)
    {
        for (int i = 0; i < triggers.size(); i++)
        {
            Trigger trigger = triggers.get(i);
            if (triggerId.equals(trigger.getTrigerId()))
            {
                return trigger;
            }
        }
        return null;
    }

    /**
     * Resolves the three button ids through the view map and the three trigger ids through the
     * exercise's trigger list. It then gives each button that was found its trigger, and sets the
     * buttons to the current enabled state.
     */
    private void bindTriggers()
    {
        String submitButtonId = this.dragdropInfo.getSubmitButtonId();
        String resetButtonId = this.dragdropInfo.getResetButtonId();
        String redoButtonId = this.dragdropInfo.getRedoButtonId();
        String submitTriggerId = this.dragdropInfo.getSubmitTriggerId();
        String resetTriggerId = this.dragdropInfo.getResetTriggerId();
        String redoTriggerId = this.dragdropInfo.getRedoTriggerId();
        ArrayList<Trigger> triggerList = this.dragdropInfo.getTriggerList();
        submitButton = findView(submitButtonId);
        resetButton = findView(resetButtonId);
        redoButton = findView(redoButtonId);
        submitTrigger = findTrigger(triggerList, submitTriggerId);
        // The trigger is appended when the button already has a list, so triggers it carried
        // before are kept.
        if (submitButton != null && submitTrigger != null)
        {
            if (submitButton.getTriggers() == null)
            {
                List<Trigger> triggers = new ArrayList<Trigger>();
                triggers.add(submitTrigger);
                submitButton.setTriggers(triggers);
            }
            else
            {
                submitButton.getTriggers().add(submitTrigger);
            }
        }
        Trigger resetTrigger = findTrigger(triggerList, resetTriggerId);
        if (resetButton != null && resetTrigger != null)
        {
            if (resetButton.getTriggers() == null)
            {
                List<Trigger> triggers = new ArrayList<Trigger>();
                triggers.add(resetTrigger);
                resetButton.setTriggers(triggers);
            }
            else
            {
                resetButton.getTriggers().add(resetTrigger);
            }
        }
        Trigger redoTrigger = findTrigger(triggerList, redoTriggerId);
        if (redoButton != null && redoTrigger != null)
        {
            if (redoButton.getTriggers() == null)
            {
                List<Trigger> triggers = new ArrayList<Trigger>();
                triggers.add(redoTrigger);
                redoButton.setTriggers(triggers);
            }
            else
            {
                redoButton.getTriggers().add(redoTrigger);
            }
        }
        // Applies the current enabled state to the buttons just found; before this,
        // updateButtonStates had no buttons to change.
        updateButtonStates(enabled);
    }

    public DragdropExerciseInfo getDragdropExerciseInfo()
    {
        return dragdropInfo;
    }

    /**
     * Returns the first registered layout whose attId equals attId, or null; attId must not be
     * null.
     */
    public EleDragDropLayout findLayout(String attId)
    {
        for (int i = 0; i < layouts.size(); i++)
        {
            EleDragDropLayout layout = layouts.get(i);
            if (attId.equals(layout.getLayoutAttributes().attId))
            {
                return layout;
            }
        }
        return null;
    }

    /**
     * Null for exercises that are not of the drag-drop type.
     */
    public String getExerciseId()
    {
        if (exerciseInfo.getType() == ExerciseType.DRAGDROP)
        {
            return dragdropInfo.getExerciseId();
        }
        else
        {
            return null;
        }
    }

    /**
     * First question whose accept element id matches, or null when none does.
     */
    public DragdropExerciseQuestionInfo findQuestion(String acceptElmentId)
    {
        List<DragdropExerciseQuestionInfo> questions = dragdropInfo.getQuestionList();
        for (int i = 0; i < questions.size(); i++)
        {
            DragdropExerciseQuestionInfo question = questions.get(i);
            if (acceptElmentId.equals(question.getAcceptElementId()))
            {
                return question;
            }
        }
        return null;
    }

    /**
     * False as soon as a question has no layout or its layout reports a wrong answer; true for an
     * empty question list.
     */
    public boolean isAllCorrect()
    {
        List<DragdropExerciseQuestionInfo> questions = dragdropInfo.getQuestionList();
        for (int i = 0; i < questions.size(); i++)
        {
            DragdropExerciseQuestionInfo question = questions.get(i);
            String acceptId = question.getAcceptElementId();
            EleDragDropLayout layout = findLayout(acceptId);
            if (layout == null || layout.getResult() == false)
            {
                return false;
            }
        }
        return true;
    }

    public Trigger getSubmitTrigger()
    {
        return submitTrigger;
    }

    /**
     * Only valid after setViewMap; returns null for ids not in the map.
     */
    public ElementContract.ElementView findView(String viewId)
    {
        return viewMap.get(viewId);
    }

    /**
     * Only the key "result" is answered, with "true" or "false" from isAllCorrect; any other key
     * gives "".
     */
    public String getResultText(String key)
    {
        if (key.equals("result"))
        {
            return String.valueOf(isAllCorrect());
        }
        else
        {
            return "";
        }
    }

    /**
     * True only when the drag-drop info has a candidate list that contains viewId.
     */
    public boolean isCandidateInput(String viewId)
    {
        if (dragdropInfo != null)
        {
            List<String> candidateList = dragdropInfo.getCandidateInputList();
            if (candidateList != null)
            {
                if (candidateList.contains(viewId))
                {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Changes the flag and the buttons only; touch listeners already set by attachElement and the
     * layouts' redo flags stay as they are.
     */
    public void setEnabled(boolean enabled)
    {
        this.enabled = enabled;
        updateButtonStates(enabled);
    }

    public boolean isEnabled()
    {
        return enabled;
    }

    /**
     * Compares view ids, not object identity, so a different view object with the same id also
     * counts.
     */
    public boolean isSubmitButton(ElementContract.ElementView view)
    {
        return submitButton != null && submitButton.getViewId().equals(view.getViewId());
    }

    public boolean isRedoButton(ElementContract.ElementView view)
    {
        return redoButton != null && redoButton.getViewId().equals(view.getViewId());
    }

    public boolean isResetButton(ElementContract.ElementView view)
    {
        return resetButton != null && resetButton.getViewId().equals(view.getViewId());
    }

    /**
     * The first call also binds triggers for drag-drop exercises; later calls only replace the map
     * that findView reads.
     */
    public void setViewMap(LinkedHashMap<String, ElementContract.ElementView> viewMap)
    {
        this.viewMap = viewMap;
        if (!initialized)
        {
            initialized = true;
            if (exerciseInfo.getType() == ExerciseType.DRAGDROP)
            {
                bindTriggers();
            }
        }
    }

    /**
     * Gives "true" or "false" for the layout of that question, the overall result for a negative
     * index, or an empty string when the index is too large, no layout matches, there is no
     * drag-drop info or the key is not "result".
     */
    public String getQuestionResult(int questionIndex, String key)
    {
        if (layouts != null && dragdropInfo != null && key.equals("result"))
        {
            if (questionIndex >= 0)
            {
                List<DragdropExerciseQuestionInfo> questionList = dragdropInfo.getQuestionList();
                if (questionList != null && questionIndex < questionList.size())
                {
                    DragdropExerciseQuestionInfo question = questionList.get(questionIndex);
                    String acceptId = question.getAcceptElementId();
                    for (int i = 0; i < layouts.size(); i++)
                    {
                        EleDragDropLayout layout = layouts.get(i);
                        if (layout.getLayoutAttributes().attId.equals(acceptId))
                        {
                            return String.valueOf(layout.getResult());
                        }
                    }
                }
                return "";
            }
            else
            {
                return String.valueOf(isAllCorrect());
            }
        }
        else
        {
            return "";
        }
    }

    /**
     * When beFocus is true, each layout is brought in front of its siblings, in registration
     * order, so later layouts end up on top.
     */
    public void setLayersOrder(boolean beFocus)
    {
        if (layouts != null)
        {
            for (int i = 0; i < layouts.size(); i++)
            {
                EleDragDropLayout layout = layouts.get(i);
                if (beFocus)
                {
                    layout.bringToFront();
                }
                else
                {
                    View view = (View) findView(layout.getLayoutAttributes().attId);
                    ViewGroup parent = (ViewGroup) view.getParent();
                    if (parent != null)
                    {
                        int childIndex = parent.indexOfChild(view);
                        int layoutIndex = parent.indexOfChild(layout);
                    }
                }
            }
        }
    }

    /**
     * A null view is never a button.
     */
    public boolean isButton(ElementContract.ElementView view)
    {
        if (view == null) return false;
        return isResetButton(view) || isRedoButton(view) || isSubmitButton(view);
    }

    /**
     * Dragging is allowed only for candidate elements and only while the exercise is unlocked.
     */
    public boolean canDragCandidate(String viewId)
    {
        return isCandidateInput(viewId) && enabled;
    }

    /**
     * Unlocks the exercise and moves every element out of every layout into group, turning
     * dragging back on for each. It also sets each layout's redo flag and brings the buttons back
     * to their pre-submit state. The cached result is left untouched; the method always returns
     * true.
     */
    public boolean restoreToGroup(ViewGroup group)
    {
        enabled = true;
        for (int i = 0; i < layouts.size(); i++)
        {
            EleDragDropLayout layout = layouts.get(i);
            while (layout.getChildCount() > 0)
            {
                // Child 0 is taken every time because removeView shifts the remaining children
                // down; the loop ends when the layout is empty.
                View child = layout.getChildAt(0);
                layout.removeView(child);
                group.addView(child);
                if (child instanceof ElementContract.IdentifiableView)
                {
                    ((ElementContract.IdentifiableView) child).setDragEnabled(true);
                }
            }
            layout.setRedoEnable(true);
        }
        updateButtonStates(enabled);
        return true;
    }

    /**
     * Same as restoreToGroup, except the elements are added to the page view.
     */
    public boolean restoreToPage(BasePageView view)
    {
        enabled = true;
        for (int i = 0; i < layouts.size(); i++)
        {
            EleDragDropLayout layout = layouts.get(i);
            while (layout.getChildCount() > 0)
            {
                View child = layout.getChildAt(0);
                layout.removeView(child);
                view.addView(child);
                if (child instanceof ElementContract.IdentifiableView)
                {
                    ((ElementContract.IdentifiableView) child).setDragEnabled(true);
                }
            }
            layout.setRedoEnable(true);
        }
        updateButtonStates(enabled);
        return true;
    }

    /**
     * Locks the exercise, but only when drag-drop info exists; otherwise enabled keeps its current
     * value. The layouts' redo flag and the buttons then follow that value. The page is recorded
     * only on pages where skipping is prohibited. The result is saved last, so it holds the locked
     * state.
     */
    public void submit()
    {
        if (dragdropInfo != null)
        {
            enabled = false;
        }
        for (int i = 0; i < layouts.size(); i++)
        {
            layouts.get(i).setRedoEnable(enabled);
        }
        updateButtonStates(enabled);
        if (PlayerBusiness.getInstance().isCurrentPageSkipProhibited())
        {
            if (dragdropInfo != null)
            {
                PlayerBusiness.getInstance().recordCurrentStoryPage();
            }
        }
        if (dragdropInfo != null)
        {
            saveResult();
        }
    }

    /**
     * No duplicate check is made; findLayout returns the first layout added for an attId.
     */
    public void addLayout(EleDragDropLayout layout)
    {
        layouts.add(layout);
    }

    /**
     * Moves the element into the layout. The layout becomes its touch listener only while the
     * exercise is unlocked, so restored, locked elements cannot be dragged.
     */
    public void attachElement(EleDragDropLayout layout, String viewId)
    {
        View child = (View) findView(viewId);
        if (child != null)
        {
            layout.addChildView(child);
            child.setOnTouchListener(enabled ? layout : null);
        }
    }

    /**
     * Returns false whenever a submit button exists. Otherwise, each question with at least one
     * correct set must hold exactly as many elements as its first set: with a first set of
     * ["a","b"], the layout needs two children. Questions without correct sets are skipped.
     */
    public boolean isFilled()
    {
        if (submitButton != null)
        {
            return false;
        }
        List<DragdropExerciseQuestionInfo> questions = dragdropInfo.getQuestionList();
        for (int i = 0; i < questions.size(); i++)
        {
            DragdropExerciseQuestionInfo question = questions.get(i);
            if (question.getCorrectInputElementList() == null || question.getCorrectInputElementList().size() <= 0)
            {
                continue;
            }
            int count = question.getCorrectInputElementList().get(0).size();
            EleDragDropLayout layout = findLayout(question.getAcceptElementId());
            if (layout.getChildCount() != count)
            {
                return false;
            }
        }
        return true;
    }

    /**
     * Removes only the entry for this exercise on the current page, keeping all others; an empty
     * or unparsable cache is left unchanged.
     */
    public void clearResult()
    {
        String saveKey = PlayerBusiness.getInstance().getExerciseCacheKey();
        String json = CacheUtil.getString(saveKey, "");
        if (!TextUtils.isEmpty(json))
        {
            Map<String, OCSExerciseResult> map = JsonUtils.fromJson(json, new TypeToken<Map<String, OCSExerciseResult>>(){}.getType());
            if (map != null && exerciseInfo.getDragdropExerciseInfo() != null)
            {
                map.remove(pageResultKey(exerciseInfo.getDragdropExerciseInfo().getExerciseId()));
                String newResultString = JsonUtils.toJson(map);
                CacheUtil.putString(saveKey, newResultString);
            }
        }
    }
}
