package MelnoRa;

/** The columns of the table a query reads, by ordinal. */
public interface Schema {
    ColumnDefinition2 get(int ordinal);
}
