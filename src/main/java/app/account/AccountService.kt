/*
 * Declares an account contract: reading login configuration, opening security setup from a
 * Context, and switching CDN support.
 */
package app.account

import android.content.Context

interface AccountService {
    fun getConfig(): LoginConfig
    fun launchSecuritySetup(context: Context,
                            isWithPayPwd: Boolean, isWithRealName: Boolean)

    fun setCdnSupport(isSupportCDN: Boolean)
}
