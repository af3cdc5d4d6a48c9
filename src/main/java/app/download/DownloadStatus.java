/*
 * Integer status constants: CODE_UNKNOWN is -1, and each of the other constants is named after its
 * own numeric value.
 */
package app.download;

public class DownloadStatus
{
    public static final int CODE_UNKNOWN = -1;
    
    public static final int ERROR_188 = 188;
    public static final int ERROR_190 = 190;
    public static final int ERROR_191 = 191;
    public static final int ERROR_192 = 192;
    public static final int ERROR_193 = 193;
    public static final int ERROR_196 = 196;
    public static final int ERROR_197 = 197;
    public static final int ERROR_204 = 204;
}
