// Stand-in for the company HTTP library com.quavivik.restvolley (not served by any registry):
// request engines over OkHttp 2 with cancel by tag. Only the members the app calls.
package com.quavivik.restvolley

import android.content.Context

object RestVolley {
    private val engines = HashMap<String, RequestEngine>()

    @JvmStatic
    fun getDefaultRequestEngine(context: Context?): RequestEngine = newRequestEngine(context, "default")

    /** One engine per name, shared by every caller that asks for that name. */
    @JvmStatic
    @Synchronized
    fun newRequestEngine(context: Context?, name: String): RequestEngine =
        engines.getOrPut(name) { RequestEngine(name) }

    @JvmStatic
    fun cancelAll(engine: RequestEngine, tag: Any) {
        engine.cancelAll(tag)
    }
}
