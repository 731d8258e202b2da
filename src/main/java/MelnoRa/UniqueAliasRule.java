package MelnoRa;

import java.util.ArrayList;
import java.util.List;

/** Two sources of one FROM known by the same name (alias or table name) make the statement ambiguous: an error. */
final class UniqueAliasRule extends RuleVisitor {
    public UniqueAliasRule(QueryContext context, List<Exception> errors) {
        super(QueryTableOption.UniqueAlias, context, errors);
    }

    @Override
    protected void apply(SelectQuery query) throws ActionException {
        List<String> names = new ArrayList<>();
        for (TableRef2 table = query.getFrom(); table != null; table = table.hasJoin() ? table.getJoin().getTable() : null) {
            String name = table.getReference();
            if (name != null && names.stream().anyMatch(name::equalsIgnoreCase)) {
                throw ErrorFactory2.create("Normalizer", "The table alias '{0}' is used for more than one table.", new Object[] {name});
            }
            names.add(name);
        }
    }
}
