/*
 * Receives a call's result; onFailed defaults to ignoring the error.
 */
package network.call

interface Callback2<T> {
    fun onFailed(throwable: Throwable) {
    }

    fun onSuccess(response: Response2<T>)
}
