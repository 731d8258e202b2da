package MelnoRa;

import java.util.ArrayList;
import java.util.List;

/**
 * The ON of an inner join keeps the conditions that link the joined table to the ones before it, an equality of
 * two columns marked as the equi-join condition (ListQuery); the conditions on one side only move to WHERE, where
 * they restrict that table's read. Joins followed by a RIGHT or FULL join keep their ON.
 */
final class EquiInnerJoinRule extends RuleVisitor {
    public EquiInnerJoinRule(QueryContext context, List<Exception> errors) {
        super(QueryTableOption.EquiInnerJoin, context, errors);
    }

    @Override
    protected void apply(SelectQuery query) throws Exception {
        List<JoinClause> joins = joins(query.getFrom());
        List<TableRef2> before = new ArrayList<>();
        before.add(query.getFrom());
        List<Condition> where = conjuncts(query.getWhere());
        for (int i = 0; i < joins.size(); i++) {
            JoinClause join = joins.get(i);
            TableRef2 right = join.getTable();
            boolean later = joins.subList(i + 1, joins.size()).stream().anyMatch(j -> j.getType() == JoinType.RIGHT || j.getType() == JoinType.FULL);
            if (join.getType() == JoinType.INNER && !later) {
                List<TableRef2> visible = new ArrayList<>(before);
                visible.add(right);
                List<Condition> on = new ArrayList<>();
                for (Condition part : conjuncts(join.getCondition())) {
                    List<TableRef2> used = sourcesOf(part, visible);
                    if (used.size() < 2 || !used.contains(right)) {
                        where.add(part);
                    } else if (part instanceof Comparison && !(part instanceof ListQuery) && ((Comparison) part).getOperator() == CompareOp.EQUAL
                            && ((Comparison) part).getLeft() instanceof ColumnPair && ((Comparison) part).getRight() instanceof ColumnPair) {
                        on.add(copy(part, new ListQuery((ColumnPair) ((Comparison) part).getLeft(), (ColumnPair) ((Comparison) part).getRight())));
                    } else {
                        on.add(part);
                    }
                }
                join.condition = and(on);
                join.joinType = on.isEmpty() ? JoinType.CROSS : JoinType.INNER;
            }
            if (join.getType() != JoinType.SEMI && join.getType() != JoinType.ANTI) {
                before.add(right);
            }
        }
        query.where = and(where);
    }
}
