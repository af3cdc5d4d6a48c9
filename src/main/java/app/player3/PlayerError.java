/*
 * Lists the error kinds the player reports, each with a fixed number from 1 to 14 and a
 * description picked from ERROR_DESC by that number.
 */
package app.player3;

public enum PlayerError {

    NETWORK_UNAVAILABLE_ERROR(1),//网络连接异常

    PLAYER_ERROR(2),//播放器异常

    UNEXPECTED_ERROR(3),//未知错误

    DATA_SOURCE_ERROR(4),//数据源异常

    BUFFER_TIMEOUT_ERROR(5),//缓冲超时

    CONNECTING_TIMEOUT_ERROR(6),//连接超时

    MEDIA_PLAYER_BROKEN_PIPE(7),//媒体通信异常

    DATA_PARSE_ERROR(8),//数据解析异常

    UNSUPPORTED_ERROR(9),//播放器不支持

    DECRYPT_ERROR(10),//身份验证出错

    PLAYER_CANCELED(11),//取消播放

    PARAM_NULL(12),//参数为空

    RESOURCE_CHANGED_ERROR(13), // 课件内容变更

    USER_PLAYBACK_RIGHTS_EXPIRE(14), // 用户播放权限已过期
    ;

    /**
     * Indexed by errorValue - 1, so the order must follow the numbers; DATA_SOURCE_ERROR (4) reads
     * index 3.
     */
    private static final String[] ERROR_DESC = {
            "网络连接异常(1)",
            "播放器异常(2)",
            "未知错误(3)",
            "数据源异常(4)",
            "缓冲超时(5)",
            "连接超时(6)",
            "通信异常(7)",
            "数据解析异常(8)",
            "播放器不支持(9)",
            "身份验证出错(10)",
            "取消播放(11)",
            "参数为空(12)",
            "课件内容变更(13)",
            "用户播放权限已过期(14)"
    };

    private PlayerError(int error) {
        errorValue = error;
    }

    private int errorValue;

    public int toIntValue() {
        return errorValue;
    }

    @Override
    public String toString() {
        return ERROR_DESC[errorValue - 1];
    }

    /**
     * Overloads the enum's built-in valueOf(String). Only 7 maps to its own constant; any other
     * number, including the other listed ones, yields UNEXPECTED_ERROR.
     */
    public static PlayerError valueOf(int errorValue) {
        switch (errorValue) {
            case 7:
                return MEDIA_PLAYER_BROKEN_PIPE;
            default:
                return UNEXPECTED_ERROR;
        }
    }


}
