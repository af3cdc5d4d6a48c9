package account.register

/**
 * 账户变化监听
 */
interface AccountChangeListener {

    /**
     * 设置密码状态变化时调用
     */
    fun onPasswordChanged(isPasswordChanged: Boolean)

    /**
     * 实名认证状态变化的时候调用
     */
    fun onRealNameAuthChanged(isRealNameAuthChanged: Boolean)

    /**
     * 设置支付密码之后调用
     */
    fun onPayPasswordChanged(isPayPasswordChanged: Boolean)
}
