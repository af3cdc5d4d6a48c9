package app.download.sql.query;

/** A ConditionBuilder that can hold another builder's conditions as one parenthesised group. */
public class GroupedConditionBuilder extends ConditionBuilder<Void> {

    public GroupedConditionBuilder addGroup(ConditionBuilder<?> group) {
        selection.append('(').append(group.getSelection()).append(')');
        args.addAll(group.args);
        return this;
    }

    @Override
    public GroupedConditionBuilder and() {
        super.and();
        return this;
    }

    @Override
    public GroupedConditionBuilder or() {
        super.or();
        return this;
    }
}
