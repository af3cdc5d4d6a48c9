/*
 * Groups three string helpers: AES encryption under a key derived from a timestamp, message
 * hashing, and AES encryption and decryption under a fixed built-in key.
 * AesEcbCipher.encryptForTime derives a 16-character key with deriveKey and hands it to encrypt,
 * which returns Base64 ciphertext. JournalRequests uses it to encrypt log bodies with the same
 * timestamp it puts in the request URL. AesCipher pairs a public encrypt with decrypt; both
 * convert through FileNameUtils and the platform default charset, so text encrypted by one is read
 * back by the other. Checked crypto exceptions are printed and turned into fallback return values
 * rather than thrown.
 */
package app.journal2;

import android.text.TextUtils;
import android.util.Base64;

import app.util.FileNameUtils;
import app.sdk.common.util.HashUtils;

import java.io.UnsupportedEncodingException;
import java.nio.charset.StandardCharsets;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.SecretKeySpec;

public class CryptoUtils {

    // 通过AES 加密
    public static class AesEcbCipher {
        // 加密算法
        public static final String TRANSFORMATION = "AES/ECB/PKCS5Padding";
        /**
         * Used twice: encrypt accepts only keys of exactly this many characters, and deriveKey
         * cuts its 18 picked characters down to this length, so a fully derived key passes that
         * check.
         */
        public static final int KEY_LENGTH = 16;
        /**
         * Both the key and the content are turned into bytes with this charset.
         */
        public static final String CHARSET = "utf-8";

        /**
         * 动态生成 key，然后加密后返回。
         */
        public static String encryptForTime(String content, long time) {
            // A time with too few digits yields an empty key, and encrypt then returns content
            // unencrypted.
            String genKey = deriveKey(time);

            return encrypt(content, genKey);
        }

        // 密钥不合法时原样返回内容，加密失败时返回空字符串
        public static String encrypt(String content, String key) {
            // The check counts characters, while the AES key size comes from the UTF-8 byte count
            // of key; the two agree only when every character is single-byte.
            if (!TextUtils.isEmpty(key) && key.length() == KEY_LENGTH) {
                try {
                    byte[] raw = key.getBytes(CHARSET);
                    SecretKeySpec skeySpec = new SecretKeySpec(raw, "AES");
                    Cipher cipher = Cipher.getInstance(TRANSFORMATION);
                    cipher.init(Cipher.ENCRYPT_MODE, skeySpec);
                    byte[] encrypted = cipher.doFinal(content.getBytes(CHARSET));
                    // Base64.DEFAULT wraps the output with line breaks every 76 characters and
                    // ends it with a newline, so longer content comes back as multi-line text.
                    return Base64.encodeToString(encrypted, Base64.DEFAULT);
                } catch (UnsupportedEncodingException
                        | NoSuchAlgorithmException
                        | InvalidKeyException
                        | BadPaddingException
                        | NoSuchPaddingException
                        | IllegalBlockSizeException e) {
                    e.printStackTrace();
                    return "";
                }

            }

            return content;
        }

        /**
         * Builds the key from the timestamp's last six digits and its MD5, using each digit, 0 to
         * 9, as an index into a 10-character chunk of the hash. Example: time 12345678 is even, so
         * the slice is hash characters 0 to 29; the digits 3, 4, 5, 6, 7 and 8 pick characters 3
         * to 8 of each of the three chunks, giving 18 characters.
         */
        public static String deriveKey(long time) {
            String timeStr = String.valueOf(time);
            // The decimal string, minus sign included, must be at least seven characters long;
            // shorter values return an empty key.
            if (timeStr.length() <= 6) {
                return "";
            }
            // 取时间戳的后6位
            String timeStrReversal = timeStr.substring(timeStr.length() - 6, timeStr.length());

            // The MD5 covers the whole decimal string, not just the last six digits.
            String timeMd5 = HashUtils.Md5Helper.md5(timeStr);

            String result = "";
            // Only a 32-character hash is sliced; any other result leaves result empty at this
            // point.
            if (!TextUtils.isEmpty(timeMd5) && timeMd5.length() == 32) {
                // 如果时间戳是偶数 从 0 开始截取，如果时间戳奇数 从 2开始截取
                int beginIndex = time % 2 == 0 ? 0 : 2;
                // Either way the slice is 30 characters, exactly three chunks for the loop below;
                // a negative odd time gives a remainder of -1 and also takes the odd branch.
                int endIndex = time % 2 == 0 ? 30 : 32;
                String substringMd5 = timeMd5.substring(beginIndex, endIndex);

                // Steps by 10 over the 30-character slice, so i is 0, 10 and 20 and every chunk is
                // complete.
                for (int i = 0; i < substringMd5.length(); i += 10) {
                    String perTenMd5Str = substringMd5.substring(i, i + 10);
                    for (int j = 0; j < timeStrReversal.length(); j++) {
                        // A single digit is at most 9, so it is always a valid index into a
                        // 10-character chunk.
                        int perTimeIndex = Integer.valueOf(String.valueOf(timeStrReversal.charAt(j)));
                        result += String.valueOf(perTenMd5Str.charAt(perTimeIndex));
                    }
                }
            }

            // Keeps the first 16 of the 18 picked characters: all six from each of the first two
            // chunks and four from the third.
            result = result.substring(0, KEY_LENGTH);

            return result;

        }

    }

    /**
     * 用来获取一个MessageDigest对象，实现信息摘要。
     */
    public static class HashUtil {
        public final static String ALGORITHM = "";

        /**
         * Hashes the platform-default bytes of content with the algorithm named by ALGORITHM and
         * encodes the digest with FileNameUtils.encode; if that algorithm is unavailable it prints
         * the error and returns an empty string.
         */
        public static String digest(String content) {
            String resultString = "";
            try {
                MessageDigest md = MessageDigest.getInstance(ALGORITHM);
                md.update(content.getBytes());
                resultString = FileNameUtils.encode(md.digest());
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
            }

            return resultString;
        }
    }

    /**
     * AES 加解密，key 长度：128bit(16字节)、192bit、256bit 几种
     */
    public static class AesCipher {
        /**
         * Passed to Cipher.getInstance with no mode or padding, so the provider's default for
         * plain AES applies; encrypt and decrypt use the same string and therefore match.
         */
        public static final String ALGORITHM = "AES";
        /**
         * 默认密钥 必须为128，192或256位（16，24或32字节）。
         */
        private static final byte[] KEY = "classx-bi-store1".getBytes(StandardCharsets.UTF_8);

        /**
         * AES 加密
         *
         * @param algorithm
         * @return String
         */
        public static String encrypt(String algorithm) {
            // Encrypts the argument's platform-default-charset bytes under KEY and encodes the
            // result with FileNameUtils.encode; decrypt(String) undoes both steps in reverse
            // order.
            return FileNameUtils.encode(AesCipher.encrypt(KEY, algorithm.getBytes()));
        }

        /**
         * AES 加密
         *
         * @param key
         * @param data
         * @return byte[]
         */
        private static byte[] encrypt(byte[] key, byte[] data) {
            // Stays null when the cipher fails, because the catch only prints.
            byte[] encrypted = null;
            SecretKeySpec k = new SecretKeySpec(key, 0, key.length, ALGORITHM);
            try {
                Cipher cipher = Cipher.getInstance(ALGORITHM);
                cipher.init(Cipher.ENCRYPT_MODE, k);
                encrypted = cipher.doFinal(data);
            } catch (NoSuchAlgorithmException | NoSuchPaddingException | InvalidKeyException
                    | IllegalBlockSizeException | BadPaddingException e) {
                e.printStackTrace();
            }

            return encrypted;
        }

        /**
         * AES 解密
         *
         * @param data
         * @return String
         */
        public static String decrypt(String data) {
            byte[] decrypted = null;
            try {
                // Exceptions from decoding are caught here; cipher failures are already caught
                // inside the byte overload, which then returns null.
                decrypted = AesCipher.decrypt(KEY, FileNameUtils.decode(data));
            } catch (Exception e) {
                e.printStackTrace();
            }
            // On any failure the input comes back unchanged; on success the bytes are read with
            // the platform default charset, matching encrypt(String).
            return (decrypted != null) ? new String(decrypted) : data;
        }

        /**
         * AES 解密
         *
         * @param key
         * @param data
         * @return byte[]
         */
        private static byte[] decrypt(byte[] key, byte[] data) {
            byte[] raw = null;

            SecretKeySpec k = new SecretKeySpec(key, 0, key.length, ALGORITHM);
            try {
                Cipher cipher = Cipher.getInstance(ALGORITHM);
                cipher.init(Cipher.DECRYPT_MODE, k);
                raw = cipher.doFinal(data);
            } catch (NoSuchAlgorithmException
                    | NoSuchPaddingException
                    | InvalidKeyException
                    | BadPaddingException
                    | IllegalBlockSizeException e) {
                e.printStackTrace();
            }
            return raw;
        }
    }
}
