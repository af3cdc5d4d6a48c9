/*
 * Deprecated legacy HTTP callback that forwards events to a delegate. When
 * AccountSettings.useFallback is set and the error code is not 200, it runs a fallback instead.
 */
package account.api;

import app.http.legacy.HttpCallback;

@Deprecated
public class ConditionalCallback<Data extends LegacyResponse> extends HttpCallback<Data> {

    public HttpCallback<Data> delegate;

    public Runnable fallback;

    public ConditionalCallback(HttpCallback<Data> delegate, Runnable fallback) {
        this.delegate = delegate;
        this.fallback = fallback;
    }

    @Override
    public void onCancel() {
        super.onCancel();
        // Cancel and release are forwarded only to delegates that are AccountResponseHandler.
        if (delegate instanceof AccountResponseHandler) {
            ((AccountResponseHandler) delegate).onCancel();
        }
    }

    @Override
    public void onRelease() {
        super.onRelease();
        if (delegate instanceof AccountResponseHandler) {
            ((AccountResponseHandler) delegate).onRelease();
        }
    }

    @Override
    public boolean dispatch(Data object, int error) {
        // On this path neither the delegate nor super is dispatched and true is returned, so
        // fallback must be non-null.
        if (AccountSettings.useFallback && error != 200) {
            // something went wrong
            fallback.run();
            return true;
        }
        delegate.dispatch(object, error);
        return super.dispatch(object, error);
    }

    @Override
    public void onDeliver(Data object, int error) {
        delegate.onDeliver(object, error);
    }

}
