package MelnoRa;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Reads the sources of a FROM clause and joins their rows. A table is read through the session (the API takes the
 * WHERE and ON parts on that table alone where no outer join makes it NULL-extended); a derived table is run as a
 * query; a parenthesized join is read as a chain of its own. Each ON condition is evaluated by a SelectPlan over the
 * candidate pairs (those of equal keys when it has column = column parts). A chain that
 * NormalizationUtil.isPushableJoin accepts reads each joined table by the key values of the rows before it (col IN
 * (...)), so an association table is read through the API's associations; a chain that only begins so has that
 * beginning read as one source (NestedJoinRewriter). Columns are named source.column.
 */
class JoinBuilder {
    static final String DUMMY_TABLE = "NO_TABLE_QUERY_TABLE";
    private static final int KEYS_PER_READ = 100;
    private final ProviderSession session;

    JoinBuilder(ProviderSession session) {
        this.session = session;
    }

    /** Whether the API can join on the condition: an equality of two columns. */
    static boolean isSupportedJoinCondition(Condition condition) {
        return condition instanceof Comparison && ((Comparison) condition).getOperator() == CompareOp.EQUAL
                && ((Comparison) condition).getLeft() instanceof ColumnPair && ((Comparison) condition).getRight() instanceof ColumnPair;
    }

    /** Whether a query reads more than one table: its FROM has joins, a derived table, a parenthesized join or no table. */
    static boolean isJoined(SelectQuery query) {
        TableRef2 from = query.getFrom();
        return from == null || from.hasJoin() || from.isDerivedTable() || from.isNested() || DUMMY_TABLE.equals(from.getTableName());
    }

    /** Rows of sources: columns named source.column, values as the API gave them (text) or as a query computed them. */
    static final class Rows {
        final ColumnList columns = new ColumnList();
        final List<Object[]> rows = new ArrayList<>();

        ResultSet cursor() {
            ColumnDefinition2[] definitions = columns.getColumns();
            return new ResultSet() {
                private int index = -1;

                @Override
                public ColumnDefinition2[] getColumns() {
                    return definitions;
                }

                @Override
                public boolean next() {
                    return ++index < rows.size();
                }

                @Override
                public Object getValue(int i) {
                    return rows.get(index)[i];
                }

                @Override
                public Object getValue(int i, int type) {
                    return rows.get(index)[i];
                }
            };
        }
    }

    /** A column of a source's rows. */
    static ColumnDefinition2 column(String source, String name, String dataType) {
        PropertyField row = new PropertyField();
        row.set("ColumnName", source + "." + name);
        row.set("DataTypeName", dataType);
        return new ColumnDefinition2(source, row);
    }

    /** The rows of the query's FROM clause, its WHERE applied where a source's read takes it (the query applies it all). */
    Rows read(SelectQuery query) throws Exception {
        if (query.getFrom() == null) {
            return source(new TableRef2(DUMMY_TABLE), List.of(), null, null);
        }
        QueryVisitor visitor = new QueryVisitor(query);
        SelectQuery nested = query.getFrom().hasJoin() && !visitor.collect(JoinKind.Join).isEmpty() ? (SelectQuery) new NestedJoinRewriter(visitor).apply(visitor, null) : null;
        SelectQuery read = nested != null ? nested : query;
        return chain(read.getFrom(), RuleVisitor.conjuncts(read.getWhere()));
    }

    private Rows chain(TableRef2 first, List<Condition> where) throws Exception {
        List<JoinClause> joins = RuleVisitor.joins(first);
        boolean keyed = first.hasJoin() && NormalizationUtil.isPushableJoin(new JoinSource(first.getJoin())) && NormalizationUtil.isAssociationPushable(new TableSource(first));
        Rows left = source(first, preserved(joins, -1) ? where : List.of(), null, null);
        for (int i = 0; i < joins.size(); i++) {
            JoinClause join = joins.get(i);
            TableRef2 table = join.getTable();
            JoinType type = join.getType();
            List<Condition> conditions = new ArrayList<>(type == JoinType.FULL || type == JoinType.RIGHT ? List.of() : RuleVisitor.conjuncts(join.getCondition()));
            if (type != JoinType.LEFT && type != JoinType.SEMI && type != JoinType.ANTI && preserved(joins, i)) {
                conditions.addAll(where);
            }
            boolean byKey = keyed && !table.isDerivedTable() && !table.isNested() && (type == JoinType.INNER || type == JoinType.LEFT || type == JoinType.SEMI || type == JoinType.ANTI);
            Rows right = source(table, conditions, byKey ? (Comparison) join.getCondition() : null, left);
            left = join(left, right, join);
        }
        return left;
    }

    /** Whether the source at the position (-1: the first) keeps its rows: no later RIGHT or FULL join, nor a LEFT or FULL join of it. */
    private static boolean preserved(List<JoinClause> joins, int position) {
        for (int i = Math.max(position, 0); i < joins.size(); i++) {
            JoinType type = joins.get(i).getType();
            if (i > position && (type == JoinType.RIGHT || type == JoinType.FULL) || i == position && (type == JoinType.LEFT || type == JoinType.FULL)) {
                return false;
            }
        }
        return true;
    }

    /** The parts that test one column of the source against constants, written for its own read (unqualified). */
    private static List<Condition> on(List<Condition> parts, TableRef2 source) {
        List<Condition> own = new ArrayList<>();
        for (Condition part : parts) {
            if (part instanceof Comparison && !(part instanceof ListQuery) && ((Comparison) part).getLeft() instanceof ColumnPair) {
                Comparison comparison = (Comparison) part;
                ColumnPair column = (ColumnPair) comparison.getLeft();
                Expression right = comparison.getRight();
                boolean constant = right == null || RuleVisitor.isConstant(right)
                        || right instanceof ListValue && ((ListValue) right).getItems().stream().allMatch(RuleVisitor::isConstant);
                if (constant && source.getReference() != null && source.getReference().equalsIgnoreCase(column.getTableName())) {
                    own.add(RuleVisitor.comparison(new ColumnPair(column.getName()), comparison.getOperator(), right, comparison.getCustomOperator()));
                }
            }
        }
        return own;
    }

    /**
     * The rows of a source, read with the parts of where on it alone; by a key (left.col = source.col), the source is
     * read for the key values of the left rows only.
     */
    private Rows source(TableRef2 source, List<Condition> parts, Comparison key, Rows left) throws Exception {
        if (source.isNested()) {
            return chain(source.getInner(), parts);
        }
        List<Condition> where = on(parts, source);
        Rows rows = new Rows();
        String reference = source.getReference();
        if (source.isDerivedTable()) {
            ProviderSession.Result result = session.runSelect(source.getSubquery());
            for (String label : result.labels) {
                Object sample = result.rows.stream().map(row -> row.get(label)).filter(value -> value != null).findFirst().orElse(null);
                rows.columns.add(column(reference, label, sample instanceof Number ? "decimal" : sample instanceof Boolean ? "boolean"
                        : sample instanceof java.util.Date ? "datetime" : "string"));
            }
            for (Map<String, Object> row : result.rows) {
                rows.rows.add(result.labels.stream().map(row::get).toArray());
            }
            return rows;
        } else if (DUMMY_TABLE.equals(source.getTableName())) {
            rows.rows.add(new Object[0]);
            return rows;
        }
        ColumnList columns = session.columnsOf(new SelectQuery(source));
        for (ColumnDefinition2 column : columns) {
            rows.columns.add(column(reference, column.getName(), column.dataType));
        }
        List<Condition> reads = new ArrayList<>();
        if (key == null) {
            reads.add(RuleVisitor.and(where));
        } else {
            ColumnPair own = (ColumnPair) key.getLeft();
            ColumnPair other = (ColumnPair) key.getRight();
            if (!reference.equalsIgnoreCase(own.getTableName())) {
                own = other;
                other = (ColumnPair) key.getLeft();
            }
            int index = left.columns.indexOf(left.columns.resolve(other.getTableName(), other.getName()), (String) null);
            if (index < 0) {
                reads.add(RuleVisitor.and(where));
            }
            Set<String> values = new LinkedHashSet<>();
            for (Object[] row : left.rows) {
                if (index >= 0 && row[index] != null) {
                    values.add(text(row[index]));
                }
            }
            List<String> all = new ArrayList<>(values);
            for (int i = 0; i < all.size(); i += KEYS_PER_READ) {
                List<Expression> items = new ArrayList<>();
                all.subList(i, Math.min(all.size(), i + KEYS_PER_READ)).forEach(value -> items.add(new Literal(value)));
                List<Condition> read = new ArrayList<>(where);
                read.add(items.size() == 1 ? new Comparison(new ColumnPair(own.getName()), CompareOp.EQUAL, items.get(0))
                        : new Comparison(new ColumnPair(own.getName()), CompareOp.IN, new ListValue(items)));
                reads.add(RuleVisitor.and(read));
            }
        }
        for (Condition condition : reads) {
            for (PropertyField row : session.readTable(source, condition, columns)) {
                Object[] values = new Object[columns.size()];
                for (int i = 0; i < values.length; i++) {
                    values[i] = row.get(columns.get(i).getName());
                }
                rows.rows.add(values);
            }
        }
        return rows;
    }

    private static String text(Object value) {
        return value instanceof BigDecimal ? ((BigDecimal) value).stripTrailingZeros().toPlainString() : value.toString();
    }

    /** The rows of the join of left and right: pairs that meet the ON condition, with the unmatched rows the join type keeps. */
    private Rows join(Rows left, Rows right, JoinClause join) throws Exception {
        JoinType type = join.getType();
        Rows pairs = new Rows();
        left.columns.forEach(pairs.columns::add);
        right.columns.forEach(pairs.columns::add);
        int width = left.columns.size();
        int[] keys = equiKeys(join.getCondition(), left, right);
        Map<String, List<Integer>> buckets = new HashMap<>();
        for (int r = 0; r < right.rows.size(); r++) {
            Object value = keys == null ? "" : right.rows.get(r)[keys[1]];
            if (value != null) {
                buckets.computeIfAbsent(keys == null ? "" : text(value).toLowerCase(), k -> new ArrayList<>()).add(r);
            }
        }
        List<int[]> candidates = new ArrayList<>();
        for (int l = 0; l < left.rows.size(); l++) {
            Object value = keys == null ? "" : left.rows.get(l)[keys[0]];
            for (int r : value == null ? List.<Integer>of() : buckets.getOrDefault(keys == null ? "" : text(value).toLowerCase(), List.of())) {
                candidates.add(new int[] {l, r});
                Object[] row = new Object[width + right.columns.size() + 1];
                System.arraycopy(left.rows.get(l), 0, row, 0, width);
                System.arraycopy(right.rows.get(r), 0, row, width, right.columns.size());
                row[row.length - 1] = candidates.size() - 1;
                pairs.rows.add(row);
            }
        }
        boolean[] matched = matches(join.getCondition(), pairs);
        Rows out = new Rows();
        left.columns.forEach(out.columns::add);
        if (type != JoinType.SEMI && type != JoinType.ANTI) {
            right.columns.forEach(out.columns::add);
        }
        boolean[] leftMatched = new boolean[left.rows.size()];
        boolean[] rightMatched = new boolean[right.rows.size()];
        for (int c = 0, l = 0; l < left.rows.size(); l++) {
            for (; c < candidates.size() && candidates.get(c)[0] == l; c++) {
                if (matched[c]) {
                    if (type != JoinType.SEMI && type != JoinType.ANTI) {
                        out.rows.add(Arrays.copyOf(pairs.rows.get(c), width + right.columns.size()));
                    } else if (!leftMatched[l] && type == JoinType.SEMI) {
                        out.rows.add(left.rows.get(l));
                    }
                    leftMatched[l] = true;
                    rightMatched[candidates.get(c)[1]] = true;
                }
            }
            if (!leftMatched[l] && (type == JoinType.LEFT || type == JoinType.FULL || type == JoinType.ANTI)) {
                out.rows.add(Arrays.copyOf(left.rows.get(l), out.columns.size()));
            }
        }
        for (int r = 0; r < right.rows.size() && (type == JoinType.RIGHT || type == JoinType.FULL); r++) {
            if (!rightMatched[r]) {
                Object[] row = new Object[out.columns.size()];
                System.arraycopy(right.rows.get(r), 0, row, width, right.columns.size());
                out.rows.add(row);
            }
        }
        return out;
    }

    /** The positions of a left and a right column that an AND-part of the condition says are equal, else null. */
    private static int[] equiKeys(Condition condition, Rows left, Rows right) {
        for (Condition part : RuleVisitor.conjuncts(condition)) {
            if (isSupportedJoinCondition(part)) {
                ColumnPair a = (ColumnPair) ((Comparison) part).getLeft();
                ColumnPair b = (ColumnPair) ((Comparison) part).getRight();
                for (ColumnPair[] sides : new ColumnPair[][] {{a, b}, {b, a}}) {
                    int l = left.columns.indexOf(left.columns.resolve(sides[0].getTableName(), sides[0].getName()), (String) null);
                    int r = right.columns.indexOf(right.columns.resolve(sides[1].getTableName(), sides[1].getName()), (String) null);
                    if (l >= 0 && r >= 0) {
                        return new int[] {l, r};
                    }
                }
            }
        }
        return null;
    }

    /** For each pair, whether it meets the condition (all do without one): a SelectPlan of "SELECT # WHERE condition" over the pairs. */
    private boolean[] matches(Condition condition, Rows pairs) throws Exception {
        boolean[] matched = new boolean[pairs.rows.size()];
        if (condition == null) {
            Arrays.fill(matched, true);
            return matched;
        }
        pairs.columns.add(new ColumnDefinition2("#", "int"));
        SelectQuery filter = new SelectQuery(null);
        filter.expressions.add(new ColumnPair("#"));
        filter.where = condition;
        EngineContext context = new EngineContext(filter, pairs.columns, session.getTimeout());
        SelectPlan plan = new SelectPlan(filter, pairs.columns, context);
        for (Map<String, Object> row : plan.run(pairs.cursor(), true, true)) {
            matched[((Number) row.get("#")).intValue()] = true;
        }
        return matched;
    }

    /** The IN and EXISTS subqueries left in the query's conditions, run: IN takes the values of the subquery's column, EXISTS is 1 = 1 when it has rows, else 1 = 0. */
    void resolveSubqueries(SelectQuery query) throws Exception {
        try {
            RuleVisitor.rewriteQuery(query, e -> {
                try {
                    if (e instanceof Comparison && ((Comparison) e).getRight() instanceof SubQuery) {
                        ProviderSession.Result result = session.runSelect(((SubQuery) ((Comparison) e).getRight()).getQuery());
                        List<Expression> values = new ArrayList<>();
                        for (Map<String, Object> row : result.rows) {
                            Object value = row.get(result.labels.get(0));
                            values.add(new Literal(value == null ? null : text(value)));
                        }
                        return RuleVisitor.copy(e, new Comparison(((Comparison) e).getLeft(), ((Comparison) e).getOperator(), new ListValue(values)));
                    } else if (e instanceof ExistsCondition) {
                        boolean any = !session.runSelect(((ExistsCondition) e).getQuery()).rows.isEmpty();
                        return RuleVisitor.copy(e, new Comparison(new Literal("1"), CompareOp.EQUAL, new Literal(any ? "1" : "0")));
                    }
                    return e;
                } catch (Exception error) {
                    throw new IllegalStateException(error);
                }
            });
        } catch (IllegalStateException e) {
            throw e.getCause() instanceof Exception ? (Exception) e.getCause() : e;
        }
    }
}
