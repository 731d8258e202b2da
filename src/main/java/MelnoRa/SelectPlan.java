package MelnoRa;

import java.sql.Types;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A SELECT as engine nodes over the table's rows: WHERE through CompareFilter, LogicFilter and NotCriterion;
 * aggregates and GROUP BY through one GroupingIterator per aggregate; HAVING; the select list (functions through
 * FunctionNode); DISTINCT through ResultRowSet; ORDER BY; OFFSET and LIMIT. A row holds the table's columns, then
 * per aggregate k its argument (slot width + 2k) and its running value (width + 2k + 1).
 */
class SelectPlan {
    private static final ScalarFunction CURDATE = new CurrentDateFunction();
    private final SelectQuery query;
    private final ColumnList columns;
    private final EngineContext context;
    private final ExpressionList<Expression2> items;
    private final List<SyncNode> itemNodes = new ArrayList<>();
    private final List<String> labels = new ArrayList<>();
    private final List<String> typeNames = new ArrayList<>();
    private final List<SyncNode> groupKeys = new ArrayList<>();
    private final List<String> aggregateNames = new ArrayList<>();
    private final List<SyncNode> aggregateArguments = new ArrayList<>();
    private final List<SyncNode> sortKeys = new ArrayList<>();
    private final SyncNode where;
    private final SyncNode having;
    private final int limit;
    private final int offset;
    private boolean computed;

    SelectPlan(SelectQuery query, ColumnList columns, EngineContext context) throws ActionException {
        this.query = query;
        this.columns = columns;
        this.context = context;
        this.items = query.getColumns();
        this.limit = query.getMaxRows();
        this.offset = query.getOffsetInt();
        for (Expression2 item : items) {
            if (item instanceof PseudoColumnHandler) {
                String table = item.getTableName();
                boolean qualified = table != null && Arrays.stream(columns.getColumns()).anyMatch(c -> c.getName().toLowerCase().startsWith(table.toLowerCase() + "."));
                for (int i = 0; i < columns.size(); i++) {
                    String name = columns.get(i).getName();
                    String source = columns.get(i).getTableName();
                    boolean joined = source != null && name.toLowerCase().startsWith(source.toLowerCase() + ".");
                    if (!qualified || name.toLowerCase().startsWith(table.toLowerCase() + ".")) {
                        itemNodes.add(new OperandNode(name, i));
                        labels.add(unique(joined ? name.substring(source.length() + 1) : name, joined ? source : null));
                        typeNames.add(columns.get(i).getTypeName());
                    }
                }
            } else {
                SyncNode node = compile(item);
                computed |= !(item instanceof ColumnPair);
                itemNodes.add(node);
                labels.add(unique(StringUtil.defaultIfEmpty(item.getAlias(), item instanceof FunctionCall ? item.getName().toUpperCase() : item.getName()), item.getTableName()));
                typeNames.add(item instanceof ColumnPair ? columns.get(node.getCount()).getTypeName() : null);
                context.putBinding(labels.get(labels.size() - 1), (NodeAdapter) node);
            }
        }
        for (Expression2 key : query.getGroupBy()) {
            groupKeys.add(compile(key));
        }
        for (SortSpec sort : query.getOrderBy()) {
            SyncNode bound = sort.getField() == null || sort.getExpression().getTableName() != null ? null : context.getBinding(sort.getField());
            sortKeys.add(bound != null ? bound : compile(sort.getExpression()));
        }
        where = query.getWhere() == null ? null : compile(query.getWhere());
        having = query.getHaving() == null ? null : compile(query.getHaving());
        context.setFilters(where, having);
    }

    /** Whether rows are grouped (GROUP BY or an aggregate): the API then reads all rows. */
    boolean isGrouped() {
        return !groupKeys.isEmpty() || !aggregateNames.isEmpty();
    }

    /** Whether the select list holds more than columns, so the API is asked for all columns. */
    boolean isComputed() {
        return computed || isGrouped();
    }

    List<String> getLabels() {
        return labels;
    }

    /** The schema's type name of each label's column; a computed one's is that of its first non-null value (once run). */
    List<String> getTypeNames() {
        return typeNames;
    }

    /** The label, or when an item before has it, the label qualified by the item's table (else numbered). */
    private String unique(String label, String table) {
        String name = label;
        for (int n = 2; name != null && labels.stream().anyMatch(name::equalsIgnoreCase); n++) {
            name = table != null && n == 2 ? table + "." + label : label + n;
        }
        return name;
    }

    private SyncNode compile(Expression expression) throws ActionException {
        if (expression instanceof ColumnPair) {
            ColumnPair column = (ColumnPair) expression;
            String name = StringUtil.defaultIfEmpty(columns.resolve(column.getTableName(), column.getName()), column.getName());
            columns.getProperty(name);
            return new OperandNode(name, columns.indexOf(name, (String) null));
        } else if (expression instanceof PseudoColumnHandler) {
            return new OperandNode(new ColumnValue("*", Types.VARCHAR, true));
        } else if (expression instanceof Literal) {
            return new OperandNode(new ColumnValue(((Literal) expression).getValue(), Types.VARCHAR, true));
        } else if (expression instanceof FunctionCall) {
            return call((FunctionCall) expression);
        } else if (expression instanceof OperationNode) {
            OperationNode operation = (OperationNode) expression;
            return new FunctionNode(new Arithmetic(operation.getOperator()), List.of(compile(operation.getLeft()), compile(operation.getRight())), context);
        } else if (expression instanceof NotCondition) {
            return new NotCriterion((Rule) compile(((NotCondition) expression).getCondition()), null, null, true);
        } else if (expression instanceof AndCondition) {
            AndCondition and = (AndCondition) expression;
            return new LogicFilter(compile(and.getLeft()), and.getOp(), compile(and.getRight()));
        }
        Comparison comparison = (Comparison) expression;
        List<SyncNode> right = new ArrayList<>();
        if (comparison.getRight() instanceof ListValue) {
            for (Expression item : ((ListValue) comparison.getRight()).getItems()) {
                right.add(compile(item));
            }
        } else if (comparison.getRight() != null) {
            right.add(compile(comparison.getRight()));
        }
        return new CompareFilter(compile(comparison.getLeft()), comparison.getOperator(), comparison.getCustomOperator(), right);
    }

    private SyncNode call(FunctionCall call) throws ActionException {
        try {
            if (CURDATE.matches(call)) {
                call = (FunctionCall) CURDATE.convert(call);
            }
        } catch (Exception e) {
            throw new ActionException("Function", e.getMessage(), e);
        }
        String name = call.getName().toUpperCase();
        if (call.isDistinct()) {
            throw ErrorFactory2.create("Function", "The method '{0}' is not supported yet.", new Object[] {name + "(DISTINCT)"});
        }
        List<SyncNode> arguments = new ArrayList<>();
        for (Expression argument : call.getArguments()) {
            arguments.add(compile(argument));
        }
        if (AggregateFunctions.isAggregate(name)) {
            if (arguments.size() != 1) {
                throw ErrorFactory2.create("Function", "The function {0} takes {1} arguments, but {2} were given.", new Object[] {name, 1, arguments.size()});
            }
            aggregateNames.add(name);
            aggregateArguments.add(arguments.get(0));
            return new OperandNode(name, columns.size() + 2 * aggregateNames.size() - 1);
        }
        BaseFunction function;
        switch (name) {
            case "CASE": function = new CaseFunction(true); break;
            case "DATE_TRUNC2": function = new DateTruncFunction(); break;
            case "CURRENT_DATE": function = new CurrentDate(); break;
            case "POWER":
                if (arguments.isEmpty() || arguments.size() > 2) {
                    throw ErrorFactory2.create("Function", "The function {0} takes {1} arguments, but {2} were given.", new Object[] {name, 2, arguments.size()});
                }
                List<Argument> parameters = new ArrayList<>();
                arguments.subList(1, arguments.size()).forEach(a -> parameters.add(new Argument(a)));
                function = new PowerFunction(new SyntaxDefinition(name, arguments.subList(0, 1), -1), parameters);
                break;
            default:
                throw ErrorFactory2.create("Function", "The method '{0}' is not supported yet.", new Object[] {call.getName()});
        }
        if (!function.isRowEvaluated()) {
            function.validateArguments(new Object[arguments.size()]);
        }
        return new FunctionNode(function, arguments, context);
    }

    /** The result rows (label to value) of the table's rows; residual: whether WHERE is still to be applied. */
    List<Map<String, Object>> run(List<PropertyField> apiRows, boolean residual, boolean sorted) throws Exception {
        return run(new StaticResultSet(null, apiRows, columns.getColumns()), residual, sorted);
    }

    /** The result rows of rows of the columns (those of joined sources). */
    List<Map<String, Object>> run(ResultSet source, boolean residual, boolean sorted) throws Exception {
        RowLoader loader = new RowLoader(context);
        loader.loadRows(source, context);
        context.setCursor(loader);
        List<RowCollection> rows = loader.getItems();
        for (SyncNode node : itemNodes) {
            node.open(context);
        }
        if (residual && where != null) {
            rows = filter(rows, where, false);
        }
        if (isGrouped()) {
            rows = group(rows);
        }
        if (!sorted && !query.getOrderBy().isEmpty()) {
            sort(rows);
        }
        List<Map<String, Object>> result = new ArrayList<>();
        ResultRowSet distinct = new ResultRowSet(context);
        int skip = offset;
        for (RowCollection row : rows) {
            ResultRow values = new ResultRow(context);
            for (SyncNode node : itemNodes) {
                values.addValue(node.evaluate(row));
            }
            if (query.isDistinct() && !distinct.addRows(values) || skip-- > 0) {
                continue;
            }
            if (limit >= 0 && result.size() >= limit) {
                break;
            }
            Map<String, Object> out = new LinkedHashMap<>();
            for (int i = 0; i < labels.size(); i++) {
                CursorBase value = values.get(i);
                out.putIfAbsent(labels.get(i), value instanceof ColumnValue ? ((ColumnValue) value).getOutput() : value.getValue());
                if (typeNames.get(i) == null && value instanceof ColumnValue && !value.isNull()) {
                    typeNames.set(i, FilterUtils.typeName(((ColumnValue) value).getDataType()));
                }
            }
            result.add(out);
        }
        return result;
    }

    /** One GroupingIterator per aggregate (a COUNT when there is none) over the rows; the groups' head rows, HAVING applied. */
    private List<RowCollection> group(List<RowCollection> rows) throws Exception {
        int width = columns.size();
        List<GroupingIterator> iterators = new ArrayList<>();
        List<SyncNode> arguments = new ArrayList<>(aggregateArguments);
        List<String> names = new ArrayList<>(aggregateNames);
        if (names.isEmpty()) {
            names.add("COUNT");
            arguments.add(new OperandNode(new ColumnValue("*", Types.VARCHAR, true)));
        }
        for (int k = 0; k < names.size(); k++) {
            GroupingIterator iterator = new GroupingIterator(new SyntaxDefinition(names.get(k), groupKeys, width + 2 * k + 1), null);
            List<SyncNode> children = new ArrayList<>();
            children.add(new OperandNode(names.get(k), width + 2 * k));
            iterator.setChildren(children);
            iterator.open(context);
            arguments.get(k).open(context);
            iterators.add(iterator);
        }
        for (int i = 0; i < rows.size(); i++) {
            RowCollection row = rows.get(i);
            for (int k = 0; k < iterators.size(); k++) {
                row.set(width + 2 * k, arguments.get(k).evaluate(row));
                iterators.get(k).visitNode(row, i);
            }
        }
        List<RowCollection> groups;
        if (rows.isEmpty() && groupKeys.isEmpty()) {
            ResultRow empty = new ResultRow(context);
            for (GroupingIterator iterator : iterators) {
                iterator.resolve(empty);
            }
        } else {
            for (GroupingIterator iterator : iterators) {
                iterator.collect(context);
            }
        }
        groups = iterators.get(0).getItems();
        if (having != null) {
            groups = filter(groups, having, true);
        }
        return groups;
    }

    /** The rows that the compiled WHERE, or for groups HAVING (the context's filter over the condition), accepts. */
    private List<RowCollection> filter(List<RowCollection> rows, SyncNode condition, boolean groups) throws Exception {
        condition.open(context);
        Filter2 filter = context.createFilter(groups);
        List<RowCollection> kept = new ArrayList<>();
        for (RowCollection row : rows) {
            if (filter.accept(row)) {
                kept.add(row);
            }
        }
        return kept;
    }

    /** ORDER BY a select-list label (its node) or a column of the table; NULL first, DESC reverses. */
    private void sort(List<RowCollection> rows) throws Exception {
        Comparator<RowCollection> order = (a, b) -> 0;
        for (int i = 0; i < sortKeys.size(); i++) {
            SortSpec sort = query.getOrderBy().get(i);
            SyncNode key = sortKeys.get(i);
            key.open(context);
            Comparator<RowCollection> by = (a, b) -> {
                try {
                    return context.getValueComparator().compare(key.evaluate(a), key.evaluate(b));
                } catch (Exception e) {
                    throw new IllegalStateException(e);
                }
            };
            order = order.thenComparing(sort.getDirection() == SortDirection.Asc ? by : by.reversed());
        }
        rows.sort(order);
    }
}
