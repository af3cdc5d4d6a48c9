package account.register.phone;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

import com.quavivik.account.R;
import com.quavivik.account.app.SelectAvatarActivity;

import account.api.AvatarFetcher;
import app.modules.account.ui.AvatarResultNotifier;

/**
 * The avatar dialog the login page asks for after sign-up: take a photo or pick one; the upload's
 * result goes to the avatar fetcher (onAvatarReady / showError), else to the result listener.
 */
public class AuthDialog extends Dialog {
    private String userId;
    private String accessToken;
    private AvatarFetcher avatarFetcher;
    private AvatarResultNotifier.DialogResultListener resultListener;

    public AuthDialog(Context context) {
        super(context);
    }

    public AuthDialog setUserId(String userId) {
        this.userId = userId;
        return this;
    }

    public AuthDialog setAccessToken(String accessToken) {
        this.accessToken = accessToken;
        return this;
    }

    public AuthDialog setAvatarFetcher(AvatarFetcher avatarFetcher) {
        this.avatarFetcher = avatarFetcher;
        return this;
    }

    public AuthDialog setResultListener(AvatarResultNotifier.DialogResultListener resultListener) {
        this.resultListener = resultListener;
        return this;
    }

    public AuthDialog initViews() {
        setContentView(R.layout.hj_account_widget_dialog_choose_photo);
        findViewById(R.id.take_photo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fetch(SelectAvatarActivity.TO_WHERE_CAMERA);
            }
        });
        findViewById(R.id.choose_from_gallery).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fetch(SelectAvatarActivity.TO_WHERE_GALLERY);
            }
        });
        return this;
    }

    /** Ready to show: the upload's result is routed, and cancelling tells the fetcher. */
    public AuthDialog build() {
        AvatarResultNotifier.listener = new AvatarResultNotifier.DialogResultListener() {
            @Override
            public void onResult(boolean success, String message) {
                AvatarResultNotifier.listener = null;
                if (avatarFetcher == null) {
                    if (resultListener != null) {
                        resultListener.onResult(success, message);
                    }
                } else if (success) {
                    avatarFetcher.onAvatarReady(message);
                } else {
                    avatarFetcher.showError(message);
                }
            }
        };
        setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                AvatarResultNotifier.listener = null;
                if (avatarFetcher != null) {
                    avatarFetcher.onCancel();
                }
            }
        });
        return this;
    }

    private void fetch(int where) {
        if (avatarFetcher != null) {
            avatarFetcher.fetch(where);
        } else {
            SelectAvatarActivity.launchFromH5(getContext(), where, userId);
        }
    }
}
