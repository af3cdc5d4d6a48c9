package app.player.trigger;

import android.os.Build;

/**
 * Device and media-file settings of the player.
 */
public final class DeviceUtils2 {
    /** Bytes of the header an encrypted offline media file starts with, before the media data. */
    public static final int ENCRYPTED_HEADER_SIZE = 16;

    private DeviceUtils2() {
    }

    /** Where the media data of a local file starts: after the header when the file is encrypted. */
    public static long getHeaderOffset(boolean encrypted) {
        return encrypted ? ENCRYPTED_HEADER_SIZE : 0;
    }

    /** The offset MediaPlayer plays a local file from (the same header rule). */
    public static long getStartOffset(boolean encrypted) {
        return getHeaderOffset(encrypted);
    }

    /** Hardware (MediaCodec) decoding, which the player uses from Android 5 on. */
    public static boolean isMediaCodecEnabled() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }
}
