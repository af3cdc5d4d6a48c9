package app.player.view.element;

import com.quavivik.ocs.player.djinni.Trigger;
import com.quavivik.ocs.playv5.model.EleLayoutAttributes;
import com.quavivik.ocs.playv5.model.OCSEffectInfo;

import java.util.List;

import app.player.listener.ItemCallback;

/**
 * What the page engine (pages, layers, drag-drop, expressions, page state) asks of the element
 * views it builds. Every element has an id, a visibility and its layout attributes; a page element
 * also carries its triggers and takes clicks; an animated one runs its effects on the page clock.
 */
public interface ElementContract {

    interface IdentifiableView {

        String getViewId();

        void setViewId(String id);

        boolean isVisible();

        void setVisible(boolean visible);

        EleLayoutAttributes getLayoutAttributes();

        /**
         * Lays the view out again for the current page scale; force does so even when the scale
         * did not change. Elements that keep no layout of their own do nothing.
         */
        default void updateLayout(boolean force) {
        }

        /**
         * Lets the drag-drop exercise drag this view. Views that are never dragged ignore it.
         */
        default void setDragEnabled(boolean enabled) {
        }
    }

    interface ElementView extends IdentifiableView {

        List<Trigger> getTriggers();

        void setTriggers(List<Trigger> triggers);

        void setTriggerListener(ItemCallback listener);

        /**
         * A click on the element; true when the element handled it itself.
         */
        boolean onClick();

        /**
         * The effects a hover (the reverse of a click) applies to the element.
         */
        default void setEffects(List<OCSEffectInfo> effects) {
        }

        /**
         * The effects a trigger action plays on the element.
         */
        default void setAnimEffects(List<OCSEffectInfo> effects) {
        }

        default void setDisplayMode(int options) {
        }
    }

    interface AnimatedElement {

        void clear();

        void endAnimation();

        void pauseAnimation();

        /**
         * Moves the element's effects to the page time, in milliseconds. Elements without timed
         * effects ignore it.
         */
        default void seekAnimation(int position) {
        }

        /**
         * The pager moved to another page (its index); elements that follow the page (widgets,
         * word pads, media) react, the others ignore it.
         */
        default void onPageIndexChanged(int index) {
        }
    }
}
