/*
 * Loads app id, secret and user id from a native library once, on first access. It picks the test
 * values when the runtime environment is ALPHA and the production values for any other
 * environment. SdkConfig's environment must be set before first access, because later changes do
 * not reselect the values.
 */
package com.mitalia.classx

import app.env.Environment2
import app.core.SdkConfig

/**
 * 按运行环境从 native 库读取 appId、appSecret、userId
 */
object LiveConstant {
    /**
     * Implemented in native-lib and callable only after that library is loaded.
     */
    private external fun getNativeAppId(): String
    private external fun getNativeAppSecret(): String
    private external fun getNativeTestAppId(): String
    private external fun getNativeTestAppSecret(): String
    private external fun getNativeUserId():String
    private external fun getNativeTestUserId():String

    var appId: String

    var appSecret: String

    var userId:String

    init {
        // Must run before the external calls below, or they throw UnsatisfiedLinkError.
        System.loadLibrary("native-lib")
        appId = if (SdkConfig.getInstance().env == Environment2.ENV_ALPHA) getNativeTestAppId() else getNativeAppId()
        appSecret = if (SdkConfig.getInstance().env == Environment2.ENV_ALPHA) getNativeTestAppSecret() else getNativeAppSecret()
        userId = if (SdkConfig.getInstance().env == Environment2.ENV_ALPHA) getNativeTestUserId() else getNativeUserId()
    }
}
