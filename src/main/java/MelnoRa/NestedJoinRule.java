package MelnoRa;

import java.util.ArrayList;
import java.util.List;

/**
 * A parenthesized join of inner joins, itself inner-joined (or first), joins the outer chain directly:
 * "a JOIN (b JOIN c ON x) ON y" reads as "a CROSS JOIN b JOIN c ON x AND y".
 */
final class NestedJoinRule extends RuleVisitor {
    public NestedJoinRule(QueryContext context, List<Exception> errors) {
        super(QueryTableOption.NestedJoin, context, errors);
    }

    private static boolean inner(JoinType type) {
        return type == JoinType.INNER || type == JoinType.CROSS || type == JoinType.COMMA;
    }

    private static boolean flattens(TableRef2 table, JoinType type) {
        return table.isNested() && table.getAlias() == null && (type == null || inner(type))
                && joins(table.getInner()).stream().allMatch(join -> inner(join.getType()));
    }

    @Override
    protected boolean accepts(Node node) {
        return isTarget(node) && node.getFrom() != null;
    }

    @Override
    protected void apply(SelectQuery query) {
        List<JoinClause> outer = joins(query.getFrom());
        TableRef2 first = query.getFrom();
        List<JoinClause> flat = new ArrayList<>();
        if (flattens(first, null)) {
            flat.addAll(joins(first.getInner()));
            first = first.getInner();
        }
        for (JoinClause join : outer) {
            TableRef2 table = join.getTable();
            if (!flattens(table, join.getType())) {
                flat.add(join);
                continue;
            }
            List<JoinClause> inner = joins(table.getInner());
            flat.add(new JoinClause(inner.isEmpty() ? join.getType() : JoinType.CROSS, table.getInner(), inner.isEmpty() ? join.getCondition() : null));
            for (int i = 0; i < inner.size(); i++) {
                JoinClause part = inner.get(i);
                List<Condition> on = conjuncts(part.getCondition());
                if (i == inner.size() - 1) {
                    on.addAll(conjuncts(join.getCondition()));
                }
                flat.add(new JoinClause(on.isEmpty() ? JoinType.CROSS : JoinType.INNER, part.getTable(), and(on)));
            }
        }
        query.from = chain(first, flat);
    }
}
