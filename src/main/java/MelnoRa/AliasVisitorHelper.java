package MelnoRa;

import java.util.List;

/** Gives the columns and stars of a query that name an aliased derived table or table function that source's anonymous alias. */
final class AliasVisitorHelper extends NodeVisitorBase {
    private final VisitorContext context;

    AliasVisitorHelper(NodeVisitorBase parent, List<Exception> errors, VisitorContext context) {
        super(parent, errors);
        this.context = context;
    }

    @Override
    public void visit(Node node, VisitorContext ignored) {
        SelectQuery query = (SelectQuery) node;
        List<TableRef2> sources = RuleVisitor.sources(query);
        RuleVisitor.rewriteQuery(query, e -> {
            if (e instanceof ColumnPair || e instanceof PseudoColumnHandler) {
                for (TableRef2 source : sources) {
                    if ((source.isSubquery() || source.isTableFunction()) && source.getAlias() != null && source.getAlias().equalsIgnoreCase(((Expression2) e).getTableName())) {
                        String alias = "ANONYMOUSALIAS__" + source.getAlias();
                        return RuleVisitor.copy(e, e instanceof ColumnPair ? new ColumnPair(alias, ((ColumnPair) e).getName(), null) : new PseudoColumnHandler(alias));
                    }
                }
            }
            return e;
        });
    }
}
