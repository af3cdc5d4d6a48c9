// Stand-in for the courseware decrypt SDK (native library HJDecrypt, not served by any registry).
// Its own plain scheme: the client makes an RSA key pair and sends the public key; the server
// wraps a random AES-128 content key with it (RSA/ECB/PKCS1Padding, Base64: the cipherKey) and
// encrypts the payload with AES/CBC/PKCS5Padding (Base64 of IV followed by ciphertext).
package com.mitalia.makerx.hjdecrypt.sdk;

import android.util.Base64;

import com.mitalia.makerx.hjdecrypt.sdk.model.JNIDecryptModel;

import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.PrivateKey;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class HJDecrypt {
    /** No key pair, no cipher key or no payload. */
    public static final int ERROR_MISSING = -1;
    /** The cipher key or payload does not decrypt with this key pair. */
    public static final int ERROR_DECRYPT = -2;
    /** The content's period has run out. */
    public static final int ERROR_EXPIRED = -3;

    private static final HJDecrypt INSTANCE = new HJDecrypt();

    public static HJDecrypt getInstance() {
        return INSTANCE;
    }

    public JNIDecryptModel generatePubKey(JNIDecryptModel model) {
        try {
            KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
            generator.initialize(1024);
            KeyPair pair = generator.generateKeyPair();
            model.pubKey = Base64.encodeToString(pair.getPublic().getEncoded(), Base64.NO_WRAP);
            model.priKey = Base64.encodeToString(pair.getPrivate().getEncoded(), Base64.NO_WRAP);
            model.errorCode = 0;
        } catch (Exception e) {
            model.errorCode = ERROR_MISSING;
        }
        return model;
    }

    public JNIDecryptModel doDecrypt(JNIDecryptModel model) {
        model.byteMing = null;
        if (model.priKey == null || model.key == null || model.encrypt == null) {
            model.errorCode = ERROR_MISSING;
            return model;
        }
        if (model.period > 0 && model.systemTime > 0
                && System.currentTimeMillis() / 1000 > model.systemTime + model.period) {
            model.errorCode = ERROR_EXPIRED;
            return model;
        }
        try {
            PrivateKey privateKey = KeyFactory.getInstance("RSA")
                    .generatePrivate(new PKCS8EncodedKeySpec(Base64.decode(model.priKey, Base64.NO_WRAP)));
            Cipher rsa = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            rsa.init(Cipher.DECRYPT_MODE, privateKey);
            byte[] contentKey = rsa.doFinal(Base64.decode(model.key, Base64.NO_WRAP));
            byte[] payload = Base64.decode(model.encrypt, Base64.NO_WRAP);
            Cipher aes = Cipher.getInstance("AES/CBC/PKCS5Padding");
            aes.init(Cipher.DECRYPT_MODE, new SecretKeySpec(contentKey, "AES"),
                    new IvParameterSpec(Arrays.copyOfRange(payload, 0, 16)));
            model.byteMing = aes.doFinal(payload, 16, payload.length - 16);
            model.errorCode = 0;
        } catch (Exception e) {
            model.errorCode = ERROR_DECRYPT;
        }
        return model;
    }
}
