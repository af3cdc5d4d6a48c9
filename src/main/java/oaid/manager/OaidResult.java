/*
 * Snapshot built by OaidManager.getResult: an OAID that may be null and one of three status codes,
 * STATUS_UNKNOWN until set.
 */
package oaid.manager;

public class OaidResult {
    public static final int STATUS_UNKNOWN = 0;
    public static final int STATUS_UNSUPPORTED = 1;
    public static final int STATUS_SUPPORTED = 2;

    private int status = STATUS_UNKNOWN;

    private String oaid;

    public String getOaid() {
        return oaid;
    }

    public int getStatus() {
        return status;
    }

    public void setOaid(String oaid) {
        this.oaid = oaid;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
