/*
 * Turns a parsed query (projected columns, one sort key and a filter expression) into request URLs
 * and JSON bodies for a search service. acceptExpression walks the filter tree with
 * visitExpression, which puts applicable comparisons into `filters` and into the numbered filter
 * groups. Parts that can't be applied become clause nodes in `nodes`, and their columns are
 * registered. For associations records, EQUAL and IN comparisons are held in currentFilterGroup
 * and resolved by splitIdAndTypeFilters into from/to id values or filters. buildRequest, buildJson
 * and buildQueryParams then read this shared state, so acceptExpression must run before them.
 * setSort reads the sortable flag that acceptExpression narrows.
 */
package MelnoRa;

import java.sql.Types;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;

public class HubspotSearchQuery extends QueryBase {
    /**
     * Maps a lowercased table name to the lowercased column names registered for it, with no
     * duplicates; filled by registerProperty and read by getColumnsFor.
     */
    private final Hashtable<String,ArrayList<String>> allObjectColumns  = new Hashtable<String,ArrayList<String>>();
    /**
     * Each inner list is one filter group; buildJson writes filter j of group i under
     * filterGroups[i]/filters[j], and canAddToGroup limits the groups to indices 0 to 2 with at
     * most three filters each.
     */
    private final ArrayList<ArrayList<Comparison>> filterGroups  = new ArrayList();
    /**
     * Counts the sort specs that passed setSort's checks; only the first one is kept.
     */
    private int sortCount = 0;

    protected boolean is_association_lookup = false;
    private boolean sortable = true;
    private boolean restrict_thread_address;
    private boolean skip_filter_calculation;
    private boolean use_default_filters = true;
    private SortSpec orderBy;
    protected boolean single_record_lookup;
    /**
     * Value of the most recent EQUAL comparison on an id column, as seen by acceptFilter; used to
     * detect single record lookups.
     */
    private String associationKey;
    private boolean hasExtraFilters = false;
    private boolean addLimit = true;
    /**
     * Paging cursor taken from a threadid filter rather than sent as a filter.
     */
    private String after;

    protected boolean useCustomAssociations = false;
    /**
     * EQUAL and IN comparisons collected in custom-association mode; splitIdAndTypeFilters removes
     * the ones it consumes and turns the rest into clause nodes.
     */
    private final ArrayList<Comparison> currentFilterGroup = new ArrayList();
    /**
     * Association names looked up by associationTableName, keyed by the built
     * "<object>_to_<type>_..." names.
     */
    private Hashtable names = new Hashtable();
    /**
     * Maps an id to a display name for getDisplayName; replaced from the table's
     * customAssociationMaps attribute in acceptExpression.
     */
    private Hashtable customNameMap = new Hashtable();
    protected boolean useJsonPath = false;

    protected boolean isAssociationNode;

    /**
     * Set by splitIdAndTypeFilters: a single value when an EQUAL filter is consumed, or the IN
     * comparison itself, which createIdFilters turns into a partition hint.
     */
    private String fromIdValue;
    private String toIdValue;
    private Comparison fromIdFilter;
    private Comparison toIdFilter;
    private boolean hasPendingFilter = false;

    public HubspotSearchQuery() {
    }

    @Override
    public String buildRequest() throws ActionException {
        // The base URL choice falls back to false when the table lacks the attribute.
        boolean useCustomBaseURL = StringUtil.toBoolean(tableDef.getAttribute("other:useCustomBaseURL"), false);
        // Association lookups take precedence over the action; the other branches are picked by
        // action alone.
        if (is_association_lookup) {
            return EndpointBuilder.associationsUrl(this, useCustomBaseURL, tableDef, action, isAssociationNode, hasExtraFilters);
        } else if (this.action == Action.UPDATE)
            return EndpointBuilder.updateUrl(tableDef, filters, useCustomBaseURL, hasExtraFilters);
        else if (this.action == Action.SELECT){
            // Must run before selectUrl, because it may shorten idList and switch useJsonPath,
            // which changes the select paths.
            evaluateBatchRead();
            return EndpointBuilder.selectUrl(this, useCustomBaseURL, hasExtraFilters);
        }
        else if (this.action == Action.INSERT)
            return EndpointBuilder.writeUrl(this, tableDef, filters, Action.INSERT, useCustomBaseURL, isAssociationNode, hasExtraFilters);
        else if (this.action == Action.DELETE)
            return EndpointBuilder.writeUrl(this, tableDef, filters, Action.DELETE, useCustomBaseURL, isAssociationNode, hasExtraFilters);
        
        // Any other action ends here with an error.
        throw EmptyExtension.error("500", "Operation is not supported.");
    }

    /** determine whether batchRead should be used (only for associations table). */
    protected void evaluateBatchRead() {
        // Only for associations records whose idList starts with the base URL; the list is cut at
        // the first "|", so "X|Y" becomes "X", and getSelectPaths then returns "/json".
        if (AssociationsTable.isAssociationsRecord(tableDef) && StringUtil.startsWith(idList, EndpointBuilder.baseUrl(true, false), true)) {
            idList = StringUtil.split(idList, "|")[0];
            useJsonPath = true;
        }
    }

    @Override
    public void setProperties(NodeList<Expression2> properties) throws ActionException {
        // When the table sets supportsProjection to false, the properties are not passed on to the
        // superclass.
        if (StringUtil.toBoolean(tableDef.getAttribute("other:supportsProjection"), true))
            super.setProperties(properties);
    }

    /** {@inheritDoc} */
    @Override
    public boolean addProperty(Expression2 expr2) {
        // Always accepts; the column is recorded in allObjectColumns instead of being checked.
        this.registerProperty(expr2);
        return true;
    }

    /**
     * Registers the column of <code>expr</code> under its table name.
     * @param expr
     */
    public void registerProperty(Expression2 expr) {
        if (expr instanceof FunctionCall)
            this.registerAllProperties((FunctionCall) expr);
        else {
            // Both names are lowercased and the table falls back to objectName, so a column named
            // Email with no table under object Contacts is stored as "contacts" -> "email", and
            // getColumnsFor matches it case-insensitively.
            String column = expr.getName().toLowerCase();
            String table = StringUtil.valueOr(expr.getTableName(), objectName).toLowerCase();

            if (allObjectColumns.containsKey(table)) {
                ArrayList allColumns = allObjectColumns.get(table);
                if (!allColumns.contains(column))
                    allColumns.add(column);
            } else {
                ArrayList allColumns = new ArrayList();
                allColumns.add(column);
                allObjectColumns.put(table, allColumns);
            }
        }
    }

    /**
     * Registers all column subexpressions of <code>func</code>. Nested function calls are explored recursively.
     * @param func
     */
    private void registerAllProperties(FunctionCall func) {
        // Arguments that are not Expression2 are skipped; nested calls recurse until only column
        // expressions are left.
        for (Expression expr: func.getArguments())
            // scan only column expressions and subfunction calls
            if (expr instanceof Expression2) {
                Expression2 column = (Expression2) expr;

                if (column instanceof FunctionCall)
                    this.registerAllProperties((FunctionCall) column);
                else
                    this.registerProperty(column);
            }
    }

    /**
     * Adds <code>sort</code> to the query. Only a single sort property is accepted.
     * @param sort the sort specification to add
     * @return the status of function execution
     */
    @Override
    public boolean setSort(SortSpec sort) throws ActionException {
        // Three checks must pass: the sortable flag, the table's supportsSorting attribute and the
        // sort column's supportsSorting option, with the last two treated as true when unset.
        if (sortable && StringUtil.toBoolean(tableDef.getAttribute("other:supportsSorting"), true) && StringUtil.toBoolean(CRM_OBJECT_PROPERTIES.get(sort.getField()).getOption("other:supportsSorting"), true)) {
            // The counter grows before the check, so a second accepted spec returns false and the
            // first orderBy stays.
            this.sortCount += 1;

            if (this.sortCount > 1)
                return false;
            else {
                // A clone is stored rather than the caller's instance.
                this.orderBy = (SortSpec) sort.clone();
                return true;
            }
        } else
            return false;
    }

    @Override
    public void prepare() throws ActionException {
        // Distinct is forced on before the superclass prepares the query.
        super.setDistinct(true);
        super.prepare();
    }

    @Override
    public void formatValue(OperationParam filter) throws ActionException {
        String value = filter.getValue();
        int type = filter.getProperty().getType();

        // Only non-null DATE and TIMESTAMP values are reparsed and rewritten with the pattern
        // below; everything else is set back unchanged.
        if (value != null && (type == Types.DATE || type == Types.TIMESTAMP)) {
            value = DateTimeUtils.parse(value, type == Types.DATE, true).format("yyyy-MM-dd'T'HH:mm:ss.fffZ");
        }

        filter.setValue(value);
    }

    /**
     * Collects the filter criteria of <code>expr</code> into filter groups; criteria that cannot be applied are added as
     * clause nodes.
     *
     * @param expr the filter expression
     * @param params
     * @param realExpr
     * @return true if no clause nodes remain
     */
    @Override
    public boolean acceptExpression(Expression expr, ArrayList<OperationParam> params, boolean realExpr) throws ActionException {
        // Must be set before visiting, because visitExpression diverts EQUAL and IN comparisons
        // into currentFilterGroup when it is on.
        this.setUseCustomAssociations(AssociationsTable.isAssociationsRecord(tableDef));
        // Filters are only applied when filter calculation isn't skipped and default filters are
        // on; otherwise each comparison becomes a clause node. The visit starts at group 0 with
        // grouping and column extraction enabled.
        boolean fullyApplied = this.visitExpression(expr, 0, !this.skip_filter_calculation && this.use_default_filters, true, true);

        // The split runs after the whole tree is visited, so every association comparison is
        // available to pair id with type.
        if (this.useCustomAssociations) {
            Hashtable map = HubspotPropertyWriter.parseMap(tableDef.getAttribute("customAssociationMaps"));
            this.setCustomNameMap(map);
            this.splitIdAndTypeFilters();
        }

        // A single record lookup needs an id EQUAL value and exactly one group holding one filter;
        // for Id = '5' alone, the comparison forms group 0 and associationKey is "5", so this is
        // true.
        this.single_record_lookup = !StringUtil.isBlank(associationKey) && this.filterGroups.size() == 1 && this.filterGroups.get(0).size() == 1;

        // single record lookups are not sorted
        this.sortable = this.sortable && fullyApplied && !this.single_record_lookup;
        return this.nodes.size() == 0;
    }

    /**
     * Collects and re-arranges filter criteria of <code>expr</code> into filter groups. A group holds at most three
     * filters. The operands of an <code>OR</code>-conjunction start new groups.
     * @param expr the expression
     * @param filterGroupCount the index of the currently active filter group
     * @param realExpr flag if filters of <code>expr</code> may be applied
     * @param aggregable flag if filters of <code>expr</code> may be added to a filter group
     * @param extractColumns flag if unapplied parts of <code>expr</code> are registered as clause nodes and columns
     * @return the status of function execution
     */
    public boolean visitExpression(Expression expr, int filterGroupCount, boolean realExpr, boolean aggregable, boolean extractColumns) throws ActionException {
        if (expr instanceof AndCondition) {
            AndCondition condition = (AndCondition) expr;
            LogicOp logicOp = condition.getOp();
            boolean fullyApplied = false;

            // Each operand of OR starts at the current group count, so it opens a new group: for A
            // OR B with no groups yet, A lands in group 0, then B is visited with index 1 and
            // lands in group 1. This first pass doesn't extract columns, so it adds no clause
            // nodes.
            if (logicOp == LogicOp.Or) {
                boolean left = this.visitExpression(condition.getLeft(), this.filterGroups.size(), realExpr, aggregable, false);
                boolean right = this.visitExpression(condition.getRight(), this.filterGroups.size(), realExpr, aggregable, false);

                fullyApplied = left && right;

                // The second pass has grouping off, so applied filters aren't added twice. When
                // either side failed, realExpr is false here, so every comparison below is
                // registered as a clause node with its columns.
                if (extractColumns) {
                    this.visitExpression(condition.getLeft(), this.filterGroups.size(), fullyApplied && realExpr, false, true);
                    this.visitExpression(condition.getRight(), this.filterGroups.size(), fullyApplied && realExpr, false, true);
                }
            } else if (logicOp == LogicOp.And) {
                // Operands of AND share the current group index. An OR operand is visited with
                // realExpr false, so in A AND (B OR C) only A is applied and the OR ends as a
                // clause node.
                boolean rightOr = condition.getRight() instanceof AndCondition && ((AndCondition) condition.getRight()).getOp() == LogicOp.Or;
                boolean leftOr = condition.getLeft() instanceof AndCondition && ((AndCondition) condition.getLeft()).getOp() == LogicOp.Or;
                boolean left = this.visitExpression(condition.getLeft(), filterGroupCount, !leftOr && realExpr, aggregable, extractColumns);
                boolean right = this.visitExpression(condition.getRight(), filterGroupCount, !rightOr && realExpr, aggregable, extractColumns);

                fullyApplied = left && right;
            }

            // Conditions that aren't fully applied fall through to the final clause node, which
            // holds the whole condition.
            if (fullyApplied)
                return true;
        } else if (expr instanceof Comparison) {
            Comparison comparison = (Comparison) expr;

            // Comparisons with a function call on the left are never applied as filters.
            if (!(comparison.getLeft() instanceof FunctionCall)) {
                CompareOp operator = comparison.getOperator();
                FilterPair filter = new FilterPair();
                FilterPair value = new FilterPair();

                // In custom-association mode, EQUAL and IN count as applied here even when
                // realExpr is false; splitIdAndTypeFilters decides later what is actually
                // consumed.
                if (this.useCustomAssociations && (operator == CompareOp.EQUAL || operator == CompareOp.IN)) {
                    // extraction of Ids from Comparisons is carried out separately in splitIdAndTypeFilters()
                    this.currentFilterGroup.add(comparison);
                    return true;
                } else if (realExpr && operator != CompareOp.CUSTOM && QueryLogger.extract(comparison, filter, value, CRM_OBJECT_PROPERTIES, operator, "other:internalname")) {
                    boolean valid;

                    // filter group overflow check (only for aggregable filters)
                    if (!this.canAddToGroup(filterGroupCount) && aggregable) {
                        this.addNode(new ClauseNode(expr, JoinKind.Where), extractColumns);
                        this.registerReferences(comparison, extractColumns);

                        return false;
                    } else if (StringUtil.isEqual(filter.text, "threadid")) {
                        // the thread id value is kept as next page cursor
                        this.setNextPageAfter(value.text);
                        return true;
                    } else if (StringUtil.isEqual(filter.text, "Archived")) {
                        return true;
                    } else {
                        // applyFilter decides validity; a valid comparison joins the group only
                        // when grouping is on.
                        valid = this.applyFilter(operator, filter, value, false, comparison);

                        if (valid) {
                            if (aggregable)
                                this.addToGroup(comparison, filterGroupCount);
                        } else
                            this.registerReferences(comparison, extractColumns);

                        return valid;
                    }
                }
            }

            // Comparisons that weren't applied register their columns and then become a clause
            // node below.
            this.registerReferences(comparison, extractColumns);
        }

        this.addNode(new ClauseNode(expr, JoinKind.Where), extractColumns);
        return false;
    }

    /**
     * Splits the collected association filters into id and type filters. Consumed filters are removed, the remaining
     * ones are added as clause nodes.
     *
     * @throws ActionException
     */
    private void splitIdAndTypeFilters() throws ActionException {
        // The counters track how many id and type comparisons were seen; if either reaches two,
        // nothing is consumed and all of them become clause nodes.
        int idFilterSwitch = 0, typeFilterSwitch = 0;
        Comparison idEqualFilter = null, typeEqualFilter = null;
        Comparison idInFilter = null, typeInFilter = null;

        for (Comparison filters: this.currentFilterGroup) {
            FilterPair filter = new FilterPair();
            CompareOp operator = filters.getOperator();
            FilterPair value = new FilterPair();

            QueryLogger.extract(filters, filter, value, CRM_OBJECT_PROPERTIES, operator, "other:internalname");

            // Only comparisons with a column pair on the left are examined; the rest stay in the
            // list and become clause nodes.
            if (filters.getLeft() instanceof ColumnPair) {
                String left = filter.column.getName();
                ColumnDefinition2 column = CRM_OBJECT_PROPERTIES.get(left);

                // Without association-node mode the id column is the one named "id"; with it, it
                // is the column whose insertXPath is "/from/id". && binds before ||.
                if (!this.isAssociationNode && StringUtil.isEqual(column.getName(), "id") || this.isAssociationNode && StringUtil.isEqual(column.getOption("other:insertXPath"), "/from/id")) {
                    // IN is recorded only with a list on the right, but an IN without one still
                    // counts toward the switch.
                    if (operator == CompareOp.IN && filters.getRight() instanceof ListValue)
                        idInFilter = filters;
                    else if (operator == CompareOp.EQUAL)
                        idEqualFilter = filters;
                    idFilterSwitch += 1;
                } else if (!this.isAssociationNode && StringUtil.isEqual(column.getName(), "Type")) {
                    if (operator == CompareOp.IN && filters.getRight() instanceof ListValue)
                        typeInFilter = filters;
                    else if (operator == CompareOp.EQUAL)
                        typeEqualFilter = filters;
                    typeFilterSwitch += 1;
                }

                // Every examined comparison is also stored in filters under its lowercased column
                // name, with later ones overwriting earlier ones; buildQueryParams reads the
                // "type" entry from here.
                this.filters.put(filter.column.getName().toLowerCase(), new OperationParam(filter.text, value.text, operator, filter.column));
            }
        }

        // only consider at most one id filter and one type filter
        if (idFilterSwitch <= 1 && typeFilterSwitch <= 1) {
            if (!this.isAssociationNode) {
                // A type EQUAL is always consumed, and its value is mapped through getDisplayName.
                if (typeEqualFilter != null) {
                    this.currentFilterGroup.remove(typeEqualFilter);
                    this.toIdValue = this.getFilterValue(typeEqualFilter, true);
                }

                // An id EQUAL is consumed only when there is also a type EQUAL or type IN. For Id
                // = '1' AND Type = 'contacts', both comparisons are removed, fromIdValue is "1"
                // and no clause node remains. IN filters stay in the list and are also kept as
                // fields.
                if (idEqualFilter != null && typeEqualFilter != null) {
                    this.currentFilterGroup.remove(idEqualFilter);
                    this.fromIdValue = this.getFilterValue(idEqualFilter, false);
                } else if (idEqualFilter != null && typeInFilter != null) {
                    this.currentFilterGroup.remove(idEqualFilter);
                    this.fromIdValue = this.getFilterValue(idEqualFilter, false);
                    this.toIdFilter = typeInFilter;
                } else if (idInFilter != null && typeEqualFilter != null)
                    this.fromIdFilter = idInFilter;
                else if (typeInFilter != null)
                    this.toIdValue = this.getFilterValue(typeInFilter, true);
            } else if (idEqualFilter != null) {
                // In association-node mode only id filters are handled: an EQUAL is consumed, and
                // an IN is kept and stored.
                this.currentFilterGroup.remove(idEqualFilter);
                this.fromIdValue = this.getFilterValue(idEqualFilter, false);
            } else if (idInFilter != null)
                this.fromIdFilter = idInFilter;
        }

        // add the remaining comparisons as separate clause nodes
        for (Comparison unconsumedExpr : this.currentFilterGroup)
            this.nodes.add(new ClauseNode(unconsumedExpr, JoinKind.Where));
    }

    /**
     * Determines if a filter can be added to the filter group at index <code>parentGroupSize</code>. A group holds at
     * most three filters; a new group may be started up to index 2.
     * @param parentGroupSize the filter group index
     * @return true if the filter can be added
     */
    private boolean canAddToGroup(int parentGroupSize) {
        // An index past the last group may start a new group only up to index 2; an existing group
        // takes up to three filters. With group sizes [3,1], index 0 is refused, 1 and 2 are
        // allowed and 3 is refused.
        if (parentGroupSize >= this.filterGroups.size())
            return parentGroupSize <= 2;
        else
            return this.filterGroups.get(parentGroupSize).size() < 3;
    }

    /**
     * Adds <code>comparison</code> to the filter group at index <code>filterGroupCount</code>, starting a new group if
     * that index does not exist yet.
     * @param comparison the filter
     * @param filterGroupCount the filter group index
     */
    private void addToGroup(Comparison comparison, int filterGroupCount) throws ActionException {
        // A new group is appended at the end, so its position is the current size even if
        // filterGroupCount is larger.
        if (filterGroupCount >= this.filterGroups.size()) {
            ArrayList filterGroup = new ArrayList();
            filterGroup.add(comparison);
            this.filterGroups.add(filterGroup);
        } else {
            ArrayList filterGroup = this.filterGroups.get(filterGroupCount);
            filterGroup.add(comparison);
        }
    }

    /** {@inheritDoc} */
    @Override
    public boolean acceptFilter(CompareOp op, FilterPair filter, FilterPair value, boolean projColumn) throws ActionException {
        // enumeration filters are not applied here
        if (StringUtil.isEqual("enumeration", filter.column.getOption("other:fieldType"))) {
            // Columns whose fieldType is enumeration are always rejected.
            return false;
        } else {
            boolean isPathParam = StringUtil.toBoolean(filter.column.getOption("other:isPathParameter"), false);
            boolean supportsUrlParameters = StringUtil.toBoolean(tableDef.getAttribute("other:supportsUrlParameters"), false);
            boolean isUrlParam = StringUtil.toBoolean(filter.column.getOption("other:isURLParameter"), false);

            // filters supported as path or url parameter
            if ((action == Action.UPDATE || action == Action.DELETE || action == Action.INSERT) && isPathParam || supportsUrlParameters && isUrlParam) {
                if (op == CompareOp.EQUAL) {
                    this.filters.put(filter.column.getName().toLowerCase(), new OperationParam(filter.text, value.text, op, filter.column));
                    return true;
                } else
                    return false;
            }

            // the property history is filtered only by property name
            else if (action == Action.SELECT && StringUtil.isEqual(this.tableDef.getAttribute("other:hubspottabletype"), "properties_history") && StringUtil.isEqual(filter.column.getName(), "PropertyName")) {
                if (op == CompareOp.EQUAL) {
                    this.filters.put(filter.column.getName().toLowerCase(), new OperationParam(filter.text, value.text, op, filter.column));
                    return true;
                } else if (op == CompareOp.IN) {
                    String values = StringUtil.join(",", value.values);
                    this.filters.put(filter.column.getName().toLowerCase(), new OperationParam(filter.text, values, op, filter.column));
                    return true;
                } else
                    return false;
            } else if ((!this.restrict_thread_address || StringUtil.isEqual(this.objectName, "Threads")) && StringUtil.toBoolean(filter.column.getOption("other:filterable"), false) && !this.skip_filter_calculation) {
                String operatorFilter = StringUtil.valueOr(filter.column.getOption("other:supportedoperators"), null);
                String operatorTable = StringUtil.valueOr(tableDef.getAttribute("other:supportedoperators"), null);
                boolean supportedByColumn = !StringUtil.isBlank(operatorFilter) && QueryLogger.supports(operatorFilter, op);
                boolean supportedByTable = !StringUtil.isBlank(operatorTable) && QueryLogger.supports(operatorTable, op);
                // A column's own operator list takes precedence over the table's. The table's list
                // is consulted only when the column's is blank, and with both blank nothing is
                // supported. If the column lists only EQUAL, BIGGER is refused even when the table
                // allows it.
                boolean supported = supportedByColumn || StringUtil.isBlank(operatorFilter) && supportedByTable;

                if (supported)
                    this.filters.put(filter.column.getName().toLowerCase(), new OperationParam(filter.text, value.text, op, filter.column));

                // keep track of single-record lookups
                if (filter.column.isIdColumn() && op == CompareOp.EQUAL)
                    this.associationKey = value.text;

                return supported;
            }
        }
        // Reached when none of the branches match.
        return false;
    }

    /**
     * Registers the columns referenced by <code>comparison</code>.
     * @param comparison the filter
     */
    private void registerReferences(Comparison comparison, boolean extractColumns) {
        // Columns are registered only in the extracting pass, from each side that is an
        // Expression2.
        if (extractColumns) {
            if (comparison.getLeft() instanceof Expression2)
                this.registerProperty((Expression2) comparison.getLeft());

            if (comparison.getRight() instanceof Expression2)
                this.registerProperty((Expression2) comparison.getRight());
        }
    }

    private void addNode(ClauseNode node, boolean extractColumns) {
        // The non-extracting first pass over OR operands adds no clause nodes.
        if (extractColumns)
            this.nodes.add(node);
    }

    protected Hashtable<Object, PartitionHint> createIdFilters() {
        Hashtable<Object, PartitionHint> ids = new Hashtable();

        // Hints are made only for associations records, keyed by the IN comparisons kept by
        // splitIdAndTypeFilters.
        if (AssociationsTable.isAssociationsRecord(this.tableDef)) {
            if (this.fromIdFilter != null)
                ids.put(this.fromIdFilter, new PartitionHint(PartitionHint.Mode.Ultimate, -1));
            if (this.toIdFilter != null)
                ids.put(this.toIdFilter, new PartitionHint(PartitionHint.Mode.Ultimate, -1));
        }

        return ids;
    }

    public void setUseDefaultFilters(boolean useDefaultFilters) {
        this.use_default_filters = useDefaultFilters;
    }

    public ArrayList<String> getColumnsFor(String objectName) {
        // Lowercased to match registerProperty's keys; null when nothing is registered for the
        // object.
        objectName = objectName.toLowerCase();
        return this.allObjectColumns.containsKey(objectName) ? this.allObjectColumns.get(objectName) : null;
    }

    public String buildQueryParams() throws ActionException {
        JsonBuilder paramBuilder = new JsonBuilder();

        // Association bodies put each filter into inputs[0] in sorted key order. The type is then
        // written last, over any type addInputParam set. Outside association-node mode, filters
        // must contain a "type" entry.
        if (AssociationsTable.isAssociationsRecord(this.tableDef)) {
            for (String key: this.getPropertyNames(this.filters))
                this.addInputParam(paramBuilder, key, this.filters.get(key).getValue(), this.filters.get(key).getProperty().getOption("other:insertXPath"), 0);
            String filter = StringUtil.normalizeType(this.isAssociationNode ? tableDef.getAttribute("other:associations") : this.filters.get("type").getValue());
            filter = this.associationTableName(this.tableDef, filter, this.getDisplayName(filter));
            paramBuilder.put("/json/inputs[0]/type", filter, JsonValueType.DEFAULT);
        } else {
            // For CustomObjectAssociations, path parameter columns are left out of the body.
            boolean isCustomObject = StringUtil.isEqual("CustomObjectAssociations", this.objectName);
            String objectPath = this.tableDef.getAttribute("other:insertXPath");

            for (String key: this.getPropertyNames(this.filters)) {
                OperationParam filter = this.filters.get(key);
                ColumnDefinition2 column = filter.getProperty();
                if (!isCustomObject || !StringUtil.toBoolean(column.getOption("other:isPathParameter"), false)) {
                    // auto-cast values which are entered in the wrong type
                    int type = column.getType();
                    String value = filter.getValue();
                    JsonValueType paramType;
                    // Blank values are sent as an empty string.
                    if (StringUtil.isBlank(value)) {
                        value = "";
                        paramType = JsonValueType.DEFAULT;
                    } else if (!StringUtil.isBlank(column.getOption("other:aggregate")))
                        paramType = JsonValueType.AGGREGATE;
                    // convert datetime values into milliseconds
                    else if (type == Types.TIMESTAMP || type == Types.TIME) {
                        // TIMESTAMP and TIME values become epoch milliseconds as text.
                        value = DateTimeUtils.parse(value).toMillis() + "";
                        paramType = JsonValueType.DEFAULT;
                    } else if (type == Types.DATE) {
                        // DATE values are cut to the day, then sent as milliseconds of midnight
                        // UTC.
                        String date = DateTimeUtils.parse(value).formatDate("yyyy-MM-dd", true);
                        value = StringUtil.toStringValue(DateTimeUtils.parse(date + "T00:00:00+00:00").toMillis());
                        paramType = JsonValueType.DEFAULT;
                    } else if (StringUtil.toBoolean(column.getOption("other:isaggregate"), false))
                        paramType = JsonValueType.AGGREGATE;
                    else
                        paramType = JsonValueType.DEFAULT;

                    // The internal name falls back to the key, and UPDATE prefers updateName. For
                    // "a.b.c", custom objects keep "c" and others use "a/b/c", appended to the
                    // table's insertXPath.
                    String internalName = StringUtil.valueOr(column.getOption("other:internalname"), key);
                    if (this.action == Action.UPDATE)
                        internalName = StringUtil.valueOr(column.getOption("other:updateName"), internalName);
                    internalName = isCustomObject ? internalName.substring(internalName.lastIndexOf(".") + 1) : StringUtil.replace(internalName, ".", "/");
                    paramBuilder.put(objectPath + internalName, value, paramType);
                }
            }
        }

        return paramBuilder.toString();
    }

    /**
     * Builds the search body from paging, the single sort, the filter groups and the row's
     * projected columns, in that order.
     */
    public String buildJson(Row row, boolean isCount) throws ActionException {
        JsonBuilder paramBuilder = new JsonBuilder();
        this.addPagingParams(paramBuilder, this.limit, this.idList);
        this.addSortParam(paramBuilder, this.orderBy);
        this.addFilterGroups(paramBuilder, this.filterGroups);
        this.addProperties(paramBuilder, row.getNode().getExpressions(), isCount);
        return paramBuilder.toString();
    }

    private void addPagingParams(JsonBuilder paramBuilder, int limit, String idFilterValue) throws ActionException {
        paramBuilder.put("/json/limit", limit + "", JsonValueType.PAGING);
        // The cursor written here is idList, not the after field.
        paramBuilder.put("/json/after", idFilterValue + "", JsonValueType.PAGING);
    }

    private void addSortParam(JsonBuilder paramBuilder, SortSpec orderBy) throws ActionException {
        if (orderBy != null) {
            // Anything other than Asc is sent as DESCENDING.
            String direction = orderBy.getDirection() == SortDirection.Asc ? "ASCENDING" : "DESCENDING";
            ColumnDefinition2 column = CRM_OBJECT_PROPERTIES.get(orderBy.getField());
            paramBuilder.put("/json/sorts[0]", null, JsonValueType.CONTAINER);
            // The search property name is preferred over the internal name.
            paramBuilder.put("/json/sorts[0]/propertyName" , StringUtil.valueOr(column.getOption("other:searchpropertyname"), column.getOption("other:internalname")), JsonValueType.DEFAULT);
            paramBuilder.put("/json/sorts[0]/direction", direction, JsonValueType.DEFAULT);
        }
    }

    private void addFilterGroups(JsonBuilder paramBuilder, ArrayList<ArrayList<Comparison>> filterGroups) throws ActionException {
        // Both loops stop at the first null group or null filter.
        for (int i = 0; i < filterGroups.size() && filterGroups.get(i) != null; i++) {
            ArrayList<Comparison> filterGroup = filterGroups.get(i);

            for (int j = 0; j < filterGroup.size() && filterGroup.get(j) != null; j++)
                this.addFilter(paramBuilder, filterGroup.get(j), i, j);
        }
    }

    private void addFilter(JsonBuilder paramBuilder, Comparison comparison, int outerIndex, int innerIndex) throws ActionException {
        String columnName = comparison.getFieldName();
        Literal value;

        // With no field name, the literal is taken from the left side and the column name from the
        // fallback, for comparisons written as value-operator-column.
        if (StringUtil.isBlank(columnName)) {
            value = (Literal) comparison.getLeft();
            columnName = comparison.getFallbackName();
        } else
            value = (Literal) comparison.getRight();

        ColumnDefinition2 column = QueryLogger.findProperty(columnName, CRM_OBJECT_PROPERTIES);
        // Operators without a code, such as IN, are sent as an empty string.
        String operator = this.toOperatorCode(comparison.getOperator());
        String test = value.getValue();

        // Date and time values are sent as epoch milliseconds.
        if (column.getType() == Types.TIMESTAMP || column.getType() == Types.DATE || column.getType() == Types.TIME)
            test = StringUtil.toStringValue(DateTimeUtils.parse(test).toMillis());

        String columnValue = StringUtil.valueOr(column.getOption("other:searchpropertyname"), column.getOption("other:internalname"));

        paramBuilder.put("/json/filterGroups[" + outerIndex + "]/filters[" + innerIndex + "]/propertyName", columnValue, JsonValueType.DEFAULT);
        paramBuilder.put("/json/filterGroups[" + outerIndex + "]/filters[" + innerIndex + "]/operator", operator, JsonValueType.DEFAULT);
        paramBuilder.put("/json/filterGroups[" + outerIndex + "]/filters[" + innerIndex + "]/value" , test, JsonValueType.DEFAULT);
    }

    private void addProperties(JsonBuilder paramBuilder, NodeList<Expression2> projectColumns, boolean isCount) throws ActionException {
        // Count requests ask only for "id".
        if (isCount)
            paramBuilder.put("/json/properties[0]", "id", JsonValueType.DEFAULT);
        else {
            ArrayList uniqueProperties = new ArrayList();

            for (int i = 0; i < projectColumns.size(); i++) {
                String column = projectColumns.get(i).getName();

                // Duplicates are removed case-insensitively and "*" is skipped; the index is the
                // number written so far, so indices stay contiguous.
                if (!uniqueProperties.contains(column.toLowerCase()) && !column.equals("*")) {
                    ColumnDefinition2 columnDef = columns.getProperty(projectColumns.get(i).getName());
                    paramBuilder.put("/json/properties[" + uniqueProperties.size() + "]" , columnDef.getOption("other:internalname"), JsonValueType.DEFAULT);
                    uniqueProperties.add(column.toLowerCase());
                }
            }
        }
    }

    public void addInputParam(JsonBuilder paramBuilder, String key, String value, String option, int counter) throws ActionException {
        // The insertXPath option is checked before the key; keys matching no branch add nothing.
        if (StringUtil.isEqual(option, "/from/id"))
            paramBuilder.put("/json/inputs[" + counter + "]/from/id", value, JsonValueType.DEFAULT);
        else if (StringUtil.isEqual(option, "/to/id"))
            paramBuilder.put("/json/inputs[" + counter + "]/to/id", value, JsonValueType.DEFAULT);
        else if (StringUtil.isEqual(key, "type"))
            paramBuilder.put("/json/inputs[" + counter + "]/type", value, JsonValueType.DEFAULT);
        // the label of a v4 association
        else if (StringUtil.isEqual(key, "typeid"))
            paramBuilder.put("/json/inputs[" + counter + "]/types[0]/associationTypeId", value, JsonValueType.DEFAULT);
        else if (StringUtil.isEqual(key, "category"))
            paramBuilder.put("/json/inputs[" + counter + "]/types[0]/associationCategory", value, JsonValueType.DEFAULT);
    }

    protected SqlNode getNode() {
        return this.sqlNode;
    }

    protected String getIdList() {
        return this.idList;
    }

    protected int getLimit() {
        return this.limit;
    }

    protected boolean isThreadRestricted() {
        return this.restrict_thread_address;
    }

    /**
     * When set, buildRequest builds the associations URL whatever the action.
     */
    protected void setAssociationMode(boolean overwriteHashValue) {
        this.is_association_lookup = overwriteHashValue;
    }

    public boolean isSortable() {
        return this.sortable;
    }

    public void setSortable(boolean sortable) {
        this.sortable = sortable;
    }

    /**
     * When set, acceptFilter's general branch applies only to the Threads object.
     */
    public void setThreadRestricted(boolean restrict_threads) {
        this.restrict_thread_address = restrict_threads;
    }

    public void setAssociationNames(Hashtable names) {
        this.names = names;
    }

    public void setCustomNameMap(Hashtable customNameMap) {
        this.customNameMap = customNameMap;
    }

    public Hashtable getCustomNameMap() {
        return this.customNameMap;
    }

    public boolean isSingleResult() {
        return this.single_record_lookup;
    }

    public String getLastIdValue() {
        return this.associationKey;
    }

    protected TableDefinition getTable() {
        return this.tableDef;
    }

    /**
     * When set, acceptExpression applies no filters and acceptFilter's general branch is off.
     */
    public void setSkipFilters(boolean skip_filters) {
        this.skip_filter_calculation = skip_filters;
    }

    public boolean hasExtraFilters() {
        return this.hasExtraFilters;
    }

    public void setHasExtraFilters(boolean hasExtraFilters) {
        this.hasExtraFilters = hasExtraFilters;
    }

    public boolean isIncludeLimit() {
        return this.addLimit;
    }

    public void setIncludeLimit(boolean addLimit) {
        this.addLimit = addLimit;
    }

    public void setUseCustomAssociations(boolean useCustomAssociations) {
        this.useCustomAssociations = useCustomAssociations;
    }

    protected boolean is_custom_object() {
        return this.isAssociationNode;
    }

    /**
     * Turns on the association-node handling in splitIdAndTypeFilters, buildQueryParams and
     * associationTableName.
     */
    public void setCustomObjectMode(boolean customObjectQuery) {
        this.isAssociationNode = customObjectQuery;
    }

    protected boolean hasPendingFilter() {
        return this.hasPendingFilter;
    }

    protected void setHasPendingFilter(boolean hasSubQuery) {
        this.hasPendingFilter = hasSubQuery;
    }

    protected String getFromIdValue() {
        return this.fromIdValue;
    }

    protected String getToIdValue() {
        return this.toIdValue;
    }

    protected void setNextPageAfter(String lastIdValue) {
        this.after = lastIdValue;
    }

    protected String getNextPageAfter() {
        return after;
    }

    private String getFilterValue(Comparison filter, boolean isTypeValue) throws ActionException {
        FilterPair name = new FilterPair();
        FilterPair value = new FilterPair();

        // Extracted as IN, so a list comes back in value.values. A blank text means a list: IN
        // ('a','b') with "a" mapped to "A" gives "A,b" for a type value.
        QueryLogger.extract(filter, name, value, CRM_OBJECT_PROPERTIES, CompareOp.IN, "other:internalname");

        if (StringUtil.isBlank(value.text)) {
            if (isTypeValue) {
                List type = new ArrayList();

                for (String singleType: value.values)
                    type.add(this.getDisplayName(singleType));

                value.values = type;
            }

            return StringUtil.join(",", value.values);
        } else
            return isTypeValue ? this.getDisplayName(value.text) : value.text;
    }

    public String associationTableName(TableDefinition tableDef, String objectTypeId, String objectType) {
        // The object name comes from the objectType attribute, falling back to the table name.
        String objectName = tableDef.getAttribute("other:objectType").toLowerCase();
        objectName = StringUtil.isBlank(objectName) ? tableDef.getName().toLowerCase() : objectName;
        String prefix = objectName + "_to_" + objectType + "_";
        String assoName = prefix + objectTypeId;
        // Lookup order: names["<object>_to_<type>_<id>"], then in association-node mode
        // names["<object>_to_<type>_<object>"], else "<singular>_to_<type>". For object "deals",
        // type "contacts" and id "3", the first key is "deals_to_contacts_3".
        assoName = (this.names.size() > 0 && this.names.containsKey(assoName)) ?  (String) this.names.get(assoName) : (this.isAssociationNode && this.names.containsKey(prefix + objectName)) ? (String) this.names.get(prefix + objectName) : tableDef.getAttribute("other:objectTypeSingular").toLowerCase() + "_to_" + objectType;
        return assoName;
    }

    public String getDisplayName(String id) {
        // Ids without a custom name are returned unchanged.
        return StringUtil.valueOr((String) this.getCustomNameMap().get(id), id);
    }

    private String toOperatorCode(CompareOp operator) {
        if (operator == CompareOp.EQUAL)
            return "EQ";
        else if (operator == CompareOp.NOT_EQUAL)
            return "NEQ";
        else if (operator == CompareOp.BIGGER)
            return "GT";
        else if (operator == CompareOp.SMALLER)
            return "LT";
        else if (operator == CompareOp.BIGGER_EQUAL)
            return "GTE";
        else if (operator == CompareOp.SMALLER_EQUAL)
            return "LTE";
        else
            return "";
    }

    protected String[] getPropertyNames(Hashtable<String, OperationParam> filters) {
        // Keys are sorted because Hashtable enumeration order is unspecified, which keeps the
        // parameter order stable.
        String[] properties = new String[filters.size()];
        Enumeration keys = filters.keys();

        for (int i = 0; keys.hasMoreElements(); i++) {
            String property = (String) keys.nextElement();
            properties[i] = property;
        }

        return StringUtil.sorted(properties);
    }

    protected String[] getSelectPaths() {
        // useJsonPath is set by evaluateBatchRead; otherwise the table's comma-separated
        // selectXPaths are used.
        return this.useJsonPath ? new String[] {"/json"} : StringUtil.split(this.tableDef.getAttribute("other:selectXPaths"), ",");
    }
}
