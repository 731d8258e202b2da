package MelnoRa;

import java.util.ArrayList;
import java.util.List;

/**
 * A FULL JOIN whose WHERE rejects the NULLs of one side keeps only that side's unmatched rows: it becomes a
 * RIGHT JOIN (the joined table's columns are tested), a LEFT JOIN (those of the tables before it) or, both tested, an INNER JOIN.
 */
final class FullOuterJoinRule extends RuleVisitor {
    public FullOuterJoinRule(QueryContext context, List<Exception> errors) {
        super(QueryTableOption.FullOuterJoin, context, errors);
    }

    @Override
    protected void apply(SelectQuery query) throws Exception {
        List<TableRef2> all = sources(query);
        List<TableRef2> before = new ArrayList<>();
        before.add(query.getFrom());
        for (JoinClause join : joins(query.getFrom())) {
            if (join.getType() == JoinType.FULL) {
                boolean leftTested = false;
                boolean rightTested = false;
                for (Condition part : conjuncts(query.getWhere())) {
                    if (part instanceof Comparison && ((Comparison) part).getOperator() != CompareOp.CUSTOM) {
                        for (TableRef2 source : sourcesOf(part, all)) {
                            rightTested |= source == join.getTable();
                            leftTested |= before.contains(source);
                        }
                    }
                }
                join.joinType = leftTested && rightTested ? JoinType.INNER : rightTested ? JoinType.RIGHT : leftTested ? JoinType.LEFT : JoinType.FULL;
            }
            before.add(join.getTable());
        }
    }
}
