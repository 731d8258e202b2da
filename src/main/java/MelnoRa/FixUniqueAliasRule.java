package MelnoRa;

import java.util.ArrayList;
import java.util.List;

/** Each table of FROM is known by an alias: one without gets its table name, numbered when an earlier source already has that name. */
final class FixUniqueAliasRule extends RuleVisitor {
    public FixUniqueAliasRule(QueryContext context, List<Exception> errors) {
        super(QueryTableOption.FixUniqueAlias, context, errors);
    }

    @Override
    protected void apply(SelectQuery query) {
        List<String> names = new ArrayList<>();
        for (TableRef2 table = query.getFrom(); table != null; table = table.hasJoin() ? table.getJoin().getTable() : null) {
            if (table.getAlias() == null && table.getTableName() != null && !table.isNested() && !table.isDerivedTable()) {
                String alias = table.getTableName();
                for (int n = 2; names.stream().anyMatch(alias::equalsIgnoreCase); n++) {
                    alias = table.getTableName() + n;
                }
                table.alias = alias;
            }
            names.add(table.getReference());
        }
    }
}
