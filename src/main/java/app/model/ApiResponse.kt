/*
 * Carries one response's message, status, typed body, headers and cache fields, all mutable and
 * initially null or zero.
 */
package app.model

open class ApiResponse<T> {
    companion object {
        const val STATUS_NONE = 0
        const val STATUS_NOT_MODIFIED = 304

        const val MAX_SIZE: Int = 50000
    }

    var message: String? = null
    var statusCode = 0
    var body: T? = null
    var headers: Map<String, String>? = null
    var lastModified: String? = null
    var etag: String? = null

    /**
     * True only for 0 or 304, so a status of 200 counts as invalid.
     */
    val isValid: Boolean get() = statusCode == STATUS_NONE || statusCode == STATUS_NOT_MODIFIED
}
