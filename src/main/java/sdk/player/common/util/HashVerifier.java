package sdk.player.common.util;

import java.io.File;
import java.io.InputStream;

/** Checks data against an expected digest given as hex text; subclasses pick the digest. */
public abstract class HashVerifier {

    public abstract String toHexString(byte[] bytes);

    public abstract boolean verifyFile(String hash, File file);

    public abstract boolean verifyStream(String hash, InputStream stream);

    public abstract boolean verifyText(String hash, String text);

    public abstract boolean verifyBytes(String hash, byte[] data);

    /** Whether the file's digest is hash. */
    public boolean verify(String hash, File file) {
        return verifyFile(hash, file);
    }
}
