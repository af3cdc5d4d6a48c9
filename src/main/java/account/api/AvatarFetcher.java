package account.api;

import android.content.Context;
import android.text.TextUtils;

import com.quavivik.account.app.SelectAvatarActivity;

import app.util.Logger;

/**
 * Gets a new avatar for the user the login page names: opens the camera or gallery
 * (SelectAvatarActivity, then the crop screen uploads it). Subclasses hear how it ended.
 */
public class AvatarFetcher {
    private final Context context;
    private final String userId;
    private final String accessToken;

    public AvatarFetcher(Context context, String userId, String accessToken) {
        this.context = context;
        this.userId = userId;
        this.accessToken = accessToken;
    }

    /** where: SelectAvatarActivity.TO_WHERE_CAMERA or TO_WHERE_GALLERY. */
    public void fetch(int where) {
        if (context == null || TextUtils.isEmpty(userId) || TextUtils.isEmpty(accessToken)) {
            showError("no user");
            return;
        }
        SelectAvatarActivity.launchFromH5(context, where, userId);
    }

    public void onCancel() {
        Logger.debug("AvatarFetcher: cancelled for " + userId);
    }

    public void showError(String error) {
        Logger.debug("AvatarFetcher: failed for " + userId + ": " + error);
    }

    public void onAvatarReady(String avatar) {
        Logger.debug("AvatarFetcher: avatar of " + userId + " is " + avatar);
    }
}
