package app.download.sql.query.operator;

/**
 * The comparison of one condition of a ConditionBuilder, written with "?" placeholders: the
 * values always go to the query as arguments.
 */
public final class SqlArgs {

    private SqlArgs() {
    }

    public static String equal() {
        return " = ?";
    }

    public static String eq() {
        return equal();
    }

    public static String notEqual() {
        return " <> ?";
    }

    public static String lessThan() {
        return " < ?";
    }

    public static String gt() {
        return " > ?";
    }

    /** " IN (?, ?, ...)" with count placeholders. */
    public static String in(int count) {
        StringBuilder sb = new StringBuilder(" IN (");
        for (int i = 0; i < count; i++) {
            sb.append(i == 0 ? "?" : ", ?");
        }
        return sb.append(')').toString();
    }

    public static String placeholders(int count) {
        return in(count);
    }
}
