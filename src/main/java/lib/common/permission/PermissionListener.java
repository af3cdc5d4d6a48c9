package lib.common.permission;

/** A PermissionCallback for callers that extend a class. */
public abstract class PermissionListener implements PermissionCallback {
}
