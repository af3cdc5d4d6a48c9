/*
 * Severity tags for DebugMessage; JsManager.log always uses LOG.
 */
package app.jsbridge.params;

/**
 * 调试日志的级别
 */
public enum LogLevel {
    WARNING, ERROR, DEBUG, LOG, TIP
}
