/*
 * Callbacks for logout, login and user-info changes, registered through UserManager.addObserver;
 * userInfo may be null.
 */
package app.session

import account.response.UserInfo

interface UserObserver {

    /**
     * 退出登录回调
     */
    fun onLogout()

    /**
     * 登录成功的回调
     */
    fun onLogin(userInfo: UserInfo?)

    /**
     * 用户信息更新回调
     */
    fun onUserInfoChanged(userInfo: UserInfo?)
}
