/*
 * Holds a table's name, length, schema, columns, keys and values; columns and keys start as empty
 * arrays, not null.
 */
package MelnoRa;

final class TableDescriptor {

	public final String name;
	public final long length;

	public TableSchema schema;
	public ColumnInfo[] columns = new ColumnInfo[0];
	public ColumnInfo[] keys = new ColumnInfo[0];
	public Object[] values;

	public TableDescriptor(long length, String name) {
		this.length = length;
		this.name = name;
	}

}
