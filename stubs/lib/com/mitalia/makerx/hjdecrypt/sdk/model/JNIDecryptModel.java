// Stand-in for the courseware decrypt SDK's model (native decrypt library, not served by any
// registry): the key pair, the server's cipher key, the payload and the decrypted bytes.
package com.mitalia.makerx.hjdecrypt.sdk.model;

public class JNIDecryptModel {
    /** The client's public key (Base64 X.509) sent as the "key" parameter. */
    public String pubKey;
    /** The matching private key (Base64 PKCS#8), kept with the cached model. */
    public String priKey;
    /** The content key as the server sent it (the cipherKey header), wrapped with pubKey. */
    public String key;
    /** The payload to decrypt (Base64 IV + ciphertext), or plain text when not encrypted. */
    public String encrypt;
    /** The raw response body. */
    public String data;
    public byte[] byteMing;
    public int errorCode;
    public boolean isEncrypt;
    /** Seconds the decrypted content stays valid after systemTime (0: no limit). */
    public long period;
    /** Seconds since the epoch the content was issued or last renewed. */
    public long systemTime;
    public String dataVerion;

    public JNIDecryptModel() {
    }

    public JNIDecryptModel(int errorCode) {
        this.errorCode = errorCode;
    }
}
