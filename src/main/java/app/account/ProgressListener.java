/*
 * Callbacks for start, success, failure and cancel, each with a source type.
 */
package app.account;

/**
 * 进度监听器
 */
public interface ProgressListener {

    void onStart(int sourceType);

    void onSuccess(int sourceType);

    void onFail(int sourceType);

    void onCancel(int sourceType);
}
