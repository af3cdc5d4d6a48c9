/*
 * Persists three per-user boolean account flags (login password set, pay password set, real-name
 * verified) in preferences and informs registered AccountChangeListener instances when one is
 * saved. Each save method writes its flag under a key suffixed with the current user id and then
 * calls notifyAction with an action code. onNotify maps that code to the matching listener
 * callback and passes the flag read back from preferences. Reads default to false when nothing was
 * stored for the current user.
 */
package account.register

import app.account.AccountManager
import app.listener2.ListenerRegistry
import app.core.SdkConfig
import com.quavivik.common.preference.PreferenceHelper

/**
 * 存储账户的信息，密码、支付密码、实名认证
 */
object AccountStatusStore : ListenerRegistry<AccountChangeListener, Any, Any>() {

    /**
     * Action codes passed to notifyAction and matched in onNotify; each code must stay distinct or
     * one callback would shadow another.
     */
    private val ACTION_PASSWORD = 0
    private var ACTION_PAY_PASSWORD = 1
    private var ACTION_REAL_NAME = 2

    /**
     * The user id suffix keeps flags separate per account, so switching users reads a different
     * set of keys.
     */
    private fun passwordKey() = "isSetPassword_" + AccountManager.getInstance().userId

    private fun payPasswordKey() = "isHasPayPassword_" + AccountManager.getInstance().userId

    private fun realNameKey() = "isRealNameSet_" + AccountManager.getInstance().userId

    /**
     * Clears only the current user's three keys, after which every is...Set() call returns false
     * until a save runs again.
     */
    fun resetFlags() {
        PreferenceHelper.getInstance(SdkConfig.getInstance().context).remove(passwordKey())
        PreferenceHelper.getInstance(SdkConfig.getInstance().context).remove(payPasswordKey())
        PreferenceHelper.getInstance(SdkConfig.getInstance().context).remove(realNameKey())
    }

    fun isPasswordSet(): Boolean {
        return PreferenceHelper.getInstance(SdkConfig.getInstance().context).getBoolean(passwordKey(), false)
    }

    fun isRealNameSet(): Boolean {
        return PreferenceHelper.getInstance(SdkConfig.getInstance().context).getBoolean(realNameKey(), false)
    }

    fun isPayPasswordSet(): Boolean {
        return PreferenceHelper.getInstance(SdkConfig.getInstance().context).getBoolean(payPasswordKey(), false)
    }

    override fun onNotify(
        listener: AccountChangeListener,
        actionType: Int,
        param1: Any?,
        param2: Any?,
        vararg parameters: Any?
    ) {
        // The listener gets the value re-read from preferences, not the argument that was saved; a
        // code matching no branch calls nothing.
        if (actionType == ACTION_PASSWORD) {
            listener.onPasswordChanged(isPasswordSet())
        } else if (actionType == ACTION_PAY_PASSWORD) {
            listener.onPayPasswordChanged(isPayPasswordSet())
        } else if (actionType == ACTION_REAL_NAME) {
            listener.onRealNameAuthChanged(isRealNameSet())
        }
    }

    /**
     * Writing before notifying matters: onNotify reads preferences, so reversing the order would
     * report the old value.
     */
    fun savePasswordSet(changedPassword: Boolean) {
        PreferenceHelper.getInstance(SdkConfig.getInstance().context).putBoolean(passwordKey(), changedPassword)
        notifyAction(ACTION_PASSWORD)
    }

    fun saveRealNameAuth(realNameAuth: Boolean) {
        PreferenceHelper.getInstance(SdkConfig.getInstance().context).putBoolean(realNameKey(), realNameAuth)
        notifyAction(ACTION_REAL_NAME)
    }

    fun savePayPasswordSet(setPayPassword: Boolean) {
        PreferenceHelper.getInstance(SdkConfig.getInstance().context).putBoolean(payPasswordKey(), setPayPassword)
        notifyAction(ACTION_PAY_PASSWORD)
    }
}
