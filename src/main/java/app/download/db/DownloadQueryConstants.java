package app.download.db;

import app.download.core.DownloadConstants;

/**
 * Adds error codes 15 and 16 to the inherited DownloadConstants values.
 */
public class DownloadQueryConstants extends DownloadConstants {
    public static final int ERROR_CODE_15 = 15;
    public static final int ERROR_CODE_16 = 16;
}
