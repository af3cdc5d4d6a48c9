/*
 * Lets callers register ListChangeListener callbacks for list changes.
 */
package app.recycler.diff;

import androidx.annotation.NonNull;

public interface ListChangeSource<T> {
    void addListener(@NonNull ListChangeListener<T> listener);
}
