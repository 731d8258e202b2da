package MelnoRa;

/**
 * @extends AggregateRewriter
 */
class RowLimitAdjuster extends AggregateRewriter {
  /**
   * Creates the rewriter.
   * @param root - the selectVisitor instance
   */
  public RowLimitAdjuster(QueryVisitor root) {
    super(root);
  }

  /**
   * Adds the offset to the row limit when the query has no limit clause
   * @param root - the selectVisitor instance
   * @param ctxt - the execution context
   * @returns either a valid QuerySpec or null
   */
  @Override
  protected QuerySpec applyRowLimit(QueryVisitor root, ExecutionContext ctxt) throws Exception {
    SelectQuery query = (SelectQuery) super.applyRowLimit(root, ctxt);
    if (query == null) 
      return null;

    boolean isSimpleQuery = query.getFrom() != null && !query.getFrom().isDerivedTable() && root.getClause(JoinKind.Limit) == null;
    if (isSimpleQuery) {
      int limit = query.getLimit();
      int offset = query.getOffset();
      if (offset > -1 && limit > 0) {
        Integer newLimit = offset + limit;
        // replace [limit] with value from [offset] + [limit]
        Literal newLimitNode = new Literal(new Value(java.sql.Types.INTEGER, newLimit, null));
        ((SelectQuery) query.getWrapper().get()).setLimitNode(newLimitNode);
      }
    }
    return query;
  }
}
