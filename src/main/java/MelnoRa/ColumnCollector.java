/*
 * Collects the columns of a result as a visitor: each visit turns a table reference, an expression
 * and a column definition into a Column and appends it to a ColumnList. Ordinals follow insertion
 * order. Pseudo-column handler expressions are left out when the definition is hidden, or when it
 * is flagged IsPseudoColumn and no filter loaded for its table lists it. An exception raised
 * during that check is stored for getException instead of being thrown. Strict mode supplies a
 * placeholder definition when none is given and lets markNotFound flag COLUMN_NOT_FOUND as
 * supported. setExtended and setCatalog take effect only for visits made after they are called.
 */
package MelnoRa;

import java.util.Hashtable;
import java.util.List;

class ColumnCollector implements ColumnVisitor {

    /**
     * Holds the most recent failure from the pseudo-column check; a later failure overwrites an
     * earlier one, and the visit that failed still adds its column because the skip flag stays
     * false.
     */
    private Exception exception;

    private ColumnList columns;

    private boolean extended = false;

    private boolean strict = false;

    /**
     * Filter lists keyed by upper-cased table name, created lazily by isHiddenColumn and kept for
     * the collector's lifetime, so each table's filters load at most once.
     */
    private Hashtable<String, List<Filter>> filterCache;

    /**
     * Passed to FilterUtils.loadFilters; it stays null unless setCatalog is called.
     */
    private String catalog;

    public ColumnCollector(boolean strict) {
        this.columns = new ColumnList();
        this.strict = strict;
    }

    public void setExtended(boolean extended) {
        this.extended = extended;
    }

    public void setCatalog(String catalog) {
        this.catalog = catalog;
    }

    @Override
    public void visit(QueryContext2 context, TableRef2 table, Expression2 expr, ColumnDefinition2 columnDef) {

        if (this.strict) {
            String tableName = (table != null ? table.getName() : "");
            String lookup = expr.getAlias();
            // In strict mode a missing definition is replaced by a placeholder that carries the
            // table name and uses the expression alias as its column name.
            if (columnDef == null) {
                columnDef = new ColumnDefinition2(-1, "", "", tableName, lookup, 12, 0, 2000, 0,
                        0, false, false, false, true, true, false, false, null, null, null);
            }
        }

        String tbl = columnDef.getTableName();
        String col = columnDef.getColumnName();

        // When a table reference is present, its table name replaces the definition's table name
        // for the column being built.
        if (table != null) {
            tbl = table.getTableName();
        }

        boolean isPseudoColumn = false;
        if (expr instanceof PseudoColumnHandler) {
            try {
                // Pseudo columns are skipped unless isHiddenColumn finds them; hidden columns are skipped too.
                if (StringUtil.toBoolean(columnDef.getProperty("IsPseudoColumn"), false) && !isHiddenColumn(tbl, col)) {
                    isPseudoColumn = true;
                } else if (columnDef.isHidden()) {
                    isPseudoColumn = true;
                }
            }
            catch (Exception ex) {
                exception = ex;
            }
        } else {
            // Ordinary expressions are listed under their display name, not under the definition's
            // column name.
            col = expr.getDisplayName();
        }

        if (isPseudoColumn == false) {
            // The ordinal is the current list size, so the first added column gets 0 and the next
            // 1; skipped pseudo columns take no ordinal.
            int ordinal = this.columns.size();

            Column column = createColumn(ordinal, columnDef, tbl, col);
            this.columns.add(column);
        }
    }

    @Override
    public void markNotFound(QueryContext2 context, TableRef2 table, Expression2 expr, ActionException ex, boolean[] supported) {
        // Outside strict mode the supported flag is left as the caller set it.
        if (strict == false) return;
        if (StringUtil.equalsIgnoreCase(ex.getCode(), "COLUMN_NOT_FOUND")) {
            // supported is an out-parameter, and only its first slot is set; the code is compared
            // ignoring case.
            supported[0] = true;
        }
    }

    public ColumnList getColumns() {
        return this.columns;
    }

    public Exception getException() {
        return this.exception;
    }

    private Column createColumn(int ordinal,
                                ColumnDefinition2 columnDef,
                                String tbl,
                                String col) {
        // Where the other branch copies isSearchable, isReadOnly and isWritable, the extended
        // branch passes true, false and false in those slots.
        if (this.extended) {
            return new Column(
                    ordinal,
                    columnDef.getCatalog(),
                    columnDef.getSchema(),
                    columnDef.getTableName(),
                    tbl,
                    col,
                    col,
                    columnDef.getDataType(),
                    columnDef.getTypeName(),
                    columnDef.getColumnSize(),
                    columnDef.getBufferLength(),
                    columnDef.getDecimalDigits(),
                    columnDef.getNumPrecRadix(),
                    columnDef.getNullable(),
                    columnDef.isHidden(),
                    true,
                    columnDef.isSigned(),
                    false,
                    false,
                    columnDef.getRemarks(),
                    columnDef.getDefaultValue(),
                    ColumnTypeMapper.map(columnDef));
        } else {
            return new Column(
                    ordinal,
                    columnDef.getCatalog(),
                    columnDef.getSchema(),
                    columnDef.getTableName(),
                    tbl,
                    col,
                    col,
                    columnDef.getDataType(),
                    columnDef.getTypeName(),
                    columnDef.getColumnSize(),
                    columnDef.getBufferLength(),
                    columnDef.getDecimalDigits(),
                    columnDef.getNumPrecRadix(),
                    columnDef.getNullable(),
                    columnDef.isHidden(),
                    columnDef.isSearchable(),
                    columnDef.isSigned(),
                    columnDef.isReadOnly(),
                    columnDef.isWritable(),
                    columnDef.getRemarks(),
                    columnDef.getDefaultValue(),
                    ColumnTypeMapper.map(columnDef));
        }
    }

    private boolean isHiddenColumn(String tableName, String columnName) throws Exception {
        if (this.filterCache == null) {
            this.filterCache = new Hashtable<String, List<Filter>>();
        }
        // Upper-casing the key lets "Contacts" and "CONTACTS" share one cache entry, and a null
        // table maps to ""; loadFilters still receives the name as given.
        String key = tableName != null ? tableName.toUpperCase() : "";
        List<Filter> filters;
        if (this.filterCache.containsKey(key)) {
            filters = this.filterCache.get(key);
        } else {
            filters = FilterUtils.loadFilters(this.catalog, tableName);
            this.filterCache.put(key, filters);
        }
        // A column counts as listed only if FilterUtils.containsColumn finds it among that table's
        // filters.
        if (FilterUtils.containsColumn(filters, columnName)) {
            return true;
        }
        return false;
    }
}
