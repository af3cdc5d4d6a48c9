package account.converter;

import android.text.TextUtils;

import account.data.UserBasicInfoData;
import account.data.UserTokenData;
import account.response.UserInfo;

/**
 * Turns the pass API's user data into the UserInfo that AccountManager keeps.
 */
public final class UserInfoConverter {
    private UserInfoConverter() {
    }

    /**
     * The user's profile fields; tokens stay empty (AccountManager.updateUserInfo keeps the
     * current ones).
     */
    public static UserInfo convert(UserBasicInfoData data) {
        UserInfo user = new UserInfo();
        if (data == null) {
            return user;
        }
        user.setUserId(toId(data.getUserId()));
        user.setUserName(data.getUsername());
        user.setNickName(data.getNickName());
        user.setAvatar(data.getAvatar());
        user.setEmail(data.getEmail());
        user.setMobile(data.getMobile());
        user.setSignature(data.getSignature());
        return user;
    }

    /**
     * A signed-in user from a token answer: id, tokens and whether it is a trial (guest) user.
     */
    public static UserInfo convert(UserTokenData data) {
        UserInfo user = new UserInfo();
        if (data == null) {
            return user;
        }
        user.setUserId(toId(data.getUserId()));
        user.setAccessToken(data.getAccessToken());
        user.setRefreshToken(data.getRefreshToken());
        user.setExpireIn(data.getExpireIn());
        user.setGuest(data.isAnonymous());
        return user;
    }

    private static long toId(String id) {
        if (TextUtils.isEmpty(id)) {
            return 0;
        }
        try {
            return Long.parseLong(id.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
