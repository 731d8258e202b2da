package MelnoRa;

import java.util.ArrayList;
import java.util.List;

/** A RIGHT JOIN becomes a LEFT JOIN with its sides swapped: "a RIGHT JOIN b ON c" reads as "b LEFT JOIN a ON c" (the tables before a as one parenthesized join). */
final class RightJoinRule extends RuleVisitor {
    public RightJoinRule(QueryContext context, List<Exception> errors) {
        super(QueryTableOption.RightJoin, context, errors);
    }

    @Override
    protected boolean accepts(Node node) {
        return isTarget(node) && joins(node.getFrom()).stream().anyMatch(join -> join.getType() == JoinType.RIGHT);
    }

    @Override
    protected void apply(SelectQuery query) {
        TableRef2 first = query.getFrom();
        List<JoinClause> done = new ArrayList<>();
        for (JoinClause join : joins(first)) {
            if (join.getType() != JoinType.RIGHT) {
                done.add(join);
                continue;
            }
            TableRef2 left = done.isEmpty() ? chain(first, done) : new TableRef2(null, null, null, null, "TABLE", null, chain(first, done), null);
            first = join.getTable();
            done = new ArrayList<>();
            done.add(new JoinClause(JoinType.LEFT, left, join.getCondition()));
        }
        query.from = chain(first, done);
    }
}
