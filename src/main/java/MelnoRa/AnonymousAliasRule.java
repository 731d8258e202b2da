package MelnoRa;

import java.util.List;

/** Derived tables and table functions get an alias of their own kind (AnonymousAliasRewriter), so no later step takes them for a table of the schema. */
final class AnonymousAliasRule extends RuleVisitor {
    public AnonymousAliasRule(QueryContext context, List<Exception> errors) {
        super(QueryTableOption.AnonymousAlias, context, errors);
    }

    @Override
    protected void apply(SelectQuery query) throws Exception {
        new AnonymousAliasRewriter(null, errors).visit(query, context);
    }
}
