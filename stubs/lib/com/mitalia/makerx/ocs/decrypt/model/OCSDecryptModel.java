// Stand-in for the courseware decrypt SDK's model (not served by any registry): an error code
// and, on success, the decrypted bytes.
package com.mitalia.makerx.ocs.decrypt.model;

public class OCSDecryptModel {
    public final int errorCode;
    public final byte[] data;

    public OCSDecryptModel(int errorCode, byte[] data) {
        this.errorCode = errorCode;
        this.data = data;
    }
}
