/*
 * Gives a journal outcome as a single integer value.
 */
package app.journal.result;

/**
 * 日志组件, 用户描述执行结果
 *
 */
public interface JournalResult {
    int getValue();

}
