/*
 * Wraps a single nullable url string in a data class.
 */
package com.mitalia.classx.js

data class UrlBean(
    val url: String?,
)
