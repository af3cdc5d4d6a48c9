/*
 * Single-method callback that delivers one result of type T.
 */
package app.download.db;

public interface ResultCallback<T> {
    void onResult(T result);
}
