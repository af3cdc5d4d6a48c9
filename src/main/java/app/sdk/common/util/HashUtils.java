package app.sdk.common.util;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Digests through MessageDigest (lower-case hex MD5) and the reversible encryption of values the
 * app keeps in its preferences (AES, Base64 text).
 */
public final class HashUtils {

    /** Instance form of the helpers, for callers that hold one. */
    public static final HashUtils INSTANCE = new HashUtils();
    public static final HashUtils DEFAULT = INSTANCE;

    private static final String CIPHER = "AES/ECB/PKCS5Padding";
    private static final byte[] KEY = digest("MD5", "classx.local.preferences".getBytes(StandardCharsets.UTF_8));

    private HashUtils() {
    }

    public String hash(String text) {
        return Md5Helper.md5(text);
    }

    public String encrypt(String text) {
        return Crypto.encrypt(text);
    }

    public String decrypt(String text) {
        return Crypto.decrypt(text);
    }

    static byte[] digest(String algorithm, byte[] data) {
        try {
            return MessageDigest.getInstance(algorithm).digest(data);
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    static String hex(byte[] bytes) {
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            sb.append(Character.forDigit((b >> 4) & 0x0f, 16)).append(Character.forDigit(b & 0x0f, 16));
        }
        return sb.toString();
    }

    /** MD5 of a string's UTF-8 bytes as 32 lower-case hex digits ("" for null). */
    public static final class Md5Helper {

        private Md5Helper() {
        }

        public static String md5(String text) {
            if (text == null) {
                return "";
            }
            return hex(digest("MD5", text.getBytes(StandardCharsets.UTF_8)));
        }

        public static String encode(String text) {
            return md5(text);
        }
    }

    /** AES encryption of short texts; decrypt answers "" for text it cannot decrypt. */
    public static final class Crypto {

        private Crypto() {
        }

        public static String encrypt(String text) {
            if (text == null) {
                return null;
            }
            try {
                Cipher cipher = Cipher.getInstance(CIPHER);
                cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(KEY, "AES"));
                return Base64.encodeToString(cipher.doFinal(text.getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);
            } catch (GeneralSecurityException e) {
                return null;
            }
        }

        public static String decrypt(String text) {
            if (text == null || text.isEmpty()) {
                return "";
            }
            try {
                Cipher cipher = Cipher.getInstance(CIPHER);
                cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(KEY, "AES"));
                return new String(cipher.doFinal(Base64.decode(text, Base64.NO_WRAP)), StandardCharsets.UTF_8);
            } catch (GeneralSecurityException | IllegalArgumentException e) {
                return "";
            }
        }
    }
}
