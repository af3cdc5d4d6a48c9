package com.quavivik.browser.view.loading;

/**
 * What the fail page shows: nothing, the error, or the full-page error with retry.
 */
public enum LoadingStatus {
    STATUS_GONE,
    STATUS_ERROR,
    STATUS_FULL_ERROR
}
