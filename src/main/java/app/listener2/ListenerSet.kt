/*
 * Contract for adding, removing and clearing listeners of type T.
 */
package app.listener2

interface ListenerSet<T> {
  fun removeListener(listener: T?)

  fun addListener(listener: T?)

  fun clearListeners()
}
