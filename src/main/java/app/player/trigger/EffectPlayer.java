package app.player.trigger;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.view.View;
import android.view.animation.LinearInterpolator;

import com.quavivik.ocs.effect.EffectManager;
import com.quavivik.ocs.player.djinni.EffectActionType;
import com.quavivik.ocs.playv5.model.OCSEffectInfo;

import java.util.ArrayList;
import java.util.List;

import app.player2.PlayerBusiness;
import app.player3.PlaybackController;

/**
 * Plays the visual effects of one page element on its view.
 * <p>
 * The element's own effects follow the playback position the page hands to {@link #seekTo}: an
 * effect starts at its page's start plus its trigger time (seconds) and runs for its duration, so
 * any position shows the same state, however it was reached. Effects a trigger action starts
 * ({@link #addEffects}) run at once, after their start delay, on an animator, until
 * {@link #removeEffects} takes them back. Effects started later win over earlier ones on the same
 * property: type 0 brings the element in, type 1 takes it out (a fade, or a zoom for ZOOM), type 2
 * emphasises it (a turn by its rotation, else a blink). Only the properties some effect drives are
 * written, so the element's other changes of alpha, scale or rotation stay.
 */
public class EffectPlayer {

    public static final int TYPE_IN = 0;
    public static final int TYPE_OUT = 1;
    public static final int TYPE_EMPHASIS = 2;

    /** Duration of an effect that gives none (the lesson's timed effects carry no duration). */
    static final long DEFAULT_DURATION = 300L;

    private final View view;
    private final List<OCSEffectInfo> effects;
    private final List<Track> added = new ArrayList<>();

    private final float baseAlpha;
    private final float baseScaleX;
    private final float baseScaleY;
    private final float baseRotation;

    /** Playback position (ms) of the last seek; -1: before every effect. */
    private long position = -1;
    private long pageStart;

    /** Last values written to the view; null: the property is the element's own. */
    private Float writtenAlpha;
    private Float writtenScale;
    private Float writtenRotation;

    public EffectPlayer(View view, List<OCSEffectInfo> effects) {
        this.view = view;
        this.effects = effects != null ? new ArrayList<>(effects) : new ArrayList<OCSEffectInfo>();
        // An element laid out transparent is shown at full alpha by its effects.
        this.baseAlpha = view.getAlpha() > 0f ? view.getAlpha() : 1f;
        this.baseScaleX = view.getScaleX();
        this.baseScaleY = view.getScaleY();
        this.baseRotation = view.getRotation();
    }

    /**
     * Back to the state before every effect: running effects are cancelled and forgotten, and an
     * element whose first effect brings it in is hidden.
     */
    public void reset() {
        for (Track track : new ArrayList<>(added)) {
            cancel(track);
        }
        added.clear();
        position = -1;
        forceWrite();
        render();
    }

    /**
     * The view was laid out (again): its properties are written anew on the next render, whatever
     * was written before.
     */
    public void prepare() {
        forceWrite();
    }

    /** Shows the state at the current playback position and resumes paused effects. */
    public void play() {
        int now = PlaybackController.getInstance().getPlayingTime();
        if (now >= 0) {
            moveTo(now);
        }
        for (Track track : added) {
            if (track.animator.isPaused()) {
                track.animator.resume();
            }
        }
        render();
    }

    public void pause() {
        for (Track track : added) {
            if (track.animator.isStarted()) {
                track.animator.pause();
            }
        }
    }

    /** Every running effect jumps to its end state. */
    public void end() {
        for (Track track : new ArrayList<>(added)) {
            if (track.animator.isStarted()) {
                track.animator.end();
            }
        }
        render();
    }

    /** The playback position (ms) moved: the element's own effects show their state there. */
    public void seekTo(int position) {
        if (position < 0) {
            return;
        }
        moveTo(position);
        render();
    }

    /**
     * Plays the effects now (after each one's start delay). An effect that was started at an
     * earlier playback position (its current time) is played from where it would be by now.
     */
    public void addEffects(List<OCSEffectInfo> list) {
        if (list == null) {
            return;
        }
        for (OCSEffectInfo info : list) {
            if (info == null) {
                continue;
            }
            Track old = find(info);
            if (old != null) {
                cancel(old);
                added.remove(old);
            }
            final Track track = new Track(info);
            added.add(track);
            start(track);
        }
    }

    /** Takes the effects back: they stop, and the element shows its state without them. */
    public void removeEffects(List<OCSEffectInfo> list) {
        if (list == null) {
            return;
        }
        for (OCSEffectInfo info : list) {
            Track track = find(info);
            if (track != null) {
                cancel(track);
                added.remove(track);
            }
        }
        render();
    }

    private void moveTo(long position) {
        this.position = position;
        int pageIndex = PlayerBusiness.getInstance().getPageIndexAtTime((int) position);
        pageStart = PlayerBusiness.getInstance().getPageRange(pageIndex).startTime;
    }

    private void start(final Track track) {
        OCSEffectInfo info = track.info;
        final ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(durationOf(info) * (Math.max(0, info.getRepeatCount()) + 1));
        animator.setStartDelay(Math.max(0L, info.getStartDelay()));
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                track.started = true;
                track.progress = progressAt(track.info, (long) (animation.getAnimatedFraction() * animation.getDuration()));
                render();
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                EffectManager.getInstance().remove(animation);
            }
        });
        track.animator = animator;
        EffectManager.getInstance().add(animator);
        animator.start();
        long now = PlaybackController.getInstance().getPlayingTime();
        if (info.getCurrentTime() > 0 && now > info.getCurrentTime()) {
            track.started = true;
            animator.setCurrentPlayTime(Math.min(animator.getDuration(), now - info.getCurrentTime()));
        }
    }

    private void cancel(Track track) {
        if (track.animator != null) {
            track.animator.cancel();
            EffectManager.getInstance().remove(track.animator);
        }
    }

    private Track find(OCSEffectInfo info) {
        for (Track track : added) {
            if (track.info == info) {
                return track;
            }
        }
        return null;
    }

    private void forceWrite() {
        writtenAlpha = null;
        writtenScale = null;
        writtenRotation = null;
    }

    /** Works out the element's state from its effects and writes what changed to the view. */
    private void render() {
        State state = new State();
        OCSEffectInfo first = effects.isEmpty() ? null : effects.get(0);
        if (first != null && first.getType() == TYPE_IN) {
            // Before its first effect brings it in, the element is not shown.
            state.apply(first, 0f);
        }
        for (OCSEffectInfo info : effects) {
            if (info.getEffectValue() < 0) {
                // no value (a dynamic panel's closing fade): not on the timeline, it runs when started
                continue;
            }
            // A trigger action's start delay is for its own run (addEffects), not for the timeline.
            long start = pageStart + (long) (info.getTriggerTime() * 1000);
            if (position >= 0 && position >= start) {
                state.apply(info, progressAt(info, position - start));
            }
        }
        for (Track track : added) {
            if (track.started) {
                state.apply(track.info, track.progress);
            }
        }
        write(state);
    }

    private void write(State state) {
        if (state.alpha != null) {
            float alpha = baseAlpha * state.alpha;
            if (writtenAlpha == null || writtenAlpha != alpha) {
                view.setAlpha(alpha);
                writtenAlpha = alpha;
            }
        } else if (writtenAlpha != null) {
            view.setAlpha(baseAlpha);
            writtenAlpha = null;
        }
        if (state.scale != null) {
            float scale = state.scale;
            if (writtenScale == null || writtenScale != scale) {
                view.setScaleX(baseScaleX * scale);
                view.setScaleY(baseScaleY * scale);
                writtenScale = scale;
            }
        } else if (writtenScale != null) {
            view.setScaleX(baseScaleX);
            view.setScaleY(baseScaleY);
            writtenScale = null;
        }
        if (state.rotation != null) {
            float rotation = state.rotation;
            if (writtenRotation == null || writtenRotation != rotation) {
                view.setRotation(baseRotation + rotation);
                writtenRotation = rotation;
            }
        } else if (writtenRotation != null) {
            view.setRotation(baseRotation);
            writtenRotation = null;
        }
    }

    static long durationOf(OCSEffectInfo info) {
        long duration = (long) (info.getDuration() * 1000);
        return duration > 0 ? duration : DEFAULT_DURATION;
    }

    /**
     * Progress (0..1) of the effect elapsed ms after its start: each repeat runs it again, and a
     * reversing effect runs every second pass backwards. Past its last pass it stays at its end.
     */
    static float progressAt(OCSEffectInfo info, long elapsed) {
        long duration = durationOf(info);
        int passes = Math.max(0, info.getRepeatCount()) + 1;
        if (elapsed >= duration * passes) {
            return info.isReverse() && passes % 2 == 0 ? 0f : 1f;
        }
        long pass = elapsed / duration;
        float fraction = (elapsed - pass * duration) / (float) duration;
        return info.isReverse() && pass % 2 == 1 ? 1f - fraction : fraction;
    }

    /** The factors the effects put on the element's alpha, scale and rotation (null: untouched). */
    private static class State {
        Float alpha;
        Float scale;
        Float rotation;

        void apply(OCSEffectInfo info, float progress) {
            boolean zoom = info.getAction() == EffectActionType.ZOOM;
            switch (info.getType()) {
                case TYPE_IN:
                    if (zoom) {
                        scale = progress;
                        alpha = 1f;
                    } else {
                        alpha = progress;
                    }
                    break;
                case TYPE_OUT:
                    if (zoom) {
                        scale = 1f - progress;
                        // Zoomed away to nothing: the element is out.
                        alpha = progress >= 1f ? 0f : 1f;
                    } else {
                        alpha = 1f - progress;
                    }
                    break;
                case TYPE_EMPHASIS:
                    if (info.getRotation() != 0) {
                        boolean back = progress >= 1f && !info.isKeepEndState();
                        rotation = back ? 0f : info.getRotation() * progress;
                    } else {
                        // A blink: out and back in within the effect's duration.
                        float shown = alpha != null ? alpha : 1f;
                        alpha = shown * (float) (1 - Math.sin(Math.PI * progress));
                    }
                    break;
                default:
                    break;
            }
        }
    }

    private static class Track {
        final OCSEffectInfo info;
        ValueAnimator animator;
        boolean started;
        float progress;

        Track(OCSEffectInfo info) {
            this.info = info;
        }
    }
}
