package com.quavivik.ocs.effect;

import android.animation.Animator;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * The effect animators running on the page elements (started by the elements' effect players),
 * so the player can stop them all when it closes.
 */
public class EffectManager {
    private static final EffectManager INSTANCE = new EffectManager();
    private final Set<Animator> animators = new LinkedHashSet<>();

    private EffectManager() {
    }

    public static EffectManager getInstance() {
        return INSTANCE;
    }

    public synchronized void add(Animator animator) {
        animators.add(animator);
    }

    public synchronized void remove(Animator animator) {
        animators.remove(animator);
    }

    /** Cancels every running effect animator and forgets them. */
    public void clear() {
        List<Animator> running;
        synchronized (this) {
            running = new ArrayList<>(animators);
            animators.clear();
        }
        // Cancelled outside the lock: a cancelled animator's end listener calls remove().
        for (Animator animator : running) {
            animator.cancel();
        }
    }
}
