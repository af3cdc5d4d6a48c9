/*
 * Holds an HTTP response's status, headers, typed body, timing and error; only statusCode is
 * required.
 */
package net.jalvovia.request

class ApiResponse<T> @JvmOverloads constructor(
    var statusCode: Int,
    var headers: Map<String, String>? = null,
    var data: T? = null,
    var notModified: Boolean = false,
    var networkTimeMs: Long = 0L,
    var message: String? = null,
    var exception: Exception? = null
)
