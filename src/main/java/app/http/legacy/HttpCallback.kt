package app.http.legacy

import net.jalvovia.request.result.ResponseData
import net.jalvovia.request.result.ResponseDispatcher

/**
 * Only fixes ResponseDispatcher to a data type; adds no behaviour.
 */
@Deprecated("包名有问题弃用", ReplaceWith("ABHJAPICallback<Data>", "com.quavivik.interfaces.http.hj"))
abstract class HttpCallback<Data : ResponseData> : ResponseDispatcher<Data>()
