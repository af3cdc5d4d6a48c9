package app.journal.payload;

import java.util.HashMap;

/**
 * 用于描述日志请求的参数
 *
 */
public class JournalParams extends HashMap<String, Object> {
}
