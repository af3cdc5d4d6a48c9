/*
 * Exposes an ARouter-registered AccessTokenService that returns UserManager.getUserAvatar(), or an
 * empty string when that is null. init needs no setup.
 */
package com.mitalia.classx.account

import android.content.Context
import app.session.UserManager
import com.alibaba.android.arouter.facade.annotation.Route
import com.mitalia.classx.framework.provider.AccessTokenService

@Route(path = "/account/accessToken", name = "AccessTokenService")
class AccessTokenServiceImpl : AccessTokenService {
    override fun getAccessToken(): String {
        return UserManager.getUserAvatar() ?: ""
    }

    override fun init(context: Context?) {
    }
}
