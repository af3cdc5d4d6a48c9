package sdk.device;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

/**
 * Encodes the device and trace ids for the request headers that carry them (TracetNo): Base64,
 * on one line.
 */
public class EncodeUtil {

    public static String encode(String value) {
        return value == null ? "" : encodeBytes(value.getBytes(StandardCharsets.UTF_8));
    }

    public static String encodeBytes(byte[] bytes) {
        return bytes == null ? "" : Base64.encodeToString(bytes, Base64.NO_WRAP);
    }
}
