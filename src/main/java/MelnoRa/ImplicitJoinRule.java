package MelnoRa;

import java.util.ArrayList;
import java.util.List;

/**
 * The implicit join "FROM a, b" made the join its option names: ImplicitInnerJoin takes the WHERE conditions that
 * link b to the tables before it as the ON of an inner join (a cross join when there are none), ImplicitNaturalJoin
 * joins on the columns of the same name, ImplicitCrossJoin makes it a cross join, and ImplicitCommaJoin writes an
 * explicit CROSS JOIN as a comma join.
 */
final class ImplicitJoinRule extends RuleVisitor {
    public ImplicitJoinRule(QueryTableOption option, QueryContext context, List<Exception> errors) {
        super(option, context, errors);
    }

    @Override
    protected void apply(SelectQuery query) throws Exception {
        List<TableRef2> before = new ArrayList<>();
        for (TableRef2 table = query.getFrom(); table != null && table.hasJoin(); table = table.getJoin().getTable()) {
            before.add(table);
            JoinClause join = table.getJoin();
            if (option == QueryTableOption.ImplicitCommaJoin) {
                join.joinType = join.getType() == JoinType.CROSS ? JoinType.COMMA : join.getType();
            } else if (join.getType() == JoinType.COMMA) {
                List<Condition> on = new ArrayList<>();
                if (option == QueryTableOption.ImplicitInnerJoin) {
                    List<Condition> where = conjuncts(query.getWhere());
                    List<TableRef2> visible = new ArrayList<>(before);
                    visible.add(join.getTable());
                    for (Condition part : new ArrayList<>(where)) {
                        List<TableRef2> used = sourcesOf(part, visible);
                        if (used.size() > 1 && used.contains(join.getTable())) {
                            on.add(part);
                            where.remove(part);
                        }
                    }
                    query.where = and(where);
                } else if (option == QueryTableOption.ImplicitNaturalJoin) {
                    for (String name : columnNames(join.getTable())) {
                        for (TableRef2 left : before) {
                            if (columnNames(left).stream().anyMatch(name::equalsIgnoreCase)) {
                                on.add(new ListQuery(new ColumnPair(left.getReference(), name, null), new ColumnPair(join.getTable().getReference(), name, null)));
                                break;
                            }
                        }
                    }
                }
                join.joinType = on.isEmpty() ? JoinType.CROSS : JoinType.INNER;
                join.condition = and(on);
            }
        }
    }
}
