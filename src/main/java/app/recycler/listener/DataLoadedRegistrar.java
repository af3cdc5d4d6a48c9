/*
 * Takes one DataLoadedListener, or null, through a single setter.
 */
package app.recycler.listener;

import androidx.annotation.Nullable;

public interface DataLoadedRegistrar {
    void setDataLoadedListener(@Nullable DataLoadedListener listener);
}
