/*
 * Cursor over rows: tells whether rows exist, counts them, positions one.
 */
package MelnoRa;

interface RowCursor extends CursorBase {

	boolean hasRows();

	int size();

	RowCursor at(int row);

}
