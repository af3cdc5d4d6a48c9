/*
 * Returns true only when the whole text is one or more digits, so an empty string or a sign gives
 * false.
 */
package app.util

fun isDigits(text: String): Boolean =
    Regex("\\d+").matches(text)
