package lib.common.permission;

import android.app.AlertDialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Runtime permissions: answers at once when all are held, else asks through a headless fragment
 * of the calling activity. After a denial with needGotoSetting, a dialog offers the app's
 * settings page. Without an activity to ask from, a missing permission is denied.
 */
public final class PermissionManager {

    private static final String FRAGMENT_TAG = "lib.common.permission.PermissionFragment";

    private final Context context;

    private PermissionManager(Context context) {
        this.context = context;
    }

    public static PermissionManager with(Context context) {
        return new PermissionManager(context);
    }

    public static PermissionManager getInstance(Context context) {
        return with(context);
    }

    public void requestPermission(PermissionRequest request, PermissionCallback callback) {
        request(request, callback);
    }

    public void request(PermissionRequest request, PermissionCallback callback) {
        List<String> missing = new ArrayList<>();
        for (String permission : request.permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        if (missing.isEmpty()) {
            callback.permissionGranted();
            return;
        }
        FragmentActivity activity = findActivity(context);
        if (activity == null || activity.isFinishing()) {
            callback.permissionDenied();
            return;
        }
        PermissionFragment fragment = new PermissionFragment();
        fragment.request = request;
        fragment.callback = callback;
        fragment.missing = missing.toArray(new String[0]);
        FragmentManager fm = activity.getSupportFragmentManager();
        fm.beginTransaction().add(fragment, FRAGMENT_TAG).commitAllowingStateLoss();
    }

    private static FragmentActivity findActivity(Context context) {
        Context c = context;
        while (c instanceof ContextWrapper) {
            if (c instanceof FragmentActivity) {
                return (FragmentActivity) c;
            }
            c = ((ContextWrapper) c).getBaseContext();
        }
        return null;
    }

    /** Asks for the missing permissions once and reports the answer. */
    public static class PermissionFragment extends Fragment {

        private static final int REQUEST_CODE = 0x5e7;

        PermissionRequest request;
        PermissionCallback callback;
        String[] missing;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            if (callback == null) {
                // Re-created by the system without its request: nothing to ask.
                remove();
                return;
            }
            requestPermissions(missing, REQUEST_CODE);
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                               @NonNull int[] grantResults) {
            if (requestCode != REQUEST_CODE) {
                return;
            }
            boolean granted = grantResults.length == missing.length;
            for (int result : grantResults) {
                granted &= result == PackageManager.PERMISSION_GRANTED;
            }
            PermissionCallback cb = callback;
            if (granted) {
                cb.permissionGranted();
            } else {
                if (request.needGotoSetting && getActivity() != null) {
                    showSettingDialog(getActivity(), request);
                }
                cb.permissionDenied();
            }
            remove();
        }

        private void remove() {
            if (isAdded()) {
                getParentFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            }
        }

        private static void showSettingDialog(final FragmentActivity activity, PermissionRequest request) {
            String message = request.deniedMessage != null ? request.deniedMessage : request.rationalMessage;
            if (message == null) {
                return;
            }
            new AlertDialog.Builder(activity)
                    .setMessage(message)
                    .setPositiveButton(request.settingText != null ? request.settingText
                            : activity.getString(android.R.string.ok), (dialog, which) -> {
                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                Uri.fromParts("package", activity.getPackageName(), null));
                        activity.startActivity(intent);
                    })
                    .setNegativeButton(request.deniedButton != null ? request.deniedButton
                            : activity.getString(android.R.string.cancel), null)
                    .show();
        }
    }
}
