package MelnoRa;

import java.util.ArrayList;
import java.util.List;

/** In an ON condition, a comparison of a column of the joined table with one of the tables before it is turned around, so its left column is of the left side (b.x = a.y reads a.y = b.x). */
final class CriteriaInJoinRule extends RuleVisitor {
    public CriteriaInJoinRule(QueryContext context, List<Exception> errors) {
        super(QueryTableOption.CriteriaInJoin, context, errors);
    }

    @Override
    protected void apply(SelectQuery query) throws Exception {
        List<TableRef2> before = new ArrayList<>();
        before.add(query.getFrom());
        for (JoinClause join : joins(query.getFrom())) {
            List<TableRef2> visible = new ArrayList<>(before);
            visible.add(join.getTable());
            List<Condition> on = new ArrayList<>();
            for (Condition part : conjuncts(join.getCondition())) {
                if (part instanceof Comparison && ((Comparison) part).getLeft() instanceof ColumnPair && ((Comparison) part).getRight() instanceof ColumnPair
                        && sourceOf((ColumnPair) ((Comparison) part).getLeft(), visible) == join.getTable()
                        && before.contains(sourceOf((ColumnPair) ((Comparison) part).getRight(), visible))) {
                    Comparison comparison = (Comparison) part;
                    ColumnPair left = (ColumnPair) comparison.getRight();
                    ColumnPair right = (ColumnPair) comparison.getLeft();
                    part = copy(part, part instanceof ListQuery ? new ListQuery(left, right) : new Comparison(left, flip(comparison.getOperator()), right));
                }
                on.add(part);
            }
            join.condition = and(on);
            before.add(join.getTable());
        }
    }
}
