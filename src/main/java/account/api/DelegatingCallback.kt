package account.api

import account.response.ApiRequestHolder
import net.jalvovia.request.ApiRequest
import net.jalvovia.request.result.ResponseData

/**
 * ConditionalCallback for an ApiRequestHolder: the request it is given is handed on to the
 * caller's holder; with AccountSettings.useFallback an HTTP error runs the fallback instead of
 * reaching the caller.
 */
@Deprecated("")
internal class DelegatingCallback<D : ResponseData>(
        private val delegate: ApiRequestHolder<D>,
        private val fallback: Runnable
) : ApiRequestHolder<D>() {

    override var apiRequest: ApiRequest?
        get() = delegate.apiRequest
        set(value) {
            delegate.apiRequest = value
        }

    override fun onRelease() {
        super.onRelease()
        delegate.onRelease()
    }

    override fun onCancel() {
        super.onCancel()
        delegate.onCancel()
    }

    override fun dispatch(data: D, httpStatus: Int): Boolean {
        if (AccountSettings.useFallback && httpStatus != 200) {
            fallback.run()
            return true
        }
        return delegate.dispatch(data, httpStatus)
    }

    override fun deliverResult(data: D, httpStatus: Int, fromCache: Boolean) {
        delegate.deliverResult(data, httpStatus, fromCache)
    }
}
