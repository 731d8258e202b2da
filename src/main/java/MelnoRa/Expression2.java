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

    private String alias;

    public String getAlias() {
        return alias;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }

    /** The column label in a result: the alias, else the name, else the value. */
    public String getDisplayName() {
        return alias != null ? alias : getName() != null ? getName() : String.valueOf(getValue());
    }

    /** The table that qualifies the expression ("t" of "t.col"), or null. */
    public TableRef2 getTableRef() {
        return getTableName() == null ? null : new TableRef2(getTableName());
    }

    /** Whether the expression is known by its value (a literal) rather than by a name. */
    public boolean isValueBased() {
        return getName() == null;
    }

    /** Whether the expression declares its type. */
    public boolean isTyped() {
        return false;
    }

    /** A name as SQL: as it is when it is a plain word, else in brackets. */
    static String quote(String name) {
        return name == null || name.matches("[A-Za-z_][A-Za-z0-9_$]*") ? name : "[" + name.replace("]", "]]") + "]";
    }
}
