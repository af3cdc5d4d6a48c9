package app.modules.account.ui;

/**
 * Where an avatar upload started from a dialog reports back: the crop screen tells the listener
 * set here whether the upload worked, with the new avatar's address or the error.
 */
public final class AvatarResultNotifier {
    public static DialogResultListener listener;

    private AvatarResultNotifier() {
    }

    public interface DialogResultListener {
        void onResult(boolean success, String message);
    }
}
