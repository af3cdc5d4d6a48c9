package download.toast;

import android.widget.Toast;

import androidx.annotation.NonNull;

/**
 * Callback that receives a Toast.
 */
public interface ToastListener
{
    /**
     * Receives the toast; the argument is declared never null.
     */
    void onToast(@NonNull Toast toast);
}
