package app.journal.payload;

import java.io.Serializable;

/**
 * 日志组件, 用于描述有效载荷（日志数据）
 *
 */
public interface JournalPayload extends Serializable {
}
