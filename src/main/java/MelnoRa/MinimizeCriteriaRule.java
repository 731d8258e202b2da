package MelnoRa;

import java.util.ArrayList;
import java.util.List;

/** Criteria are made smaller: a repeated AND-part is dropped, repeated values of an IN list too, and x IN (v) of one value is x = v. */
final class MinimizeCriteriaRule extends RuleVisitor {
    public MinimizeCriteriaRule(QueryContext context, List<Exception> errors) {
        super(QueryTableOption.MinimizeCriteria, context, errors);
    }

    @Override
    protected void apply(SelectQuery query) {
        rewriteQuery(query, e -> {
            if (e instanceof Comparison && ((Comparison) e).getRight() instanceof ListValue) {
                Comparison in = (Comparison) e;
                List<Expression> values = new ArrayList<>();
                for (Expression value : ((ListValue) in.getRight()).getItems()) {
                    if (values.stream().noneMatch(v -> same(v, value))) {
                        values.add(value);
                    }
                }
                return copy(e, values.size() == 1 ? new Comparison(in.getLeft(), in.getOperator() == CompareOp.IN ? CompareOp.EQUAL : CompareOp.NOT_EQUAL, values.get(0))
                        : new Comparison(in.getLeft(), in.getOperator(), new ListValue(values)));
            }
            return e;
        });
        query.where = unique(query.where);
        query.having = unique(query.having);
        for (JoinClause join : joins(query.getFrom())) {
            join.condition = unique(join.getCondition());
        }
    }

    private static Condition unique(Condition condition) {
        List<Condition> parts = new ArrayList<>();
        for (Condition part : conjuncts(condition)) {
            if (parts.stream().noneMatch(p -> same(p, part))) {
                parts.add(part);
            }
        }
        return parts.size() == conjuncts(condition).size() ? condition : and(parts);
    }
}
