/*
 * Callback shape for reporting permission results by request code.
 */
package app.player.dialog;

public class Permissions { 
    public interface PermissionResultListener {
        void onPermissionResult(int requestCode, int[] grantResults, Object obj);
    }
}
