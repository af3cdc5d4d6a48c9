/*
 * Holds the HTTP 400 and 403 codes and message prefixes built from them.
 */
package app.live.login

object HttpErrorMessages {
    const val BAD_REQUEST_CODE = 400
    const val FORBIDDEN_CODE = 403
    const val BAD_REQUEST_PREFIX = "HTTP $BAD_REQUEST_CODE "
    const val FORBIDDEN_PREFIX = "HTTP $FORBIDDEN_CODE "
}
