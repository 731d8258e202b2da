package MelnoRa;

import java.util.List;

/** A column qualified by the name of a table that has an alias is qualified by the alias ("Contacts.Id" of "Contacts c" reads "c.Id"). */
final class ResolveTableAliasRule extends RuleVisitor {
    public ResolveTableAliasRule(QueryContext context, List<Exception> errors) {
        super(QueryTableOption.ResolveTableAlias, context, errors);
    }

    @Override
    protected void apply(SelectQuery query) {
        List<TableRef2> sources = sources(query);
        rewriteQuery(query, e -> {
            if (e instanceof ColumnPair || e instanceof PseudoColumnHandler) {
                String qualifier = ((Expression2) e).getTableName();
                for (TableRef2 source : sources) {
                    if (qualifier != null && source.getAlias() != null && !names(source, qualifier) && qualifier.equalsIgnoreCase(source.getTableName())
                            && sources.stream().noneMatch(other -> names(other, qualifier))) {
                        return copy(e, e instanceof ColumnPair ? new ColumnPair(source.getAlias(), ((Expression2) e).getName(), null) : new PseudoColumnHandler(source.getAlias()));
                    }
                }
            }
            return e;
        });
    }
}
