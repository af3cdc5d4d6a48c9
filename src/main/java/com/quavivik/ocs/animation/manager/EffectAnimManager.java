package com.quavivik.ocs.animation.manager;

import com.quavivik.ocs.animation.animations.EffectAnimSet;

import java.util.HashMap;
import java.util.Map;

/**
 * The effect animation sets of the page being played, one per element id, so the player can
 * pause, resume and clear them together.
 */
public class EffectAnimManager {
    private static final EffectAnimManager INSTANCE = new EffectAnimManager();
    private final Map<String, EffectAnimSet> sets = new HashMap<>();

    private EffectAnimManager() {
    }

    public static EffectAnimManager getInstance() {
        return INSTANCE;
    }

    public synchronized EffectAnimSet get(String elementId) {
        EffectAnimSet set = sets.get(elementId);
        if (set == null) {
            set = new EffectAnimSet();
            sets.put(elementId, set);
        }
        return set;
    }

    public synchronized void pause() {
        for (EffectAnimSet set : sets.values()) {
            set.pause();
        }
    }

    public synchronized void resume() {
        for (EffectAnimSet set : sets.values()) {
            set.resume();
        }
    }

    /** Cancels every set and forgets them (a new page, or the player closing). */
    public synchronized void clear() {
        for (EffectAnimSet set : sets.values()) {
            set.cancel();
        }
        sets.clear();
    }
}
