package MelnoRa;

import java.util.ArrayList;
import java.util.List;

/**
 * Writes a statement as SQL text. For a dialect (applySettings), names are quoted by its pattern and every constant
 * becomes its parameter marker, the constants kept in order (getParameters); without one, the text is the driver's
 * own SQL (names in [ ], @name markers kept, other constants quoted), which SqlParser reads back. SELECT, DELETE
 * (SelectCondition) and CACHE (ColumnCondition) statements.
 */
public class SqlBuilder {
    private SqlDialect dialect;
    private final List<Literal> parameters = new ArrayList<>();
    private final StringBuilder sql = new StringBuilder();

    private SqlBuilder(SqlDialect dialect) {
        this.dialect = dialect;
    }

    /** A builder for the dialect of the driver class or name ("Sqlite"); null: the driver's own SQL. */
    public static SqlBuilder forDialect(String name) {
        return new SqlBuilder(name == null ? null : SqlDialect.find(name, "jdbc:" + name.toLowerCase() + ":"));
    }

    public void applySettings(SqlDialect settings) {
        dialect = settings;
    }

    /** The constants of the last statement built, in the order of their markers. */
    public List<Literal> getParameters() {
        return parameters;
    }

    public String build(SqlNode node) {
        sql.setLength(0);
        parameters.clear();
        if (node instanceof SelectCondition) {
            sql.append("DELETE FROM ").append(table(node.getFrom()));
            where(node.getWhere());
        } else if (node instanceof ColumnCondition) {
            sql.append("CACHE ").append(table(node.getFrom())).append(' ');
            select(node.getSubQuery());
        } else {
            select((SelectQuery) node);
        }
        return sql.toString();
    }

    private void select(SelectQuery query) {
        sql.append(query.isDistinct() && (dialect == null || dialect.supportsDistinct()) ? "SELECT DISTINCT " : "SELECT ");
        list(query.getColumns(), true);
        sql.append(" FROM ").append(table(query.getFrom()));
        where(query.getWhere());
        if (!query.getGroupBy().isEmpty()) {
            sql.append(" GROUP BY ");
            list(query.getGroupBy(), false);
        }
        if (query.getHaving() != null) {
            sql.append(" HAVING ");
            expression(query.getHaving());
        }
        for (int i = 0; i < query.getOrderBy().size(); i++) {
            SortSpec sort = query.getOrderBy().get(i);
            sql.append(i == 0 ? " ORDER BY " : ", ");
            if (sort.getField() != null) {
                sql.append(name(sort.getField()));
            } else {
                expression(sort.getExpression());
            }
            sql.append(sort.getDirection() == SortDirection.Desc ? " DESC" : "");
        }
        if (query.getMaxRows() >= 0) {
            sql.append(" LIMIT ").append(query.getMaxRows());
        }
        if (query.getOffsetInt() > 0) {
            sql.append(" OFFSET ").append(query.getOffsetInt());
        }
    }

    private void where(Condition condition) {
        if (condition != null) {
            sql.append(" WHERE ");
            expression(condition);
        }
    }

    private void list(List<? extends Expression> items, boolean aliases) {
        for (int i = 0; i < items.size(); i++) {
            sql.append(i > 0 ? ", " : "");
            expression(items.get(i));
            String alias = items.get(i) instanceof Expression2 ? ((Expression2) items.get(i)).getAlias() : null;
            if (aliases && alias != null && (dialect == null || dialect.supportsAlias())) {
                sql.append(" AS ").append(name(alias));
            }
        }
    }

    private void expression(Expression expression) {
        if (expression instanceof PseudoColumnHandler) {
            sql.append('*');
        } else if (expression instanceof Literal) {
            literal((Literal) expression);
        } else if (expression instanceof ColumnPair) {
            ColumnPair column = (ColumnPair) expression;
            sql.append(column.getTableName() == null ? "" : name(column.getTableName()) + ".").append(name(column.getName()));
        } else if (expression instanceof FunctionCall) {
            call((FunctionCall) expression);
        } else if (expression instanceof NotCondition) {
            sql.append("NOT (");
            expression(((NotCondition) expression).getCondition());
            sql.append(')');
        } else if (expression instanceof AndCondition) {
            AndCondition and = (AndCondition) expression;
            sql.append('(');
            expression(and.getLeft());
            sql.append(and.getOp() == LogicOp.Or ? " OR " : " AND ");
            expression(and.getRight());
            sql.append(')');
        } else {
            Comparison comparison = (Comparison) expression;
            expression(comparison.getLeft());
            sql.append(' ').append(comparison.getOperator() == CompareOp.CUSTOM ? comparison.getCustomOperator() : comparison.getOperator().toString());
            if (comparison.getRight() instanceof ListValue) {
                sql.append(" (");
                list(((ListValue) comparison.getRight()).getItems(), false);
                sql.append(')');
            } else if (comparison.getRight() != null) {
                sql.append(' ');
                expression(comparison.getRight());
            }
        }
    }

    /** NAME(arguments); CASE(operand or NULL, when, then, ..., [else]) as CASE ... END. */
    private void call(FunctionCall call) {
        List<Expression> arguments = call.getArguments();
        if (!"CASE".equalsIgnoreCase(call.getName())) {
            sql.append(call.getName()).append('(');
            list(arguments, false);
            sql.append(')');
            return;
        }
        boolean searched = arguments.get(0) instanceof Literal && ((Literal) arguments.get(0)).getValue() == null;
        sql.append("CASE");
        for (int i = searched ? 1 : 0; i < arguments.size(); i++) {
            sql.append(i == 0 ? " " : i % 2 == 1 ? (i + 1 < arguments.size() ? " WHEN " : " ELSE ") : " THEN ");
            expression(arguments.get(i));
        }
        sql.append(" END");
    }

    private void literal(Literal literal) {
        String value = literal.getValue();
        if (dialect != null && value != null) {
            parameters.add(literal);
            sql.append(dialect.getParameterMarker());
        } else if (value == null || value.startsWith("@")) {
            sql.append(value == null ? "NULL" : value);
        } else {
            sql.append('\'').append(value.replace("'", "''")).append('\'');
        }
    }

    private String table(TableRef2 table) {
        return (table.getSchema() == null ? "" : name(table.getSchema()) + ".") + name(table.getTableName());
    }

    private String name(String name) {
        if (dialect == null) {
            return "[" + name.replace("]", "]]") + "]";
        }
        return dialect.quote(name);
    }
}
