package lib.common.permission;

/** Told whether a permission request ended granted or denied. */
public interface PermissionCallback {

    void permissionGranted();

    void permissionDenied();
}
