/*
 * Records, for one target, which TriggerActions took effect at which player time in ms, and
 * answers which action was in force before a given time or trigger. Actions are stamped either at
 * a safe time derived from the player position or, for the pending start state, at the page start.
 * After every insertion the map is rebuilt in ascending key order, which the backward walks in the
 * lookups depend on. When no recorded entry fits a trigger, lookups fall back to the CHANGE_STATE
 * actions in that trigger's cases that name this target.
 */
package app.player.trigger;

import com.quavivik.ocs.player.djinni.Case;
import com.quavivik.ocs.player.djinni.PageInfo;
import com.quavivik.ocs.player.djinni.TimeCondition;
import com.quavivik.ocs.player.djinni.Trigger;
import com.quavivik.ocs.player.djinni.TriggerAction;
import com.quavivik.ocs.player.djinni.TriggerActionType;

import app.player3.PlaybackController;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;
import java.util.Map.Entry;

/**
 * Per-target history of actions, keyed by time in ms. Each key holds its actions in the order they
 * were added. Lookups walk the entries backwards in time order.
 */
public class TriggerActionTimeline {
    /**
     * Keys are ms on the media timeline, kept ascending by sortByTime. Each list holds at least
     * one action because addActionAt only creates a list when it adds to it.
     */
    private Map<Integer, List<TriggerAction>> actionsByTime;
    /**
     * Start state set by setPendingState; it is not on the timeline until addPendingAction places
     * it at the page start.
     */
    private TriggerAction pendingAction;
    private PageInfo pageInfo;
    private String targetId;

    public TriggerActionTimeline(PageInfo pageInfo, String targetId) {
        this.pageInfo = pageInfo;
        this.targetId = targetId;
        this.actionsByTime = new LinkedHashMap<>();
    }

    // 500 ms before the player time, but not earlier than the page start
    private int getSafeTimeMs() {
        // Page start time is in seconds, hence the * 1000.0. With a position of 12000 and a page
        // start of 15.0, 11500 is raised to 15000.
        int timeMs = PlaybackController.getInstance().getCurrentPosition() - 500;

        // The comparison is made as a double; the cast then truncates any fraction of a
        // millisecond in the page start.
        if (timeMs < pageInfo.getStartTime() * 1000.0) {
            timeMs = (int) (pageInfo.getStartTime() * 1000.0);
        }

        return timeMs;
    }

    /**
     * Fallback used when the history has nothing for a trigger. It scans every case of the trigger
     * and keeps actions whose target id equals this timeline's and whose type is CHANGE_STATE. It
     * always returns a list, which is empty when the trigger, its case list or every action is
     * missing or unrelated.
     */
    private List<TriggerAction> collectChangeStateActions(Trigger anchorTrigger) {
        List<TriggerAction> triggerActions = new ArrayList<>();
        if (anchorTrigger != null && anchorTrigger.getCaseListInfo() != null) {
            for (int j = 0; j < anchorTrigger.getCaseListInfo().size(); j++) {
                Case caseInfo = anchorTrigger.getCaseListInfo().get(j);
                if (caseInfo == null || caseInfo.getActionList() == null) {
                    continue;
                }

                for (int i = 0; i < caseInfo.getActionList().size(); i++) {
                    TriggerAction action = caseInfo.getActionList().get(i);
                    String actionTargetId = action.getTargetId();
                    if (actionTargetId == null) {
                        continue;
                    }

                    if (actionTargetId.equals(targetId)) {
                        if (action.getActionType() == TriggerActionType.CHANGE_STATE) {
                            triggerActions.add(action);
                        }
                    }
                }
            }
        }

        return triggerActions;
    }

    // sorts the entries by time and rebuilds the map in that order
    private void sortByTime() {
        List<Entry<Integer, List<TriggerAction>>> actionsList
                = new ArrayList<>(actionsByTime.entrySet());

        Collections.sort(actionsList, new Comparator<Entry<Integer, List<TriggerAction>>>() {
            @Override
            public int compare(Entry<Integer, List<TriggerAction>> entry, Entry<Integer, List<TriggerAction>> other) {
                return entry.getKey() - other.getKey();
            }
        });

        Map<Integer, List<TriggerAction>> sortedActions = new LinkedHashMap<>();
        for (Entry<Integer, List<TriggerAction>> entry : actionsList) {
            sortedActions.put(entry.getKey(), entry.getValue());
        }
        // The map is replaced rather than reordered in place because LinkedHashMap keeps insertion
        // order. Lookups copy the entry set of whichever map is current.
        actionsByTime = sortedActions;
    }

    /**
     * The action is built from the targetId argument, not from the field.
     */
    public void setPendingState(String targetId, String state) {
        pendingAction = createChangeStateAction(targetId, state);
    }

    public void addAction(TriggerAction action) {
        addActionAt(action, getSafeTimeMs());
    }

    /**
     * Only the type, target id and state carry meaning; every other constructor argument is empty,
     * false, zero or an empty list.
     */
    public TriggerAction createChangeStateAction(String targetId, String state) {
        TriggerAction action = new TriggerAction(TriggerActionType.CHANGE_STATE, targetId, "",
                "", "", "", "", "", false, 0, 0, "", "", "",
                state, 0.0, new ArrayList<>());

        return action;
    }

    /**
     * Walks from the newest entry back and returns the last action added at the first key strictly
     * below timeMs. Example: with keys 10000 and 15000, a timeMs of 15000 gives the last action at
     * 10000, while a timeMs of 10000 gives null.
     */
    public TriggerAction findLastActionBefore(int timeMs) {
        if (actionsByTime == null || actionsByTime.size() == 0) {
            return null;
        }

        TriggerAction action = null;
        List<Entry<Integer, List<TriggerAction>>> actionsList
                = new ArrayList<>(actionsByTime.entrySet());

        ListIterator<Entry<Integer, List<TriggerAction>>> iter
                = actionsList.listIterator(actionsByTime.size());
        while (iter.hasPrevious()) {
            Entry<Integer, List<TriggerAction>> entry = iter.previous();
            if (timeMs > entry.getKey()) {
                int lastIdx = entry.getValue().size() - 1;
                if (lastIdx >= 0) {
                    action = entry.getValue().get(lastIdx);
                    break;
                }
            }
        }
        return action;
    }

    /**
     * Runs the same search as findLastActionBefore but wraps the result in a new one-element list,
     * or returns null when nothing is earlier or the timeline is empty.
     */
    public List<TriggerAction> findLastActionListBefore(int timeMs) {
        if (actionsByTime == null || actionsByTime.size() == 0) {
            return null;
        }

        List<TriggerAction> retList = null;
        List<Entry<Integer, List<TriggerAction>>> actionsList = new ArrayList<>(actionsByTime.entrySet());
        ListIterator<Entry<Integer, List<TriggerAction>>> iter = actionsList.listIterator(actionsByTime.size());
        while (iter.hasPrevious()) {
            Entry<Integer, List<TriggerAction>> entry = iter.previous();
            if (timeMs > entry.getKey()) {
                int lastIdx = entry.getValue().size() - 1;
                if (lastIdx >= 0) {
                    retList = new ArrayList<>();
                    retList.add(entry.getValue().get(lastIdx));
                    break;
                }
            }
        }
        return retList;
    }

    public void clear() {
        if (actionsByTime == null || actionsByTime.size() == 0) {
            return;
        }

        actionsByTime.clear();
    }

    /**
     * Uses the page start in ms, truncated. Later keys may already exist, so the sort in
     * addActionAt moves this entry to the front.
     */
    public void addPendingAction() {
        addActionAt(pendingAction, (int) (pageInfo.getStartTime() * 1000.0));
    }

    /**
     * Trigger time is the page start plus the trigger's condition time, both in seconds, scaled to
     * ms. Because keys ascend, the first entry visited is the newest; if its key is not past the
     * trigger time, no earlier key is either. The result is therefore the newest entry's full list
     * or the fallback, and a null trigger also leads to the fallback, which returns an empty list.
     */
    public List<TriggerAction> getActionsForTrigger(Trigger anchorTrigger) {
        if (actionsByTime == null || actionsByTime.size() == 0) {
            return collectChangeStateActions(anchorTrigger);
        }

        List<Entry<Integer, List<TriggerAction>>> actionsList
                = new ArrayList<>(actionsByTime.entrySet());

        ListIterator<Entry<Integer, List<TriggerAction>>> iter
                = actionsList.listIterator(actionsByTime.size());
        while (iter.hasPrevious()) {
            Entry<Integer, List<TriggerAction>> entry = iter.previous();
            if (anchorTrigger == null) {
                break;
            }

            TimeCondition timeCondition = anchorTrigger.getTimeConditionInfo();

            if ((pageInfo.getStartTime() + timeCondition.getTime()) * 1000.0 < entry.getKey()) {
                return entry.getValue();
            }
        }

        return collectChangeStateActions(anchorTrigger);
    }

    /**
     * Without a trigger this is findLastActionListBefore(timeMs); with a trigger, timeMs is unused
     * and the trigger time decides.
     */
    public List<TriggerAction> getLastActionsForTrigger(Trigger anchorTrigger, int timeMs) {
        if (anchorTrigger == null) {
            return findLastActionListBefore(timeMs);
        }

        if (actionsByTime == null || actionsByTime.size() == 0) {
            return collectChangeStateActions(anchorTrigger);
        }

        List<Entry<Integer, List<TriggerAction>>> actionsList
                = new ArrayList<Entry<Integer, List<TriggerAction>>>(actionsByTime.entrySet());

        ListIterator<Entry<Integer, List<TriggerAction>>> iter
                = actionsList.listIterator(actionsByTime.size());
        while (iter.hasPrevious()) {
            Entry<Integer, List<TriggerAction>> entry = iter.previous();
            if (anchorTrigger == null) {
                break;
            }

            TimeCondition timeCondition = anchorTrigger.getTimeConditionInfo();

            // Example: a page start of 10.0 s and a condition time of 2.5 s give 12500.0. With
            // keys 10000 and 13000, the entry at 13000 is past it and its last-added action is
            // returned alone; with only 10000 and 12000, the fallback runs.
            double triggerTimeMs = (pageInfo.getStartTime() + timeCondition.getTime()) * 1000.0;

            int lastIdx = entry.getValue().size();
            if (triggerTimeMs < entry.getKey()) {
                List<TriggerAction> retList = new ArrayList<>();
                retList.add(entry.getValue().get(lastIdx - 1));
                return retList;
            }
        }

        return collectChangeStateActions(anchorTrigger);
    }

    /**
     * Removes keys strictly greater than timeMs and keeps equal ones: with a timeMs of 12000, an
     * entry at 12500 goes and one at 12000 stays. Removing through the iterator leaves the
     * ascending order intact.
     */
    public void removeActionsAfter(int timeMs) {
        if (actionsByTime == null || actionsByTime.size() == 0) {
            return;
        }

        Iterator<Entry<Integer, List<TriggerAction>>> iter = actionsByTime.entrySet().iterator();
        while (iter.hasNext()) {
            if ((long) timeMs < iter.next().getKey()) {
                iter.remove();
            }
        }
    }

    /**
     * Uses the same time stamping as addAction.
     */
    public void addActionNow(TriggerAction action) {
        addActionAt(action, getSafeTimeMs());
    }

    /**
     * Several actions at one key keep their insertion order, and the lookups treat the last one as
     * the one in force.
     */
    public void addActionAt(TriggerAction action, int timeMs) {
        if (actionsByTime != null) {
            List<TriggerAction> currentActions = actionsByTime.get(timeMs);
            if (currentActions != null) {
                // avoid duplicates
                if (!currentActions.contains(action)) {
                    currentActions.add(action);
                }
            } else {
                currentActions = new ArrayList<>();
                currentActions.add(action);
                actionsByTime.put(timeMs, currentActions);
            }
        }

        // Resorts after every insertion because a new key can be smaller than existing ones, such
        // as a page-start pending action or a safe time taken after the player position moved
        // back.
        sortByTime();
    }
}
