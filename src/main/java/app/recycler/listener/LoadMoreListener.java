/*
 * No-argument callback type passed to LoadMoreConfigurable.setLoadMoreListener.
 */
package app.recycler.listener;

public interface LoadMoreListener {
    void onLoadMore();
}
