package app.download.sql.query;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds a WHERE clause: each condition is a column, an operator of SqlArgs (with "?"
 * placeholders) and its values, which become the selection arguments. and() / or() join
 * conditions; GroupedConditionBuilder adds parenthesised groups.
 */
public class ConditionBuilder<T> {

    final StringBuilder selection = new StringBuilder();
    final List<String> args = new ArrayList<>();

    private ConditionBuilder<T> condition(String column, String operator, Object... values) {
        selection.append(column).append(operator);
        for (Object value : values) {
            args.add(String.valueOf(value));
        }
        return this;
    }

    public ConditionBuilder<T> whereInt(String column, String operator, int value) {
        return condition(column, operator, value);
    }

    public ConditionBuilder<T> whereLong(String column, String operator, long value) {
        return condition(column, operator, value);
    }

    public ConditionBuilder<T> whereString(String column, String operator, String value) {
        return condition(column, operator, value);
    }

    public ConditionBuilder<T> equalsLong(String column, String operator, long value) {
        return whereLong(column, operator, value);
    }

    public ConditionBuilder<T> equalsString(String column, String operator, String value) {
        return whereString(column, operator, value);
    }

    public ConditionBuilder<T> add(String column, String operator, Object value) {
        return condition(column, operator, value);
    }

    public ConditionBuilder<T> addLong(String column, String operator, long value) {
        return whereLong(column, operator, value);
    }

    public ConditionBuilder<T> whereList(String column, String operator, List<?> values) {
        return condition(column, operator, values.toArray());
    }

    public ConditionBuilder<T> whereArray(String column, String operator, String[] values) {
        return condition(column, operator, (Object[]) values);
    }

    public ConditionBuilder<T> whereIn(String column, String operator, String[] values) {
        return whereArray(column, operator, values);
    }

    public ConditionBuilder<T> inArray(String column, String operator, String[] values) {
        return whereArray(column, operator, values);
    }

    public ConditionBuilder<T> and() {
        selection.append(" AND ");
        return this;
    }

    public ConditionBuilder<T> or() {
        selection.append(" OR ");
        return this;
    }

    public String getSelection() {
        return selection.toString();
    }

    public String[] getArgs() {
        return args.toArray(new String[0]);
    }
}
