package lib.common.permission;

/**
 * The permissions to ask for, and the texts of the dialog shown after a denial when the user is
 * to be sent to the app's settings (needGotoSetting).
 */
public class PermissionRequest {

    final String[] permissions;

    public boolean needGotoSetting;

    String rationalMessage;
    String rationalButton;
    String deniedMessage;
    String deniedButton;
    String settingText;

    public PermissionRequest(String... permissions) {
        this.permissions = permissions == null ? new String[0] : permissions;
    }

    public PermissionRequest needGotoSetting(boolean needGotoSetting) {
        this.needGotoSetting = needGotoSetting;
        return this;
    }

    public PermissionRequest rationalMessage(String message) {
        this.rationalMessage = message;
        return this;
    }

    public PermissionRequest rationalButton(String text) {
        this.rationalButton = text;
        return this;
    }

    public PermissionRequest deniedMessage(String message) {
        this.deniedMessage = message;
        return this;
    }

    public PermissionRequest deniedButton(String text) {
        this.deniedButton = text;
        return this;
    }

    public PermissionRequest settingText(String text) {
        this.settingText = text;
        return this;
    }
}
