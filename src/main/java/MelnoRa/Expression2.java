package MelnoRa;

/** A named value: a column, a literal or a function call. */
public abstract class Expression2 extends Expression {
    private final String tableName;
    private final String name;

    protected Expression2(String tableName, String name) {
        this.tableName = tableName;
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public String getTableName() {
        return tableName;
    }

    public Object getValue() {
        return null;
    }

    // added for parser
    private String alias;

    public String getAlias() {
        return alias;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }
}
