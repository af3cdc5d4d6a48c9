/*
 * Receives an ApiRequest; HJRequestRegistry forwards notifyLifecycle here when one is registered.
 */
package net.jalvovia.request.result

import net.jalvovia.request.ApiRequest

interface LifeProcessor {
    fun notifyLifecycle(apiRequest: ApiRequest)
}
