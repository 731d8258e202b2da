package MelnoRa;

import java.util.ArrayList;
import java.util.List;
import java.util.function.UnaryOperator;

/**
 * A normalization rule: visit(Node) applies it to each query of a statement that it accepts (inner queries first),
 * keeping an error in errors. The helpers read a query's sources, its columns and its conditions.
 */
abstract class RuleVisitor {
    protected final QueryTableOption option;
    protected final QueryContext context;
    protected final List<Exception> errors;

    protected RuleVisitor(QueryTableOption option, QueryContext context, List<Exception> errors) {
        this.option = option;
        this.context = context;
        this.errors = errors;
    }

    public String getName() {
        return option.name();
    }

    protected void visit(Node node) {
        for (SelectQuery query : queries(node)) {
            if (accepts(query)) {
                try {
                    apply(query);
                } catch (Exception e) {
                    errors.add(e);
                }
            }
        }
    }

    protected boolean accepts(Node node) {
        return isTarget(node);
    }

    /** A query reading a FROM clause. */
    protected boolean isTarget(Node node) {
        return node instanceof JoinSelect;
    }

    protected void apply(SelectQuery query) throws Exception {
    }

    /** The queries of the tree: those of its sources and of its conditions first, then the node itself. */
    static List<SelectQuery> queries(Node node) {
        List<SelectQuery> queries = new ArrayList<>();
        if (node instanceof SelectQuery) {
            SelectQuery query = (SelectQuery) node;
            for (TableRef2 table = query.getFrom(); table != null; table = table.hasJoin() ? table.getJoin().getTable() : null) {
                queries.addAll(queries(table.isDerivedTable() ? table.getSubquery() : table.getInner()));
                if (table.hasJoin()) {
                    collect(table.getJoin().getCondition(), queries);
                }
            }
            collect(query.getWhere(), queries);
            collect(query.getHaving(), queries);
            queries.add(query);
        } else if (node instanceof TableRef2) {
            queries.addAll(queries(new SelectQuery((TableRef2) node)));
            queries.remove(queries.size() - 1);
        }
        return queries;
    }

    private static void collect(Expression expression, List<SelectQuery> queries) {
        rewrite(expression, e -> {
            if (e instanceof SubQuery || e instanceof ExistsCondition) {
                queries.addAll(queries(e instanceof SubQuery ? ((SubQuery) e).getQuery() : ((ExistsCondition) e).getQuery()));
            }
            return e;
        });
    }

    /** The expression with each node (children first) replaced by what the function gives for it. */
    @SuppressWarnings("unchecked")
    static <T extends Expression> T rewrite(T expression, UnaryOperator<Expression> function) {
        Expression result = expression;
        if (expression instanceof AndCondition) {
            AndCondition and = (AndCondition) expression;
            Condition left = rewrite(and.getLeft(), function);
            Condition right = rewrite(and.getRight(), function);
            result = left == and.getLeft() && right == and.getRight() ? and : copy(and, new AndCondition(left, and.getOp(), right));
        } else if (expression instanceof NotCondition) {
            Condition inner = rewrite(((NotCondition) expression).getCondition(), function);
            result = inner == ((NotCondition) expression).getCondition() ? expression : copy(expression, new NotCondition(inner));
        } else if (expression instanceof Comparison) {
            Comparison comparison = (Comparison) expression;
            Expression left = rewrite(comparison.getLeft(), function);
            Expression right = rewrite(comparison.getRight(), function);
            if (left != comparison.getLeft() || right != comparison.getRight()) {
                result = copy(comparison, comparison(left, comparison.getOperator(), right, comparison.getCustomOperator()));
            }
        } else if (expression instanceof OperationNode) {
            OperationNode operation = (OperationNode) expression;
            operation.left = rewrite(operation.left, function);
            operation.right = rewrite(operation.right, function);
        } else if (expression instanceof FunctionCall) {
            ExpressionList<Expression> arguments = ((FunctionCall) expression).getArguments();
            arguments.replaceAll(argument -> rewrite(argument, function));
        } else if (expression instanceof ListValue) {
            ((ListValue) expression).getItems().replaceAll(item -> rewrite(item, function));
        }
        return expression == null ? null : (T) function.apply(result);
    }

    /** A comparison of the operator; col = col is an equi-join condition when both sides are columns of ListQuery. */
    static Comparison comparison(Expression left, CompareOp operator, Expression right, String custom) {
        Comparison comparison = new Comparison(left, operator, right);
        return operator == CompareOp.CUSTOM ? comparison.setCustomOperator(custom) : comparison;
    }

    /** The new node in place of the old one: it keeps its parentheses and its alias. */
    static <T extends Expression> T copy(Expression old, T replacement) {
        replacement.wrapped = old.wrapped;
        if (old instanceof Expression2 && replacement instanceof Expression2 && ((Expression2) replacement).getAlias() == null) {
            ((Expression2) replacement).setAlias(((Expression2) old).getAlias());
        }
        return replacement;
    }

    /** Rewrites every expression of the query (not those of its subqueries): select list, ON, WHERE, GROUP BY, HAVING and ORDER BY. */
    static void rewriteQuery(SelectQuery query, UnaryOperator<Expression> function) {
        query.expressions.replaceAll(item -> copy(item, (Expression2) rewrite(item, function)));
        rewriteJoins(query.getFrom(), function);
        query.where = rewrite(query.where, function);
        query.groupBy.replaceAll(item -> (Expression2) rewrite(item, function));
        query.having = rewrite(query.having, function);
        query.orderBy.replaceAll(sort -> new SortSpec((Expression2) rewrite(sort.getExpression(), function), sort.getDirection()));
    }

    /** Rewrites the ON conditions of a FROM chain and of its parenthesized joins. */
    static void rewriteJoins(TableRef2 from, UnaryOperator<Expression> function) {
        for (TableRef2 table = from; table != null; table = table.hasJoin() ? table.getJoin().getTable() : null) {
            if (table.isNested()) {
                rewriteJoins(table.getInner(), function);
            }
            if (table.hasJoin()) {
                table.getJoin().condition = rewrite(table.getJoin().getCondition(), function);
            }
        }
    }

    /** The AND-parts of a condition. */
    static List<Condition> conjuncts(Condition condition) {
        List<Condition> parts = new ArrayList<>();
        if (condition instanceof AndCondition && ((AndCondition) condition).getOp() == LogicOp.And) {
            parts.addAll(conjuncts(((AndCondition) condition).getLeft()));
            parts.addAll(conjuncts(((AndCondition) condition).getRight()));
        } else if (condition != null) {
            parts.add(condition);
        }
        return parts;
    }

    /** The parts joined by AND; null for none. */
    static Condition and(List<Condition> parts) {
        Condition result = null;
        for (Condition part : parts) {
            if (part instanceof AndCondition && ((AndCondition) part).getOp() == LogicOp.Or) {
                part.wrapped = true;
            }
            result = result == null ? part : new AndCondition(result, LogicOp.And, part);
        }
        return result;
    }

    /** The columns an expression names (not those of its subqueries). */
    static List<ColumnPair> columns(Expression expression) {
        List<ColumnPair> columns = new ArrayList<>();
        rewrite(expression, e -> {
            if (e instanceof ColumnPair) {
                columns.add((ColumnPair) e);
            }
            return e;
        });
        return columns;
    }

    /** The join clauses of a FROM chain, in order. */
    static List<JoinClause> joins(TableRef2 from) {
        List<JoinClause> joins = new ArrayList<>();
        for (TableRef2 table = from; table != null && table.hasJoin(); table = table.getJoin().getTable()) {
            joins.add(table.getJoin());
        }
        return joins;
    }

    /** Links the first source to the joins in order (each join's table holds the next one) and gives the first source. */
    static TableRef2 chain(TableRef2 first, List<JoinClause> joins) {
        TableRef2 table = first;
        for (JoinClause join : joins) {
            table.join = join;
            table = join.getTable();
        }
        table.join = null;
        return first;
    }

    /** The sources whose columns the query's expressions name: the FROM chain (the sources of a parenthesized join), without the right sides of semi and anti joins. */
    static List<TableRef2> sources(SelectQuery query) {
        List<TableRef2> sources = new ArrayList<>();
        addSources(query.getFrom(), sources, false);
        return sources;
    }

    private static void addSources(TableRef2 first, List<TableRef2> sources, boolean all) {
        TableRef2 table = first;
        for (boolean visible = true; table != null; ) {
            if (visible || all) {
                if (table.isNested() && table.getAlias() == null) {
                    addSources(table.getInner(), sources, all);
                } else {
                    sources.add(table);
                }
            }
            JoinClause join = table.getJoin();
            visible = join == null || join.getType() != JoinType.SEMI && join.getType() != JoinType.ANTI;
            table = join == null ? null : join.getTable();
        }
    }

    /** The names of a source's columns: its table's (from the context), its derived query's select list, or its parenthesized join's. */
    List<String> columnNames(TableRef2 source) {
        List<String> names = new ArrayList<>();
        if (source.isDerivedTable()) {
            SelectQuery query = source.getSubquery();
            for (Expression2 item : query.getColumns()) {
                if (item instanceof PseudoColumnHandler) {
                    for (TableRef2 inner : sources(query)) {
                        if (item.getTableName() == null || names(inner, item.getTableName())) {
                            names.addAll(columnNames(inner));
                        }
                    }
                } else {
                    names.add(label(item));
                }
            }
        } else if (source.isNested()) {
            List<TableRef2> inner = new ArrayList<>();
            addSources(source.getInner(), inner, false);
            inner.forEach(table -> names.addAll(columnNames(table)));
        } else if (context != null && source.getTableName() != null) {
            context.getColumns(source.getTableName()).forEach(column -> names.add(column.getName()));
        }
        return names;
    }

    /** The name of a select item's result column: its alias, a column's name, a call's name, else its text. */
    static String label(Expression2 item) {
        return item.getAlias() != null ? item.getAlias() : item instanceof ColumnPair || item instanceof Literal ? String.valueOf(item.getName())
                : item instanceof FunctionCall ? item.getName().toUpperCase() : item.toString();
    }

    /** Whether the source is known by the name: its alias, or its table name when it has none. */
    static boolean names(TableRef2 source, String name) {
        return name != null && (name.equalsIgnoreCase(source.getAlias()) || source.getAlias() == null && name.equalsIgnoreCase(source.getTableName()));
    }

    /** The source of a column: the one its qualifier names, else the only one with a column of its name; null when none has it. */
    TableRef2 sourceOf(ColumnPair column, List<TableRef2> sources) throws ActionException {
        TableRef2 found = null;
        for (TableRef2 source : sources) {
            if (column.getTableName() != null ? names(source, column.getTableName()) || column.getTableName().equalsIgnoreCase(source.getTableName())
                    : columnNames(source).stream().anyMatch(column.getName()::equalsIgnoreCase)) {
                if (found != null && column.getTableName() == null) {
                    throw ErrorFactory2.create("Normalizer", "The column name '{0}' is ambiguous.", new Object[] {column.getName()});
                }
                found = found == null ? source : found;
            }
        }
        return found;
    }

    /** The sources the expression's columns belong to (an unknown column counts as none). */
    List<TableRef2> sourcesOf(Expression expression, List<TableRef2> sources) throws ActionException {
        List<TableRef2> found = new ArrayList<>();
        for (ColumnPair column : columns(expression)) {
            TableRef2 source = sourceOf(column, sources);
            if (source != null && !found.contains(source)) {
                found.add(source);
            }
        }
        return found;
    }

    /** Whether the expression is a constant: literals and operations or calls of constants (not aggregates). */
    static boolean isConstant(Expression expression) {
        if (expression instanceof Literal) {
            String value = ((Literal) expression).getValue();
            return value == null || ((Literal) expression).isText() || !value.startsWith("@");
        } else if (expression instanceof OperationNode) {
            return isConstant(((OperationNode) expression).getLeft()) && isConstant(((OperationNode) expression).getRight());
        }
        return false;
    }

    /** The operator with its sides swapped: a < b is b > a. */
    static CompareOp flip(CompareOp operator) {
        switch (operator) {
            case BIGGER: return CompareOp.SMALLER;
            case SMALLER: return CompareOp.BIGGER;
            case BIGGER_EQUAL: return CompareOp.SMALLER_EQUAL;
            case SMALLER_EQUAL: return CompareOp.BIGGER_EQUAL;
            default: return operator;
        }
    }

    /** Whether two expressions are the same (by their SQL text, case ignored). */
    static boolean same(Expression a, Expression b) {
        return a != null && b != null && a.toString().equalsIgnoreCase(b.toString());
    }
}
