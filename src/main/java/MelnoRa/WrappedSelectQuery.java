package MelnoRa;

import java.util.function.Supplier;

/** SELECT * FROM (inner) with the inner query's columns: the query a plan rewrite puts around another. */
public class WrappedSelectQuery extends SelectQuery {
    public enum Mode { Immediate }

    private final SelectQuery inner;
    private final boolean buffered;
    private final Mode mode;

    public WrappedSelectQuery(SelectQuery inner, boolean buffered, Mode mode) {
        super(new TableRef2(null, null, inner.getTableName(), null, "TABLE", null, null, inner));
        this.inner = inner;
        this.buffered = buffered;
        this.mode = mode;
        expressions.add(new PseudoColumnHandler());
    }

    @Override
    public Supplier<SqlNode> getWrapper() {
        return () -> inner;
    }
}
