package sdk.player.common.constants;

/**
 * Constants of the player's downloads.
 */
public final class Constants {
    /** MIME type of the courseware slices the player downloads (binary files of any kind). */
    public static final String MIME_TYPE = "application/octet-stream";

    private Constants() {
    }
}
