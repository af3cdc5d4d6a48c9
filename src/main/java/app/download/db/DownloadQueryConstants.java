package app.download.db;

import app.download.ErrorCodes;

/**
 * Adds error codes 15 and 16 to the inherited ErrorCodes values.
 */
public class DownloadQueryConstants extends ErrorCodes {
    public static final int ERROR_CODE_15 = 15;
    public static final int ERROR_CODE_16 = 16;
}
