/*
 * Plans a select against a search query: it decides which WHERE filters the query object can take,
 * turns search off when a count request shows more than 10000 matching rows, and adds partition
 * hints when push-down is off. initialize creates the HubspotSearchQuery, loads the main table's
 * columns and calls configureStatement, which walks the FROM tree through collectAssociation to
 * record associated tables and their definitions and to set the archived and search flags.
 * acceptsWhere and acceptsItem then push filters into the query, keep rejected expressions in
 * unsupportedConditions and update pushDownEnabled, and queryExceedsRowLimit caches its count in
 * largeResultSet. completePlan reads those fields, so it reflects only the accept calls made
 * before it; when push-down is off it adds join and unsupported conditions, id filter hints and
 * vertical splits sized to MaxUrlLength.
 */
package MelnoRa;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.Hashtable;

public class PaginatedQuery extends BaseTableHandler {
    /**
     * Becomes true once any collected table's definition has other:isObjectsApiTable set, and is
     * never cleared afterwards.
     */
    private boolean isObjectsApiTable;
    private boolean archived;
    /**
     * Starts true; configureStatement can only lower it, while acceptsWhere copies the query's
     * search flag into it and acceptsItem or a failure can turn it off.
     */
    private boolean pushDownEnabled = true;
    private boolean hasNestedAssociations;
    private final TableDefinitionMap tableMap = new TableDefinitionMap();
    private final ArrayList<TableRef2> associatedTables = new ArrayList<>();
    private final ArrayList<Expression2> unsupportedConditions = new ArrayList<>();
    /**
     * Set from MaxUrlLength in completePlan before any split is sized; 0 until then.
     */
    private int maxUrlLength;
    /**
     * null until queryExceedsRowLimit gets a count result; after that it holds the cached answer.
     */
    private Boolean largeResultSet = null;
    /**
     * Non-null only after acceptsWhere rejected a WHERE on an association record; acceptsItem then
     * decides by these nodes alone.
     */
    private ArrayList<ClauseNode> unappliedAssociationFilters;

    @Override
    public void initialize() {
        try {
            query = new HubspotSearchQuery();
            // The main table's columns are added here, which is why collectAssociation adds
            // columns only for tables that are not the main one.
            columnCatalog.addColumns(FilterUtils.getColumns(connection, connection.getCatalog(), connection.getSchema(), context.getQueryConfig().getStatement().getTableName()));
            configureStatement(query, true);
            ((HubspotSearchQuery) query).setObjectName(AssociationsTable.stripAssociationPrefix(((HubspotSearchQuery) query).getObjectName()));
            ((HubspotSearchQuery) query).setExpandAssociations(((ConnectionSettings) connection).getBoolean("ExpandAssociations", false));
        }
        catch (ActionException e) {
            // Failures are kept in error instead of thrown.
            error = e;
        }
    }

    public void configureStatement(QueryBase target, boolean collectTables) throws ActionException {
        Node statement = context.getQueryConfig().getStatement();
        String archivedFilter = FilterUtils.getFilterValue((Expression) statement.getWhere(), "Archived");
        // Only initialize walks the FROM tree; the count query passes false so associatedTables
        // and tableMap are not filled twice.
        if (collectTables) {
            collectAssociation(statement.getFrom(), true);
        }
        TableDefinition tableDef = FilterUtils.getTableDefinition(connection, connection.getCatalog(), connection.getSchema(), statement.getTableName(), true, true);
        target.setColumns(columnCatalog);
        target.setTableDefinition(tableDef);
        ((HubspotSearchQuery) target).setNestedJoins(hasNestedAssociations);
        // An Archived value in the WHERE is used first, then the connection's Archived property,
        // then false.
        archived = StringUtil.toBoolean(archivedFilter, StringUtil.toBoolean(connection.getProperty("Archived"), false));
        ((HubspotSearchQuery) target).setArchived(archived);
        // ANDed into the current flag, so a later configureStatement call never turns push-down
        // back on.
        pushDownEnabled = pushDownEnabled && isDirectQueryEligible(isObjectsApiTable, archived, context.getQueryConfig());
        ((HubspotSearchQuery) target).setSearchEnabled(pushDownEnabled);
    }

    protected static boolean isDirectQueryEligible(boolean objectsApiTable, boolean archived, QueryConfig config) {
        // && binds tighter than ||, so this reads: objects-API table, not archived, and either a
        // WHERE or a non-empty ORDER BY. Example: no WHERE with two ORDER BY columns qualifies,
        // while no WHERE and a null ORDER BY does not.
        return objectsApiTable && !archived && (config.getStatement().getWhere() != null || config.getOrderBy() != null && config.getOrderBy().size() > 0);
    }

    /**
     * Recurses into a nested table's inner table, or into a join's target before handling the
     * current table, so for A JOIN B JOIN C associatedTables ends up C, B, A with the main table
     * last. Any nesting or join sets hasNestedAssociations; derived tables are neither looked up
     * nor recorded.
     */
    private void collectAssociation(TableRef2 table, boolean isMainTable) throws ActionException {
        TableRef2 joinedTable = null;
        TableDefinition tableDef = null;
        if (table.isNested()) {
            hasNestedAssociations = true;
            collectAssociation(table.getInner(), false);
        }
        else {
            if (table.hasJoin()) {
                hasNestedAssociations = true;
                joinedTable = table.getJoin().getTable();
                collectAssociation(joinedTable, false);
            }
            if (!table.isDerivedTable()) {
                tableDef = FilterUtils.getTableDefinition(connection, connection.getCatalog(), connection.getSchema(), table.getTableName(), true, true);
                if (!isObjectsApiTable) {
                    isObjectsApiTable = StringUtil.toBoolean(tableDef.getAttribute("other:isObjectsApiTable"), false);
                }
                tableMap.add(tableDef);
                if (!isMainTable) {
                    columnCatalog.addColumns(FilterUtils.getColumns(connection, connection.getCatalog(), connection.getSchema(), table.getTableName()));
                }
                associatedTables.add(table);
            }
        }
    }

    @Override
    protected boolean acceptsWhere(Expression where) {
        boolean accepted = false;
        try {
            // The count request comes last in this chain, so it is sent only when the cheaper
            // checks pass; a large result turns off both filters and search before the base class
            // judges the WHERE.
            if (!hasNestedAssociations && isObjectsApiTable && !archived && queryExceedsRowLimit()) {
                ((HubspotSearchQuery) query).setFiltersEnabled(false);
                ((HubspotSearchQuery) query).setSearchEnabled(false);
            }
            accepted = super.acceptsWhere(where);
            // Copying the query's search flag keeps pushDownEnabled in step with whatever the
            // WHERE check left on the query.
            pushDownEnabled = ((HubspotSearchQuery) query).isSearchEnabled();
            if (!accepted && AssociationsTable.isAssociationsRecord(((HubspotSearchQuery) query).getTable())) {
                // an association table takes Id together with Type: the filters the whole WHERE applied are taken one by one
                unappliedAssociationFilters = new ArrayList<>(query.nodes);
            }
        }
        catch (Exception e) {
            // Any failure, including one from the count request, rejects the WHERE and turns
            // push-down off.
            accepted = false;
            pushDownEnabled = false;
        }
        return accepted;
    }

    // Asks the service for the total count once and remembers whether it is above 10000 rows
    private boolean queryExceedsRowLimit() throws Exception {
        // Cached only once a count was fetched; when search is off or the query yields a single
        // result, false is returned uncached, so a later call builds the count query again.
        if (largeResultSet != null) {
            return largeResultSet;
        }
        HubspotSearchQuery countQuery = new HubspotSearchQuery();
        Node statement = context.getQueryConfig().getStatement();
        countQuery.setAction(Action.SELECT);
        countQuery.setTableName(statement.getTableName());
        countQuery.setStatement(statement);
        // Reuses configureStatement without collecting tables, then limits the request to one row
        // from cursor 0 because only the total is read.
        configureStatement(countQuery, false);
        countQuery.setMaxRows(1);
        countQuery.setCursor("0");
        countQuery.build();
        if (countQuery.isSearchEnabled() && !countQuery.singleResult) {
            String endpointUrl = countQuery.getUrl();
            String requestBody = countQuery.buildJson(context.getQueryConfig(), true);
            // Both values go through escapeQuotes before being placed inside the quoted EXEC
            // arguments.
            PropertyField[] rows = RowWriter.fetchRows("EXEC [hubspotv3].[GetTotalCountForQuery] EndpointUrl=\'" + escapeQuotes(endpointUrl) + "\', RequestBody = \'" + escapeQuotes(requestBody) + "\'", (ConnectionSettings) connection);
            // The send time is stored on the connection as a millisecond string.
            connection.setProperty("_timeSentLastRequest", System.currentTimeMillis() + "");
            // Strictly greater: a total of 10000 gives false and 10001 gives true; no rows gives
            // false, and toInt falls back to 0.
            largeResultSet = rows.length > 0 && StringUtil.toInt(rows[0].getValue("totalcount"), 0) > 10000;
            return largeResultSet;
        }
        return false;
    }

    // Doubles single quotes so the value stays inside its SQL string literal
    private static String escapeQuotes(String value) {
        // Example: a'b becomes a''b, and null stays null.
        return value == null ? null : value.replace("'", "''");
    }

    @Override
    protected boolean acceptsItem(ClauseNode item) {
        // Matched by expression identity: an item whose expression belongs to one of the stored
        // nodes is rejected, and every other item is accepted.
        if (unappliedAssociationFilters != null) {
            return unappliedAssociationFilters.stream().noneMatch(node -> node.getExpression() == item.getExpression());
        }
        boolean accepted = false;
        try {
            accepted = tryPushDownCondition(item);
            // A push-down accepted while search is on is checked against the row limit; above it,
            // search is turned off and the item is tried again, and if the retry fails its
            // expression is added to unsupportedConditions.
            if (accepted && pushDownEnabled && queryExceedsRowLimit()) {
                pushDownEnabled = false;
                ((HubspotSearchQuery) query).setSearchEnabled(false);
                accepted = tryPushDownCondition(item);
            }
        }
        catch (Exception e) {
            // Any failure, including from the count request, rejects the item.
            accepted = false;
        }
        return accepted;
    }

    private boolean tryPushDownCondition(ClauseNode item) throws ActionException {
        if (query.accepts(item)) {
            return true;
        }
        // Rejected Expression2 items are kept for completePlan to pass on as unsupported
        // conditions; other rejected expressions are not recorded.
        if (item.getExpression() instanceof Expression2) {
            unsupportedConditions.add((Expression2) item.getExpression());
        }
        return false;
    }

    @Override
    protected void completePlan(QueryNode plan) {
        TableRef2 table = null;
        // Read before applyVerticalSplits, which needs it through countFittingColumns; the default
        // is 2000 characters.
        maxUrlLength = ((ConnectionSettings) connection).getInt("MaxUrlLength", 2000);

        if (!pushDownEnabled) {
            for (int i = 0; i < associatedTables.size(); i++) {
                table = associatedTables.get(i);
                if (table.hasJoin()) {
                    // Each join's ON condition is added to the query; a failure for one join is
                    // ignored and the loop goes on.
                    try {
                        ((HubspotSearchQuery) query).addCondition(table.getJoin().getCondition(), 0, false, false, true);
                    }
                    catch (ActionException e) {
                    }
                }
            }
            // Partial support is declared when the query has a ToId value and at least one
            // association id.
            if (query != null && ((HubspotSearchQuery) query).getToIdValue() != null && ((HubspotSearchQuery) query).getAssociationIds().size() > 0) {
                setSupportLevel(SupportLevel.Partial);
            }

            for (int i = 0; i < unsupportedConditions.size(); i++) {
                ((HubspotSearchQuery) query).addUnsupportedCondition(unsupportedConditions.get(i));
            }

            if (query != null) {
                // Every id filter from createIdFilters becomes a plan hint under the same key.
                Hashtable hashtable = ((HubspotSearchQuery) query).createIdFilters();
                Enumeration keys = hashtable.keys();
                while (keys.hasMoreElements()) {
                    Object key = keys.nextElement();
                    putHint(key, hashtable.get(key));
                }
            }
            applyVerticalSplits();
        }
    }

    @Override
    protected Object getPartitionHint(TableRef2 table, String column) {
        // Only ThreadMessages partitioned on threadid, both compared case-insensitively, gets
        // Ultimate mode; every other pair gets None, and size stays -1 in both cases.
        int size = -1;
        PartitionHint.Mode mode = PartitionHint.Mode.None;
        if (StringUtil.equalsIgnoreCase(table.getTableName(), "ThreadMessages") && StringUtil.equalsIgnoreCase(column, "threadid")) {
            mode = PartitionHint.Mode.Ultimate;
        }
        return new PartitionHint(mode, size);
    }

    /**
     * Only objects-API tables, judged per table from tableMap, get a split; a split size of 0 or
     * -1 means no hint, and each hint also sets partial support.
     */
    private void applyVerticalSplits() {
        TableRef2 table = null;
        for (int i = 0; i < associatedTables.size(); i++) {
            table = associatedTables.get(i);
            if (!isObjectsApiTable(table.getTableName()) || pushDownEnabled) {
                continue;
            }
            int splitSize = countFittingColumns(table.getTableName());
            if (splitSize <= 0) {
                continue;
            }
            setPartitionHint(table, new PartitionHint(PartitionHint.Mode.Vertical, splitSize));
            setSupportLevel(SupportLevel.Partial);
        }
    }

    /**
     * Looks up the attribute for one table in tableMap, unlike the field of the same name, which
     * is true once any table had it; lookup errors give false.
     */
    private boolean isObjectsApiTable(String table) {
        try {
            return StringUtil.toBoolean(tableMap.getAttribute(table, "other:isObjectsApiTable"), false);
        }
        catch (Exception e) {
            return false;
        }
    }

    // Returns the index before the first optional column that overflows the URL, 0 if all fit, -1 without columns
    private int countFittingColumns(String table) {
        int fitCount = 0;
        ArrayList columns = ((HubspotSearchQuery) query).getColumnsFor(table);
        if (columns == null) {
            return -1;
        }
        ArrayList availableColumns = new ArrayList();
        ArrayList requiredColumns = collectColumnNames(table);
        // Optional columns are gathered under their other:internalname when it has a value;
        // required columns are left out because requiredColumns already counts them, and columns
        // without a definition count as optional.
        for (int i = 0; i < columns.size(); ++i) {
            boolean found;
            String columnName = (String) columns.get(i);
            ColumnDefinition2 propDef = null;
            found = true;
            try {
                propDef = EndpointBuilder.findProperty(this.columnCatalog, table, columnName);
                columnName = StringUtil.defaultIfEmpty(propDef.getAttribute("other:internalname"), columnName);
                found = !propDef.isRequired();
            }
            catch (ActionException e) {
                // unknown columns are still counted
            }
            if (!found) continue;
            availableColumns.add(columnName);
        }
        if (availableColumns.size() > 0) {
            // Longest names come first, so the count measures how many of the longest optional
            // columns fit.
            availableColumns.sort(new LengthDescendingComparator());
        }
        try {
            String requiredUrl = StringUtil.join(",", StringUtil.toArray(requiredColumns));
            // Example: maxUrlLength 2000, overhead plus required names of 1950, optional names of
            // 30, 20 and 10 characters: adding 31 gives 1981 and adding 21 gives 2002, which
            // reaches the limit at i = 1, so max(0, 1) = 1 is returned.
            int currentCount = requiredUrl.length() + this.measureUrlOverhead(table);
            for (int i = 0; i < availableColumns.size(); ++i) {
                String column = (String) availableColumns.get(i);
                currentCount += ("," + column).length();
                // Once a column overflows, the result is never below 1; when none does, fitCount
                // stays 0 and no split is made.
                if (currentCount >= this.maxUrlLength) {
                    return Math.max(i - 1, 1);
                }
            }
            return fitCount;
        }
        catch (ActionException e) {
            return 0;
        }
    }

    /**
     * Collects the lowercased names of required columns whose table matches tableName
     * case-insensitively; any failure gives null.
     */
    private ArrayList<String> collectColumnNames(String tableName) {
        try {
            ArrayList<String> columns = new ArrayList<>();
            for (ColumnDefinition2 column : columnCatalog.getColumns()) {
                if (!column.isRequired() || !StringUtil.equalsIgnoreCase(tableName, column.getTableName())) continue;
                columns.add(column.getName().toLowerCase());
            }
            return columns;
        }
        catch (Exception e) {
            return null;
        }
    }

    /**
     * Measures the select URL built with no extra parameters plus the &properties= suffix, the
     * fixed part every column list is appended to. When a cursor is set, a ten-character
     * placeholder reserves room for it; page size comes from PageSize with a default of 100. Any
     * failure gives -1.
     */
    private int measureUrlOverhead(String table) throws ActionException {
        try {
            TableDefinition tableDef = tableMap.get(table);
            String cursorValue = ((HubspotSearchQuery) query).getCursor();
            boolean useCustomBaseURL = StringUtil.parseBoolean(tableDef.getAttribute("other:useCustomBaseURL"), false);
            int pageSize = StringUtil.toInt(connection.getProperty("PageSize"), 100);
            String cursorPlaceholder = StringUtil.hasValue(cursorValue) ? "XXXXXXXXXX" : "";
            String url = EndpointBuilder.buildSelectUrl((HubspotSearchQuery) query, tableDef, new Hashtable<String, OperationParam>(), false, useCustomBaseURL, pageSize, cursorPlaceholder, archived, null, columnCatalog, ((HubspotSearchQuery) query).hasExtraFilters());
            return (url + "&properties=").length();
        }
        catch (Exception e) {
            return -1;
        }
    }

    /**
     * Orders strings longest first; equal lengths compare as 0, so ArrayList.sort, being stable,
     * keeps their original order.
     */
    class LengthDescendingComparator
            implements Comparator {
        public int compareLengthDescending(String first, String second) {
            if (first.length() > second.length()) {
                return -1;
            }
            if (first.length() < second.length()) {
                return 1;
            }
            return 0;
        }

        @Override
        public int compare(Object first, Object second) {
            return this.compareLengthDescending((String) first, (String) second);
        }
    }
}
