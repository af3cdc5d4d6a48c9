package app.download.sql.query;

/** The ORDER BY of a DbQuery: a column and its direction. */
public class OrderBy {

    public enum Direction {
        ASCEND("ASC"),
        DESCEND("DESC");

        final String sql;

        Direction(String sql) {
            this.sql = sql;
        }
    }

    private final Direction direction;
    private final String column;

    public OrderBy(Direction direction, String column) {
        this.direction = direction;
        this.column = column;
    }

    @Override
    public String toString() {
        return column + " " + direction.sql;
    }
}
