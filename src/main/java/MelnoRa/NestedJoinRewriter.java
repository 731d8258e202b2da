/*
 * Rewrites a JoinSelect so that the leading joins of its FROM chain move into a nested source
 * under a generated alias, with the first join that cannot be nested attached outside that
 * wrapper. apply walks the chain and checks each join against the nodes the visitor collects for
 * JoinKind.Join. The walk stops at a join when one of those nodes is the join, its condition, its
 * inner table or that table's join, or lies nested in the condition of a non-INNER join or in a
 * term that cannot be split out. For INNER joins splitNestedAnd pulls the matching AND term out of
 * the condition, and apply adds it to the outer WHERE. apply returns null when the statement is
 * not a JoinSelect, has no FROM or yields no nestable join.
 */
package MelnoRa;

import java.util.ArrayList;
import java.util.List;

class NestedJoinRewriter extends RewriteRule {
    public NestedJoinRewriter(QueryVisitor visitor) {
        super(visitor);
    }

    /**
     * Always reports applicable; apply itself returns null when the statement does not fit.
     */
    @Override
    public boolean isApplicable() {
        return true;
    }

    @Override
    protected QueryNode apply(QueryVisitor visitor, ExecutionContext context) throws Exception {
        Node statement = visitor.getStatement();
        if (!(statement instanceof JoinSelect)) {
            return null;
        }
        // When joinNodes is null, every join in the chain nests.
        List joinNodes = visitor.collect(JoinKind.Join);
        TableRef2 table = statement.getFrom();
        if (table == null) {
            return null;
        }
        // FROM and WHERE are set on this clone, not on the visitor's statement.
        JoinSelect select = (JoinSelect) statement.clone();
        NodeList joins = null;
        List joinConds = null;
        Condition movedCondition = null;
        TableRef2 remainingTable = null;
        JoinType remainingType = null;
        Condition remainingCondition = null;
        // Collect leading joins until one touches a join node that has to stay in the outer query
        while (table != null && table.getJoin() != null) {
            JoinClause join = table.getJoin();
            TableRef2 inner = table.getInner();
            table = join.getTable();
            int canNest = 1;
            Condition condition = join.getCondition();
            if (joinNodes != null) {
                for (Object node : joinNodes) {
                    if (node == null) {
                        continue;
                    }
                    if (node == join || node == condition) {
                        canNest = 0;
                        break;
                    }
                    else if (inner != null && (node == inner || node == inner.getJoin())) {
                        canNest = 0;
                        break;
                    }
                    else if (QueryVisitor.relationOf(condition, node) != QueryVisitor.Relation.Nested) {
                        continue;
                    }
                    else if (join.getType() != JoinType.INNER) {
                        canNest = 0;
                        break;
                    }
                    else {
                        Condition[] parts = splitNestedAnd(condition, node);
                        if (parts == null) {
                            canNest = 0;
                            break;
                        }
                        else {
                            // The matching part moves to the outer WHERE, the rest stays on the join
                            movedCondition = movedCondition == null ? parts[0] : new AndCondition(movedCondition, LogicOp.And, parts[0]);
                            // Several nodes in one condition each remove their own term, and later
                            // nodes are matched against the reduced condition.
                            condition = parts[1];
                        }
                    }
                }
            }
            if (canNest == 0) {
                // table already points at this join's target, so the blocked join keeps that
                // target, its type and its possibly reduced condition, and later becomes the
                // wrapper's join.
                remainingTable = table;
                remainingCondition = condition;
                remainingType = join.getType();
                break;
            }
            else {
                if (joins == null) {
                    joins = new NodeList<>();
                }
                if (joinConds == null) {
                    joinConds = new ArrayList<>();
                }
                joins.add(join);
                joinConds.add(condition);
            }
        }
        // Nothing nestable: the chain had no joins or its first join was blocked.
        if (joins == null) {
            return null;
        }
        // Rebuild the collected join chain back to front
        JoinClause chain = null;
        // Example: with FROM t0 JOIN t1 ON c1 JOIN t2 ON c2 both nestable, index 1 builds JOIN t2
        // ON c2 with t2 unjoined, index 0 builds JOIN t1 ON c1 with t1 carrying that join, and t0
        // then takes the whole chain.
        int index = joins.size() - 1;
        while (index >= 0) {
            TableRef2 joinedTable = copyWithJoin(((JoinClause) joins.get(index)).getTable(), chain);
            Condition joinCondition = (Condition) joinConds.get(index);
            JoinType joinType = ((JoinClause) joins.get(index)).getType();
            chain = new JoinClause(joinType, joinedTable, joinCondition);
            index = index - 1;
        }
        // copyWithJoin replaces the FROM table's original join with the rebuilt chain, which ends
        // at the last nested table.
        TableRef2 nestedSource = copyWithJoin(select.getFrom(), chain);
        JoinClause remainingJoin = remainingTable == null ? null : new JoinClause(remainingType, remainingTable, remainingCondition);
        String alias = uniqueName("mj1234567890");
        // The wrapper is built from the alias that uniqueName returns, the remaining join (null
        // when the walk reached the end) and the nested source.
        TableRef2 wrapper = new TableRef2(null, null, alias, alias, remainingJoin, nestedSource, null, null);
        select.setFrom(wrapper);
        Condition where = select.getWhere();
        // Moved terms are ANDed after any existing WHERE.
        if (movedCondition != null) {
            if (where != null) {
                select.setWhere(new AndCondition(where, LogicOp.And, movedCondition));
            }
            else {
                select.setWhere(movedCondition);
            }
        }
        return select;
    }

    /**
     * Builds a new TableRef2 with every attribute of table except its join, which is replaced by
     * the given one; a null join leaves the copy unjoined.
     */
    public static TableRef2 copyWithJoin(TableRef2 table, JoinClause join) {
        return new TableRef2(table.getCatalog(), table.getSchema(), table.getTableName(), table.getAlias(), join, table.getInner(), table.getSubquery(), table.getTableHints(), table.getColumnAliases(), table.getTableSample());
    }

    // Splits an AND condition into the part that matches the node and the remainder
    private Condition[] splitNestedAnd(Condition condition, Object node) {
        // Returns a pair of matching term and remainder, or null. Only AND nodes whose two
        // operands are both Conditions are split, and any other shape returns null.
        if (condition instanceof AndCondition) {
            AndCondition andCondition = (AndCondition) condition;
            if (andCondition.getOp() != LogicOp.And) {
                return null;
            }
            Expression leftExpr = andCondition.getLeft();
            if (!(leftExpr instanceof Condition)) {
                return null;
            }
            Condition left = (Condition) leftExpr;
            Expression rightExpr = andCondition.getRight();
            if (!(rightExpr instanceof Condition)) {
                return null;
            }
            Condition right = (Condition) rightExpr;
            if (left == node) {
                return new Condition[]{left, right};
            }
            if (right == node) {
                return new Condition[]{right, left};
            }
            // Example: for (a AND b) AND c with node b, the left side is Nested, the recursive
            // call returns [b, a], and this level returns [b, a AND c]; a null from a deeper level
            // is passed up.
            if (QueryVisitor.relationOf(left, node) == QueryVisitor.Relation.Nested) {
                Condition[] parts = splitNestedAnd(left, node);
                return parts == null ? null : new Condition[]{parts[0], new AndCondition(parts[1], LogicOp.And, right)};
            }
            if (QueryVisitor.relationOf(right, node) == QueryVisitor.Relation.Nested) {
                Condition[] parts = splitNestedAnd(right, node);
                return parts == null ? null : new Condition[]{parts[0], new AndCondition(parts[1], LogicOp.And, left)};
            }
        }
        return null;
    }
}
