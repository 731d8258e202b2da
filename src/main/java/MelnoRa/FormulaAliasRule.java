package MelnoRa;

import java.util.ArrayList;
import java.util.List;

/** A select item that is not a column (a call, an operation, a constant) and has no alias gets one: the call's name or the item's text, numbered where two are the same. */
final class FormulaAliasRule extends RuleVisitor {
    public FormulaAliasRule(QueryContext context, List<Exception> errors) {
        super(QueryTableOption.FormulaAlias, context, errors);
    }

    @Override
    protected void apply(SelectQuery query) {
        List<String> labels = new ArrayList<>();
        for (Expression2 item : query.getColumns()) {
            if (item.getAlias() == null && !(item instanceof ColumnPair) && !(item instanceof PseudoColumnHandler)) {
                String name = label(item);
                for (int n = 2; labels.stream().anyMatch(name::equalsIgnoreCase); n++) {
                    name = label(item) + n;
                }
                item.setAlias(name);
            }
            labels.add(label(item));
        }
    }
}
