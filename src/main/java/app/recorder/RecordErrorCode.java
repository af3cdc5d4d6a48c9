/*
 * Recorder failure codes 0 to 7, each paired with a Chinese description. The code and the enum
 * constant map both ways through toIntValue and valueOf(int), and toString picks the description
 * by code.
 */
package app.recorder;

/**
 * 错误码
 */
public enum RecordErrorCode {
    ERROR_UNEXPECTED(0), ERROR_GET_MIN_BUFFERSIZE(1), ERROR_CREATE_FILE(2), ERROR_REC_START
    (3),
    ERROR_AUDIO_RECORD(4), ERROR_AUDIO_ENCODE(5), ERROR_WRITE_FILE(6), ERROR_CLOSE_FILE(7);

    /**
     * 错误的状态码
     */
    private int errorValue;

    /**
     * The eight entries are ordered by code 1 to 7, with the unknown-error text last.
     */
    private static final String[] ERROR_DESC = {"缓冲区异常,采样率手机不支持(1)", "创建文件异常(2)",
            "初始化录音器异常(3)",
            "录音的时候出错(4)", "编码时异常(5)", "写文件异常(6)", "关闭文件流异常(7)", "未知错误(8)",};

    RecordErrorCode(int errorValue) {
        this.errorValue = errorValue;
    }

    public int toIntValue() {
        return errorValue;
    }

    @Override public String toString() {
        // 描述按状态码 1..7 排列，未知错误 (0) 对应最后一项
        if (errorValue == 0) {
            return ERROR_DESC[ERROR_DESC.length - 1];
        }
        // For example, ERROR_CREATE_FILE has value 2 and reads ERROR_DESC[1], the file-creation
        // message.
        return ERROR_DESC[errorValue - 1];
    }

    /**
     * This overloads the enum's valueOf(String). Any code outside 0 to 7, such as 9 or -1, maps to
     * ERROR_UNEXPECTED.
     */
    public static RecordErrorCode valueOf(int index) {
        switch (index) {
            case 0:
                return ERROR_UNEXPECTED;
            case 1:
                return ERROR_GET_MIN_BUFFERSIZE;
            case 2:
                return ERROR_CREATE_FILE;
            case 3:
                return ERROR_REC_START;
            case 4:
                return ERROR_AUDIO_RECORD;
            case 5:
                return ERROR_AUDIO_ENCODE;
            case 6:
                return ERROR_WRITE_FILE;
            case 7:
                return ERROR_CLOSE_FILE;
            default:
                return ERROR_UNEXPECTED;
        }
    }
}
