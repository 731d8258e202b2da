/*
 * Rewrites query trees so that aliased subqueries and table functions get aliases prefixed with
 * "ANONYMOUSALIAS__". visit recurses into both sides of compound nodes. It lets an
 * AliasVisitorHelper walk every other query node first, then replaces the FROM table and each
 * table in its join chain with renamed copies. Join clauses are rebuilt where their table changed.
 */
package MelnoRa;

import java.util.List;

final class AnonymousAliasRewriter extends NodeVisitorBase
{

    public AnonymousAliasRewriter(NodeVisitorBase visitor, List<Exception> list)
    {
        super(visitor, list);
    }

    @Override
    public void visit(Node node, VisitorContext visitorcontext)
        throws Exception
    {
        // Nodes that are not queries are left untouched.
        if(!(node instanceof QueryNode))
            return;
        if(node instanceof CompoundNode)
        {
            CompoundNode compoundnode = (CompoundNode)node;
            visit(compoundnode.getLeft(), visitorcontext);
            visit(compoundnode.getRight(), visitorcontext);
            return;
        }
        node.accept(new AliasVisitorHelper(this, errors, visitorcontext));
        // The cast expects every non-compound query node reaching this point to be a JoinSelect.
        JoinSelect joinselect = (JoinSelect)node;
        if(joinselect.getFrom() == null)
            return;
        TableRef2 tableref = anonymizeAlias(joinselect.getFrom());
        TableRef2 tableref2;
        // The chain advances through the replacement's join, which anonymizeAlias copies from the
        // original, so the walk continues along the same chain.
        for(JoinClause joinclause = tableref.getJoin(); joinclause != null; joinclause = tableref2.getJoin())
        {
            TableRef2 tableref1 = joinclause.getTable();
            tableref2 = anonymizeAlias(tableref1);
            // Only a changed table needs a new JoinClause, and replaceJoin returns the new head,
            // which is why tableref is reassigned.
            if(tableref1 != tableref2)
                tableref = ExprUtil.replaceJoin(tableref, joinclause, new JoinClause(joinclause.getJoinType(), tableref2, joinclause.getCondition(), joinclause.getUsing(), joinclause.getHint()));
        }

        // The rebuilt chain is stored only after every join has been processed.
        joinselect.setFrom(tableref);
    }

    // Gives aliased subqueries and table functions a prefixed alias.
    private TableRef2 anonymizeAlias(TableRef2 tableref)
    {
        // The copy keeps only name, new alias, join and subquery, passing null for the rest; for
        // example, alias "t" becomes "ANONYMOUSALIAS__t".
        if(tableref.isSubquery() && !StringUtil.isNullOrEmpty(tableref.getAlias()))
            tableref = new TableRef2(null, null, tableref.getName(), "ANONYMOUSALIAS__" + tableref.getAlias(), tableref.getJoin(), null, tableref.getSubquery(), null, null, null);
        if(tableref.isTableFunction() && !StringUtil.isNullOrEmpty(tableref.getAlias()))
            tableref = new TableRef2(null, null, tableref.getName(), "ANONYMOUSALIAS__" + tableref.getAlias(), tableref.getJoin(), tableref.getTableFunction(), null, null, null, null);
        return tableref;
    }
}
