/*
 * Supplies the player with a user signature for a piece of courseware. Both overloads get the
 * access token from AccessTokenService through ARouter and run OCSApi.getUserSign synchronously
 * with execute(), which may throw IOException. They return the usersign from the body. They fall
 * back to an empty string when the response is unsuccessful, has no body, or holds a null or blank
 * sign. The overloads differ only in the classScheduleId sent: always empty in the first, and the
 * given id or empty in the second.
 */
package com.mitalia.player

import network.call.Call
import network.call.Response2
import app.player2.UserSignProvider
import com.mitalia.classx.framework.provider.AccessTokenService
import com.alibaba.android.arouter.launcher.ARouter
import java.io.IOException

class ClassXOCSPlayerInitializer : UserSignProvider() {
    @Throws(IOException::class)
    override fun getUserSign(userId: String?, tenantId: String, courewareId: Long): String {
        val accessTokenService = ARouter.getInstance().navigation(AccessTokenService::class.java)
        val userSignCall: Call<UserSign> =
            OCSApiFactory.create(OCSApi::class.java).getUserSign(accessTokenService.getAccessToken(), tenantId, courewareId,"")
        val response: Response2<UserSign> = userSignCall.execute()
        if (response.isSuccessful) {
            val usersign = response.body?.usersign
            if (!usersign.isNullOrBlank()) {
                return usersign
            }
        }
        // Callers get "" rather than an exception for an unsuccessful reply or a missing sign, so
        // they must treat "" as no sign.
        return ""
    }

    @Throws(IOException::class)
    override fun getUserSign(
        userId: String?,
        telentId: String,
        courewareId: Long,
        classScheduleId: String?
    ): String {
        val accessTokenService = ARouter.getInstance().navigation(AccessTokenService::class.java)
        val userSignCall: Call<UserSign> =
            OCSApiFactory.create(OCSApi::class.java).getUserSign(
                accessTokenService.getAccessToken(),
                telentId,
                courewareId,
                classScheduleId ?: ""
            )
        val response: Response2<UserSign> = userSignCall.execute()
        if (response.isSuccessful) {
            val usersign = response.body?.usersign
            if (!usersign.isNullOrBlank()) {
                return usersign
            }
        }
        return ""
    }

}
