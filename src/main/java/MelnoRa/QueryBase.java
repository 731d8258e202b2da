package MelnoRa;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Map;
import java.util.TreeMap;

public abstract class QueryBase {
    protected Action action = Action.SELECT;
    protected Hashtable<String, OperationParam> filters = new Hashtable<>();
    protected final ArrayList<ClauseNode> nodes = new ArrayList<>();
    protected String idList = "0";
    protected int limit = 100;
    protected String objectName;
    protected String tableName;
    protected SqlNode sqlNode;
    protected TableDefinition tableDef;
    protected TableDefinition table;
    protected PropertyCollection columns;
    protected final Map<String, ColumnDefinition2> CRM_OBJECT_PROPERTIES = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
    protected String url;
    public boolean singleResult;
    private boolean distinct;
    private boolean prepared;
    private boolean searchEnabled = true;
    private boolean filtersEnabled = true;
    private boolean directQuery;
    private boolean archived;
    private boolean strictMode = true;
    private boolean nestedJoins;
    private boolean associationsEnabled;
    private boolean expandAssociations;
    private boolean associationFlag;

    public abstract String buildRequest() throws ActionException;

    public void build() throws ActionException {
        prepare();
        url = buildRequest();
    }

    public void prepare() throws ActionException {
        if (prepared || sqlNode == null) {
            return;
        }
        prepared = true;
        setProperties(sqlNode.getExpressions());
        if (sqlNode.getWhere() != null && filtersEnabled) {
            acceptExpression(sqlNode.getWhere(), new ArrayList<>(), true);
        }
        // the keys of a DELETE ... WHERE <key> IN (...) are its rows
        if (action == Action.DELETE && sqlNode.getWhere() instanceof Comparison && ((Comparison) sqlNode.getWhere()).getOperator() == CompareOp.IN) {
            FilterPair key = new FilterPair();
            FilterPair value = new FilterPair();
            if (QueryLogger.extract((Comparison) sqlNode.getWhere(), key, value, CRM_OBJECT_PROPERTIES, CompareOp.IN, "other:internalname") && key.column.isIdColumn()) {
                filters.put(key.column.getName().toLowerCase(), new OperationParam(key.text, value.text, CompareOp.IN, key.column));
            }
        }
        // the values an INSERT or UPDATE writes are its filters (column = value), as the write URLs and bodies read them
        for (Expression2 e : action == Action.INSERT || action == Action.UPDATE ? sqlNode.getExpressions() : new ExpressionList<Expression2>()) {
            ColumnDefinition2 column = QueryLogger.findProperty(e.getName(), CRM_OBJECT_PROPERTIES);
            if (column == null) {
                throw new ActionException("500", "Column " + e.getName() + " was not found in " + tableName + ".");
            }
            if (e.getValue() instanceof Literal) {
                filters.put(column.getName().toLowerCase(), new OperationParam(StringUtil.defaultIfEmpty(column.getAttribute("other:internalname"), column.getName()), ((Literal) e.getValue()).getValue(), CompareOp.EQUAL, column));
            }
        }
        if (sqlNode.getOrderBy() != null) {
            for (SortSpec sort : sqlNode.getOrderBy()) {
                setSort(sort);
            }
        }
        singleResult = filters.size() == 1 && filters.values().iterator().next().getProperty().isIdColumn();
    }

    public void setProperties(NodeList<Expression2> properties) throws ActionException {
        if (properties != null) {
            for (Expression2 e : properties) {
                addProperty(e);
            }
        }
    }

    public boolean addProperty(Expression2 expr) throws ActionException {
        return true;
    }

    public boolean setSort(SortSpec sort) throws ActionException {
        return false;
    }

    public boolean accepts(ClauseNode item) throws ActionException {
        return acceptExpression(item.getExpression(), new ArrayList<>(), true);
    }

    public boolean acceptExpression(Expression expr, ArrayList<OperationParam> params, boolean realExpr) throws ActionException {
        if (expr instanceof AndCondition && ((AndCondition) expr).getOp() == LogicOp.And) {
            boolean left = acceptExpression(((AndCondition) expr).getLeft(), params, realExpr);
            return acceptExpression(((AndCondition) expr).getRight(), params, realExpr) && left;
        }
        if (expr instanceof Comparison) {
            Comparison c = (Comparison) expr;
            FilterPair key = new FilterPair();
            FilterPair value = new FilterPair();
            if (QueryLogger.extract(c, key, value, CRM_OBJECT_PROPERTIES, c.getOperator(), "other:internalname")
                    && applyFilter(c.getOperator(), key, value, false, expr)) {
                return true;
            }
        }
        nodes.add(new ClauseNode(expr, JoinKind.Where));
        return false;
    }

    /** Applies a filter; one the API does not take is kept as a clause node. */
    public boolean applyFilter(CompareOp op, FilterPair key, FilterPair value, boolean escape, Expression expr) throws ActionException {
        boolean applied = acceptFilter(op, key, value, escape);
        if (!applied) {
            nodes.add(new ClauseNode(expr, JoinKind.Where));
        }
        return applied;
    }

    public boolean acceptFilter(CompareOp op, FilterPair key, FilterPair value, boolean escape) throws ActionException {
        filters.put(key.column.getName().toLowerCase(), new OperationParam(key.text, value.text, op, key.column));
        return true;
    }

    public void formatValue(OperationParam filter) throws ActionException {
    }

    public void addCondition(Expression expr, int group, boolean realExpr, boolean aggregable, boolean extract) throws ActionException {
        acceptExpression(expr, new ArrayList<>(), realExpr);
    }

    public void addUnsupportedCondition(Expression expr) {
        nodes.add(new ClauseNode(expr, JoinKind.Where));
    }

    public static String buildQuery(Hashtable<String, OperationParam> filters, String[] template, boolean encode, boolean keep) {
        return buildQuery(filters, template, encode, keep, false, false);
    }

    public static String buildQuery(Hashtable<String, OperationParam> filters, String[] template, boolean encode, boolean keep, boolean strip, boolean consume) {
        String out = template[0];
        for (String key : new ArrayList<>(filters.keySet())) {
            String mark = "{" + key.toLowerCase() + "}";
            int at = out.toLowerCase().indexOf(mark);
            if (at < 0) {
                continue;
            }
            String v = filters.get(key).getValue();
            out = out.substring(0, at) + (encode ? StringUtil.urlEncode(v) : v) + out.substring(at + mark.length());
            if (consume) {
                filters.remove(key);
            }
        }
        return out;
    }

    public static String formatUrl(Hashtable<String, OperationParam> filters, String[] template, boolean encode) {
        return buildQuery(filters, template, encode, false);
    }

    public String getUrl() {
        return url;
    }

    public Hashtable<String, OperationParam> getFilters() {
        return filters;
    }

    public SqlNode getSqlNode() {
        return sqlNode;
    }

    public PropertyCollection getColumns() {
        return columns;
    }

    public void setColumns(PropertyCollection columns) {
        this.columns = columns;
        CRM_OBJECT_PROPERTIES.clear();
        for (int i = 0; columns != null && i < columns.getCount(); i++) {
            CRM_OBJECT_PROPERTIES.put(columns.get(i).getName(), columns.get(i));
        }
    }

    public void setAction(Action action) {
        this.action = action;
    }

    public void setTableName(String tableName) {
        this.tableName = tableName;
        this.objectName = tableName;
    }

    public void setTableDefinition(TableDefinition tableDef) {
        this.tableDef = tableDef;
        this.table = tableDef;
        if (tableName == null && tableDef != null) {
            setTableName(tableDef.getName());
        }
    }

    public void setStatement(Node statement) {
        this.sqlNode = (SqlNode) statement;
        this.prepared = false;
    }

    public String getObjectName() {
        return objectName;
    }

    public void setObjectName(String objectName) {
        this.objectName = objectName;
    }

    public void setDistinct(boolean distinct) {
        this.distinct = distinct;
    }

    public void setMaxRows(int limit) {
        this.limit = limit;
    }

    public void setCursor(String cursor) {
        this.idList = cursor;
    }

    public String getCursor() {
        return idList;
    }

    public String getAfter() {
        return idList;
    }

    public void setSearchEnabled(boolean on) {
        searchEnabled = on;
        directQuery = on;
    }

    public boolean isSearchEnabled() {
        return searchEnabled;
    }

    public void setFiltersEnabled(boolean on) {
        filtersEnabled = on;
    }

    public void setDirectQuery(boolean on) {
        directQuery = on;
    }

    public boolean usesPost() {
        return searchEnabled && directQuery;
    }

    public void setArchived(boolean on) {
        archived = on;
    }

    public boolean isArchived() {
        return archived;
    }

    public void setStrictMode(boolean on) {
        strictMode = on;
    }

    public boolean isBatchMode() {
        return strictMode;
    }

    public void setNestedJoins(boolean on) {
        nestedJoins = on;
    }

    public void setAssociationsEnabled(boolean on) {
        associationsEnabled = on;
    }

    public void setExpandAssociations(boolean on) {
        expandAssociations = on;
    }

    public boolean hasIdFilter() {
        return filters.containsKey("id");
    }

    public ArrayList<String> getAssociationIds() {
        ArrayList<String> ids = new ArrayList<>();
        if (hasIdFilter()) {
            for (String id : StringUtil.split(filters.get("id").getValue(), ",")) {
                ids.add(id);
            }
        }
        return ids;
    }

    /** Further repeat paths of the select; none: AssociationsTable reads the lists inside the /json/results/associations rows. */
    public ArrayList<String> getAssociationNames() {
        return new ArrayList<>();
    }

    /** Set when the URL reads one object's associations (objects/{type}/{id}/associations/{to}). */
    public void setAssociationFlag(boolean on) {
        associationFlag = on;
    }

    public boolean hasAssociationFlag() {
        return associationFlag;
    }

    public String resolveObjectType(String type) {
        return AssociationsTable.stripAssociationPrefix(type);
    }

    /** The id that ends the URL; none when the URL already names the object whose associations it reads. */
    public String getThreadId() {
        return filters.containsKey("id") && !associationFlag ? filters.get("id").getValue() : null;
    }

    public String getThreadMessageId() {
        return filters.containsKey("threadid") ? filters.get("threadid").getValue() : null;
    }
}
