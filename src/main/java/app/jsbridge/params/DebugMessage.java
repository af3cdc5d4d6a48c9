/*
 * Log record handed to JsManager.DebugListener, made of the text, a LogLevel and a display-mode
 * flag.
 */
package app.jsbridge.params;

/**
 * 发送给调试监听的日志信息
 */
public class DebugMessage {

    /**
     * The mode values are MODE_HIDDEN = 0 and MODE_SHOWN = 1. The no-arg constructor leaves mode
     * at 0 (hidden) and level null.
     */
    public static final int MODE_HIDDEN = 0;

    public static final int MODE_SHOWN = 1;

    private String message;
    private LogLevel level;
    private int mode;

    public DebugMessage() {
    }

    public int getMode() {
        return mode;
    }

    public String getMessage() {
        return message;
    }

    public LogLevel getLevel() {
        return level;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setLevel(LogLevel level) {
        this.level = level;
    }

    public DebugMessage(String message, LogLevel level, int mode) {
        this.message = message;
        this.level = level;
        this.mode = mode;
    }
}
