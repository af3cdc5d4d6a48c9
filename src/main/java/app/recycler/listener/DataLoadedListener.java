/*
 * No-argument callback type that DataLoadedRegistrar.setDataLoadedListener accepts.
 */
package app.recycler.listener;

public interface DataLoadedListener {
    void onDataLoaded();
}
