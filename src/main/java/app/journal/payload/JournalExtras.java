package app.journal.payload;

import java.io.Serializable;

/**
 * 用于用描述日志的业务附加参数
 *
 */
public interface JournalExtras extends Serializable {
}
