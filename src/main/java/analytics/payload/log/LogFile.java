/*
 * Carries a file path on top of the BiHeader fields. mFilePath has no SerializedName, so Gson uses
 * the field name itself as its key.
 */
package analytics.payload.log;

import bi.api.model.BiHeader;

public class LogFile extends BiHeader {

    private String mFilePath;

    public String getFilePath() {
        return mFilePath;
    }

    public void setFilePath(String filePath) {
        mFilePath = filePath;
    }
}
