/*
 * Returns a span size for a position, given the grid layout manager and the item's view type.
 */
package app.recycler.listener;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;

public interface SpanSizeLookup {
    int getSpanSize(@NonNull GridLayoutManager gridLayoutManager, int viewType, int position);
}
