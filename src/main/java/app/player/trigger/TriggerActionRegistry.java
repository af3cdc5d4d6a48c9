/*
 * Keeps one TriggerActionTimeline per target id for a page and sends each call either to that
 * target's timeline or to all of them. A target must be registered first; add, state-change and
 * pending calls for an id with no timeline do nothing. Bulk operations visit every timeline in
 * HashMap iteration order, so the order of merged results is not fixed.
 */
package app.player.trigger;

import com.quavivik.ocs.player.djinni.PageInfo;
import com.quavivik.ocs.player.djinni.Trigger;
import com.quavivik.ocs.player.djinni.TriggerAction;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TriggerActionRegistry {
    /**
     * One timeline per target id; entries are only added by registerTarget.
     */
    private Map<String, TriggerActionTimeline> timelinesByTarget;
    private PageInfo pageInfo;

    public TriggerActionRegistry(PageInfo pageInfo) {
        this.timelinesByTarget = new HashMap<>();
        this.pageInfo = pageInfo;
    }

    private TriggerActionTimeline getTimeline(String targetId) {
        return timelinesByTarget.get(targetId);
    }

    /**
     * Stamps the action at the timeline's safe time, which is the player position less 500 ms but
     * never before the page start.
     */
    public void addActionToTarget(String targetId, TriggerAction action) {
        TriggerActionTimeline timeline = getTimeline(targetId);

        if (timeline != null) {
            timeline.addAction(action);
        }
    }

    /**
     * Empties each timeline's history but keeps the timelines and their pending start states, so
     * addPendingActions can seed them again.
     */
    public void clearAll() {
        for (Map.Entry<String, TriggerActionTimeline> entry : timelinesByTarget.entrySet()) {
            TriggerActionTimeline timeline = entry.getValue();
            if (timeline != null) {
                timeline.clear();
            }
        }
    }

    /**
     * The target's own timeline builds the CHANGE_STATE action, and it is then recorded at the
     * safe time, as addActionNow does.
     */
    public void addStateChange(String targetId, String state) {
        TriggerActionTimeline timeline = timelinesByTarget.get(targetId);
        if (timeline != null) {
            TriggerAction changeState = timeline.createChangeStateAction(targetId, state);
            addActionNow(targetId, changeState);
        }
    }

    /**
     * Places each target's start state, given in registerTarget, at the page start time.
     */
    public void addPendingActions() {
        for (Map.Entry<String, TriggerActionTimeline> entry : timelinesByTarget.entrySet()) {
            TriggerActionTimeline timeline = entry.getValue();
            if (timeline != null) {
                timeline.addPendingAction();
            }
        }
    }

    /**
     * Registering an existing id replaces its timeline and drops that target's history. The start
     * state is only held as pending until addPendingActions runs.
     */
    public void registerTarget(String targetId, String startState) {
        TriggerActionTimeline timeline = new TriggerActionTimeline(pageInfo, targetId);
        timeline.setPendingState(targetId, startState);
        timelinesByTarget.put(targetId, timeline);
    }

    /**
     * Returns null rather than an empty list when no timeline yields anything; otherwise it
     * returns the per-target results appended together.
     */
    public List<TriggerAction> getActionsFor(Trigger anchorTrigger, int timeMs) {
        List<TriggerAction> resultActions = null;
        for (Map.Entry<String, TriggerActionTimeline> entry : timelinesByTarget.entrySet()) {
            TriggerActionTimeline timeline = entry.getValue();
            if (timeline != null) {
                List<TriggerAction> timelineActions = timeline.getLastActionsForTrigger(anchorTrigger, timeMs);
                if (timelineActions != null && timelineActions.size() > 0) {
                    if (resultActions == null) {
                        resultActions = new ArrayList<>();
                    }

                    resultActions.addAll(timelineActions);
                }
            }
        }

        return resultActions;
    }

    /**
     * Each timeline drops the entries whose time key is strictly greater than timeMs.
     */
    public void removeActionsAfter(int timeMs) {
        for (Map.Entry<String, TriggerActionTimeline> entry : timelinesByTarget.entrySet()) {
            TriggerActionTimeline timeline = entry.getValue();
            if (timeline != null) {
                timeline.removeActionsAfter(timeMs);
            }
        }
    }

    public void addActionNow(String targetId, TriggerAction action) {
        TriggerActionTimeline timeline = getTimeline(targetId);

        if (timeline != null) {
            timeline.addActionNow(action);
        }
    }
}
