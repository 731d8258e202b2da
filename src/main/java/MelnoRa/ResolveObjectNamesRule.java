package MelnoRa;

import java.util.ArrayList;
import java.util.List;

/**
 * In a query of several sources each unqualified column is qualified by the source that has it (an ON condition
 * sees the sources up to its join); a column that two sources have is ambiguous: an error. A name of a select
 * item's alias in ORDER BY or HAVING stays as it is.
 */
final class ResolveObjectNamesRule extends RuleVisitor {
    public ResolveObjectNamesRule(QueryContext context, List<Exception> errors) {
        super(QueryTableOption.ResolveObjectNames, context, errors);
    }

    @Override
    protected void apply(SelectQuery query) throws Exception {
        List<TableRef2> scope = new ArrayList<>();
        scope.add(query.getFrom());
        for (TableRef2 table = query.getFrom(); table != null && table.hasJoin(); table = table.getJoin().getTable()) {
            JoinClause join = table.getJoin();
            List<TableRef2> on = new ArrayList<>(scope);
            on.add(join.getTable());
            join.condition = qualify(join.getCondition(), visible(on), List.of());
            if (join.getType() != JoinType.SEMI && join.getType() != JoinType.ANTI) {
                scope.add(join.getTable());
            }
        }
        List<TableRef2> sources = sources(query);
        List<String> aliases = new ArrayList<>();
        query.getColumns().forEach(item -> aliases.add(item.getAlias()));
        query.expressions.replaceAll(item -> copy(item, (Expression2) unchecked(item, sources, List.of())));
        query.where = qualify(query.where, sources, List.of());
        query.groupBy.replaceAll(item -> (Expression2) unchecked(item, sources, List.of()));
        query.having = qualify(query.having, sources, aliases);
        query.orderBy.replaceAll(sort -> new SortSpec((Expression2) unchecked(sort.getExpression(), sources, aliases), sort.getDirection()));
    }

    private static List<TableRef2> visible(List<TableRef2> chain) {
        List<TableRef2> sources = new ArrayList<>();
        for (TableRef2 table : chain) {
            if (table.isNested() && table.getAlias() == null) {
                sources.addAll(sources(new SelectQuery(table.getInner())));
            } else {
                sources.add(table);
            }
        }
        return sources;
    }

    private <T extends Expression> T qualify(T expression, List<TableRef2> sources, List<String> aliases) throws ActionException {
        if (sources.size() < 2) {
            return expression;
        }
        for (ColumnPair column : columns(expression)) {
            if (column.getTableName() == null && aliases.stream().noneMatch(column.getName()::equalsIgnoreCase)) {
                TableRef2 source = sourceOf(column, sources);
                if (source != null) {
                    expression = rewrite(expression, e -> e == column ? copy(column, new ColumnPair(source.getReference(), column.getName(), null)) : e);
                }
            }
        }
        return expression;
    }

    private Expression unchecked(Expression expression, List<TableRef2> sources, List<String> aliases) {
        try {
            return qualify(expression, sources, aliases);
        } catch (ActionException e) {
            errors.add(e);
            return expression;
        }
    }
}
