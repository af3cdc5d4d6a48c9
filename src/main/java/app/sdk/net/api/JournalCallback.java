package app.sdk.net.api;

import com.quavivik.restvolley.webapi.RestVolleyCallback;

/**
 * The callback of a BI/journal request: the RestVolley callback with the reply parsed into T.
 */
public abstract class JournalCallback<T> extends RestVolleyCallback<T> {
}
