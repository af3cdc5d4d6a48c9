/*
 * These helpers run a block, pick one of two values either eagerly or through lazily called
 * lambdas, and check that no argument is null.
 */
package app.util

fun <R> invokeBlock(block: () -> R) = block()

fun <T> selectLazy(isTrue: Boolean, ifTrue: () -> T, ifFalse: () -> T): T = if (isTrue) ifTrue() else ifFalse()
fun <T> select(isTrue: Boolean, ifTrue: T, ifFalse: T): T = if (isTrue) ifTrue else ifFalse

/**
 * Returns true when every argument is non-null, and returns null, not false, at the first null. A
 * call with no arguments returns true.
 */
fun allNotNull(vararg params: Any?): Boolean? {
  for (i in params.indices) {
    if (params[i] == null) {
      return null
    }
  }
  return true
}
