/*
 * Single setter that takes a LoadMoreListener; the parameter may be null.
 */
package app.recycler.listener;

import androidx.annotation.Nullable;

public interface LoadMoreConfigurable {
    void setLoadMoreListener(@Nullable LoadMoreListener listener);
}
