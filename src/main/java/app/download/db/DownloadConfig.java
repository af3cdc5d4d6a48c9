/*
 * Holds the key for the download storage directory setting and an empty-directory constant.
 */
package app.download.db;

public class DownloadConfig {
    public static final String STORE_DIR_KEY = "download_store_dir";

    public static final String EMPTY_DIR = "";
}
