/*
 * Client status codes: 0 is success; negative values mark failures detected locally, not HTTP.
 */
package app.player.barrage.http;

/**
 * 自定义网络状态码
 *
 */

public class ApiStatus {

    public static final int SUCCESS = 0;

    public static final int NO_RESPONSE = -1;

    public static final int PARSE_ERROR = -2;

    public static final int REQUEST_FAILED = -3;
}
