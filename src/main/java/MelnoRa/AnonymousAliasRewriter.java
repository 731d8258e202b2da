package MelnoRa;

import java.util.List;

final class AnonymousAliasRewriter extends Visitor
{

    public AnonymousAliasRewriter(Visitor visitor, List<Exception> list)
    {
        super(visitor, list);
    }

    @Override
    public void visit(Node node, VisitorContext visitorcontext)
        throws Exception
    {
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
        JoinSelect joinselect = (JoinSelect)node;
        if(joinselect.getFrom() == null)
            return;
        TableRef tableref = anonymizeAlias(joinselect.getFrom());
        TableRef tableref2;
        for(JoinClause joinclause = tableref.getJoin(); joinclause != null; joinclause = tableref2.getJoin())
        {
            TableRef tableref1 = joinclause.getTable();
            tableref2 = anonymizeAlias(tableref1);
            if(tableref1 != tableref2)
                tableref = ExprUtil.replaceJoin(tableref, joinclause, new JoinClause(joinclause.getJoinType(), tableref2, joinclause.getCondition(), joinclause.getUsing(), joinclause.getHint()));
        }

        joinselect.setFrom(tableref);
    }

    // Gives aliased subqueries and table functions a prefixed alias.
    private TableRef anonymizeAlias(TableRef tableref)
    {
        if(tableref.isSubquery() && !Keywords.isNullOrEmpty(tableref.getAlias()))
            tableref = new TableRef(null, null, tableref.getName(), "ANONYMOUSALIAS__" + tableref.getAlias(), tableref.getJoin(), null, tableref.getSubquery(), null, null, null);
        if(tableref.isTableFunction() && !Keywords.isNullOrEmpty(tableref.getAlias()))
            tableref = new TableRef(null, null, tableref.getName(), "ANONYMOUSALIAS__" + tableref.getAlias(), tableref.getJoin(), tableref.getTableFunction(), null, null, null, null);
        return tableref;
    }
}
