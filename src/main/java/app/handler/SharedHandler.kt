/*
 * Holds one file-private SafeHandler, built on the Looper of the thread that loads this file.
 */
package app.handler

private val handler = SafeHandler()
