/*
 * Setters for item drag and item swipe callbacks; both accept null listeners.
 */
package app.recycler.listener;

import androidx.annotation.Nullable;

public interface ItemDragSwipeListeners {
    void setOnItemDragListener(@Nullable OnItemDragListener listener);

    void setOnItemSwipeListener(@Nullable OnItemSwipeListener listener);
}
