package app.download.sql.query;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The parts of one SQLite query (selection with its arguments, order): what query(), update()
 * and delete() of SQLiteDatabase take. A second where() replaces the conditions, so one query
 * object can be reused for another table (SliceDownloadManager does).
 */
public class DbQuery {

    private String selection;
    private final List<String> args = new ArrayList<>();
    private OrderBy orderBy;

    public DbQuery where(ConditionBuilder<?> condition) {
        selection = condition.getSelection();
        args.clear();
        args.addAll(Arrays.asList(condition.getArgs()));
        return this;
    }

    public DbQuery orderBy(OrderBy orderBy) {
        this.orderBy = orderBy;
        return this;
    }

    public String getSelection() {
        return selection;
    }

    public String[] getSelectionArgs() {
        return args.isEmpty() ? null : args.toArray(new String[0]);
    }

    public String getGroupBy() {
        return null;
    }

    public String getHaving() {
        return null;
    }

    public String getOrderBy() {
        return orderBy == null ? null : orderBy.toString();
    }
}
