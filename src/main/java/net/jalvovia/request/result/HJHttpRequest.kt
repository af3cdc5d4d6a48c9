package net.jalvovia.request.result

import app.http.legacy.LegacyHttpClient

/**
 * 网络请求
 */
interface HJHttpRequest : LegacyHttpClient {
}
