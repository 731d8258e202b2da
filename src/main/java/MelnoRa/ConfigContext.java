package MelnoRa;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The call context of an operation. Inputs: the item (named string values), the statement parameters and
 * named objects ("connection": the ConnectionSettings, "query": the parsed Row, "pageprovider", ...).
 * Output: values written with addValue form a row that endRow hands to the response, or keeps in getRows().
 */
public class ConfigContext {
    private final PropertyField item;
    private final PropertyField parameters = new PropertyField();
    private final Map<String, Object> objects = new HashMap<>();
    private final ActionResponse response;
    private final List<PropertyField> rows = new ArrayList<>();
    private PropertyField row = new PropertyField();
    private String requestPath;

    /** A context for the item's values; rows go to the response, or into getRows() when it is null. */
    public ConfigContext(PropertyField item, ActionResponse response) {
        this.item = item == null ? new PropertyField() : item;
        this.response = response;
    }

    // Inputs

    public PropertyField getRecord() {
        return item;
    }

    public PropertyField getParameters() {
        return parameters;
    }

    /** A named object, else the input value of the name. */
    @SuppressWarnings("unchecked")
    public <T> T get(String name) {
        Object o = objects.get(name.toLowerCase());
        return (T) (o != null ? o : getValue(name));
    }

    public Object getObject(String name) {
        return get(name);
    }

    public Object getAttribute(String name) {
        return get(name);
    }

    public void set(String name, Object value) {
        objects.put(name.toLowerCase(), value);
    }

    public void put(String name, Object value) {
        set(name, value);
    }

    public void setAttribute(String name, Object value) {
        set(name, value);
    }

    /** The input value of the name: from the item, else the parameters, else a named object's text. */
    public String getValue(String name) {
        if (item.count(name) > 0) {
            return item.get(name);
        }
        if (parameters.count(name) > 0) {
            return parameters.get(name);
        }
        Object o = objects.get(name.toLowerCase());
        return o == null ? null : o.toString();
    }

    public String getValue(String name, int n) {
        return item.count(name) > 0 ? item.getAt(name, n) : parameters.getAt(name, n);
    }

    public int getCount(String name) {
        return Math.max(item.count(name), parameters.count(name));
    }

    public int sizeOf(String name) {
        return getCount(name);
    }

    public String getString(String name) {
        return getValue(name);
    }

    public String getParameter(String name) {
        return getValue(name);
    }

    public String getParam(String name) {
        return getValue(name);
    }

    public String getProperty(String name) {
        return getValue(name);
    }

    public ConnectionSettings getConnection() {
        return (ConnectionSettings) objects.get("connection");
    }

    /** The statement node of the parsed query. */
    public SqlNode getStatement() {
        Row query = (Row) objects.get("query");
        return query == null ? null : query.getNode();
    }

    public String getRequestPath() {
        return requestPath;
    }

    public void setRequestPath(String requestPath) {
        this.requestPath = requestPath;
    }

    // Output

    /** Sets a value of the output row; a later value of the same name replaces it. */
    public void addValue(String name, String value) {
        row.set(name, value);
    }

    public PropertyField currentRow() {
        return row;
    }

    /** Starts a new output row, with the given values (or none). */
    public void beginRow(PropertyField values) {
        row = new PropertyField();
        if (values != null) {
            StringUtil.copyValues(values, row, true);
        }
    }

    /** Ends the output row: hands it to the response, or keeps it. Empty rows are dropped. */
    public void endRow() throws ActionException {
        PropertyField done = row;
        row = new PropertyField();
        if (done.isEmpty()) {
            return;
        }
        if (response != null) {
            response.processRow(done);
        } else {
            rows.add(done);
        }
    }

    public List<PropertyField> getRows() {
        return rows;
    }

    public PropertyField newRecord() {
        return new PropertyField();
    }

    // Sub-operations

    /** Runs an operation for the item in a child context that shares the named objects; its rows go to the response. */
    public void runRequest(ActionRequest op, PropertyField item, ActionResponse response, String path) throws ActionException {
        run(op, item, response, path);
    }

    /** Runs an operation for the item and returns its rows. */
    public PropertyField[] runRequest(ActionRequest op, PropertyField item, String path) throws ActionException {
        return run(op, item, null, path).rows.toArray(new PropertyField[0]);
    }

    public void runRequest(ActionRequest op, PropertyField item, ActionResponse response) throws ActionException {
        run(op, item, response, requestPath);
    }

    private ConfigContext run(ActionRequest op, PropertyField item, ActionResponse response, String path) throws ActionException {
        ConfigContext child = new ConfigContext(item, response);
        child.objects.putAll(objects);
        child.requestPath = path;
        op.execute(child);
        return child;
    }
}
