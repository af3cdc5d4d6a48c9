/*
 * Provider contract, looked up through ARouter, that returns an access token string.
 */
package com.mitalia.classx.framework.provider

import com.alibaba.android.arouter.facade.template.IProvider

interface AccessTokenService : IProvider {
    fun getAccessToken(): String
}
