package app.lib.player.module.ui.element;

import com.quavivik.ocs.player.djinni.Trigger;
import com.quavivik.ocs.playv5.model.EleLayoutAttributes;
import com.quavivik.ocs.playv5.model.OCSEffectInfo;

import java.util.List;

import app.player.listener.ItemCallback;

/**
 * What the page engine asks of the elements it lays out: an id and visibility
 * ({@link IdentifiableView}), triggers and clicks ({@link ElementView}), and timed effects
 * ({@link AnimatedElement}).
 */
public interface ElementContract {

    /** An element known to its page by its id, placed by its layout attributes. */
    interface IdentifiableView {

        String getViewId();

        void setViewId(String viewId);

        boolean isVisible();

        void setVisible(boolean visible);

        /** A copy of the element's attributes; changing it doesn't move the element. */
        EleLayoutAttributes getLayoutAttributes();

        /** Lays the element out again from its attributes; an element sized by its parent has nothing to do. */
        default void updateLayout(boolean force) {
        }

        /**
         * Called when the element is taken back out of a drop layout. An element's drag flag is
         * part of its (read-only) attributes, and the layer starts drags from it, so an element
         * keeps nothing more.
         */
        default void setDragEnabled(boolean enabled) {
        }
    }

    /** An element with triggers: the layer runs them when it is clicked or its state changes. */
    interface ElementView extends IdentifiableView {

        List<Trigger> getTriggers();

        void setTriggers(List<Trigger> triggers);

        void setTriggerListener(ItemCallback callback);

        /** Returns true when the element handled the click itself. */
        boolean onClick();

        /** Plays the effects a trigger action starts on the element. */
        default void addEffects(List<OCSEffectInfo> effects) {
        }

        /** Takes back the effects a hover applied (the reverse of addEffects). */
        default void removeEffects(List<OCSEffectInfo> effects) {
        }
    }

    /** An element playing effects on the page timeline. */
    interface AnimatedElement {

        void pauseAnimation();

        /** Jumps every effect to its end state. */
        void endAnimation();

        /** Drops the effects' state. */
        void clear();

        /** The playback position (ms) moved: effects show their state there. */
        default void seekAnimation(int position) {
        }

    }
}
