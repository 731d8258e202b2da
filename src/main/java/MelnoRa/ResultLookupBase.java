package MelnoRa;

/** Finds the result column that an expression of a query names; parent is the lookup of an enclosing query. */
abstract class ResultLookupBase {
    protected final SchemaService schema;
    protected final Node node;
    protected final ResultLookupBase parent;

    protected ResultLookupBase(SchemaService schema, Node node, ResultLookupBase parent) {
        this.schema = schema;
        this.node = node;
        this.parent = parent;
    }

    public abstract Column findResult(Expression2 expression) throws Exception;
}
