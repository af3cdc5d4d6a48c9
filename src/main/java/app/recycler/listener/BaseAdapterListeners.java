/*
 * Setters for grid span sizing and for item and child click and long-click callbacks on an
 * adapter; each setter accepts null.
 */
package app.recycler.listener;

import androidx.annotation.Nullable;

public interface BaseAdapterListeners {
    void setSpanSizeLookup(@Nullable SpanSizeLookup listener);

    void setOnItemClickListener(@Nullable OnItemChildClickListener listener);

    void setOnItemLongClickListener(@Nullable OnItemLongClickListener listener);

    void setOnItemChildClickListener(@Nullable OnItemClickListener listener);

    void setOnItemChildLongClickListener(@Nullable OnItemChildLongClickListener listener);
}
