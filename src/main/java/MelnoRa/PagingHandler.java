package MelnoRa;

import com.fasterxml.jackson.databind.JsonNode;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

/**
 * Turns a JSON response into rows: one row per element of a repeat path (the innermost one present),
 * columns named by the mapped paths or by the path below the element; values outside are static values.
 */
public class PagingHandler implements TextListener {
    public static final int DEFAULT_PARSE_MODE = 0;
    protected ConfigContext request;
    protected StringBuilder currentPath = new StringBuilder();
    protected StringBuilder currentText = new StringBuilder();
    protected boolean inRepeatElement;
    protected Vector currentRow;
    protected Hashtable columnIndexes = new Hashtable();
    protected String separator = "_";
    protected boolean indexArrays;
    protected boolean allTags = true;
    protected boolean qualifyParent;
    /** Rows of a nested repeat element carry the outer element's values, and names below the outer element. */
    protected boolean nestedNames;
    private Hashtable names = new Hashtable();
    /** The named and aggregate paths with a "*" step, which matches any name. */
    private final List<String> wildNames = new ArrayList<>();
    private final List<String> wildAggregates = new ArrayList<>();
    private Hashtable aggregatePaths = new Hashtable();
    private Hashtable staticValues = new Hashtable();
    private List<String> repeatPaths = new ArrayList<>();
    /** The nested repeat paths of a table's rows (ExecuteRequestHandler's subrepeatpath): only their elements make rows. */
    private List<String> subRepeatPaths = new ArrayList<>();
    private List<Vector> rows = new ArrayList<>();
    private boolean pushParentValues = true;
    private boolean staticsInRows = true;
    private String repeatNameColumn;
    private String currentName;
    private String elementPath;
    private int rowCount;

    public PagingHandler(ConfigContext request) throws ActionException {
        this.request = request;
    }

    public void initialize(Hashtable pathNames, ArrayList<String> repeats, boolean staticsInRows) {
        names.putAll(pathNames);
        wildNames.addAll(wild(pathNames));
        for (String repeat : repeats) {
            // "/json/" is the root object, as "/json"
            repeatPaths.add(repeat.endsWith("/") ? repeat.substring(0, repeat.length() - 1) : repeat);
        }
        this.staticsInRows = staticsInRows;
    }

    public void setSubRepeatPaths(ArrayList<String> paths) {
        repeatPaths.addAll(paths);
        subRepeatPaths.addAll(paths);
    }

    public void setAggregatePaths(Hashtable paths) {
        aggregatePaths = paths;
        wildAggregates.addAll(wild(paths));
    }

    private static List<String> wild(Hashtable paths) {
        List<String> out = new ArrayList<>();
        for (Object path : paths.keySet()) {
            if (((String) path).contains("*")) {
                out.add((String) path);
            }
        }
        return out;
    }

    /** The value of the path, else of the first path with "*" steps that matches it. */
    private static Object lookup(Hashtable map, List<String> wild, String path) {
        Object value = map.get(path);
        for (int i = 0; value == null && i < wild.size(); i++) {
            if (matches(wild.get(i), path, false)) {
                value = map.get(wild.get(i));
            }
        }
        return value;
    }

    public void setPushParentValues(boolean push) {
        pushParentValues = push;
    }

    public void setPushRepeatElementName(boolean push, String column) {
        repeatNameColumn = push ? column : null;
    }

    // Options of the XML reader that a JSON walk has no use for.
    public void setPushSingleAttrValue(boolean push) { }

    public void setPushAttributes(boolean push) { }

    public void setPushNamespaces(boolean push) { }

    public void setJsonInput(boolean json) { }

    public void setAggregateFormat(String format) { }

    public void setParseMode(int mode) { }

    public void setContentType(String contentType) { }

    public Hashtable getStaticValues() {
        return staticValues;
    }

    public int getRowCount() {
        return rowCount;
    }

    public void parse(String text) throws ActionException {
        if (StringUtil.isNullOrEmpty(text.trim())) {
            return;
        }
        try {
            walk(JsonBuilder.MAPPER.readTree(text), "/json", "");
        } catch (ActionException e) {
            throw e;
        } catch (Exception e) {
            throw new ActionException("500", "The response is not valid JSON: " + StringUtil.errorMessage(e));
        }
    }

    private void walk(JsonNode node, String path, String name) throws ActionException {
        String aggregate = (String) lookup(aggregatePaths, wildAggregates, path);
        if (aggregate != null) {
            text(path, aggregate, node.toString());
        } else if (isRepeat(path, false)) {
            Vector parent = currentRow;
            String parentPath = elementPath;
            boolean parentIn = inRepeatElement;
            for (JsonNode item : node.isArray() ? node : List.of(node)) {
                currentRow = parent != null && (pushParentValues || nestedNames) ? copy(parent) : new Vector();
                inRepeatElement = true;
                elementPath = path;
                int before = rows.size();
                if (repeatNameColumn != null) {
                    addValue(currentRow, repeatNameColumn, path.substring(path.lastIndexOf('/') + 1));
                }
                children(item, path, parent != null && nestedNames ? name : qualifyParent ? path.substring(path.lastIndexOf('/') + 1) : "");
                // an element makes a row of its own unless a sub-repeat path goes deeper (an empty or absent inner list gives none)
                if (rows.size() == before && subRepeatPaths.stream().noneMatch(repeat -> matches(repeat, path, true) && !matches(repeat, path, false))) {
                    rows.add(currentRow);
                }
            }
            currentRow = parent;
            elementPath = parentPath;
            inRepeatElement = parentIn;
        } else {
            children(node, path, name);
        }
    }

    private void children(JsonNode node, String path, String name) throws ActionException {
        if (node.isObject()) {
            for (int pass = 0; pass < 2; pass++) {
                for (Iterator<Map.Entry<String, JsonNode>> it = node.fields(); it.hasNext();) {
                    Map.Entry<String, JsonNode> field = it.next();
                    String child = path + "/" + field.getKey();
                    if (isRepeat(child, true) == (pass == 1)) {
                        walk(field.getValue(), child, join(name, field.getKey()));
                    }
                }
            }
        } else if (node.isArray()) {
            for (int i = 0; i < node.size(); i++) {
                walk(node.get(i), path, indexArrays ? join(name, String.valueOf(i)) : name);
            }
        } else {
            String leaf = name.isEmpty() ? path.substring(path.lastIndexOf('/') + 1) : name;
            text(path, leaf, node.isNull() ? null : node.asText());
        }
    }

    /** Whether the path is a repeat path or, with prefix, leads to one. */
    private boolean isRepeat(String path, boolean prefix) {
        for (String repeat : repeatPaths) {
            if (matches(repeat, path, prefix)) {
                return true;
            }
        }
        return false;
    }

    /** Whether the path is the repeat path (or, with prefix, leads to it); a "*" step of the repeat path matches any name. */
    private static boolean matches(String repeat, String path, boolean prefix) {
        if (repeat == null) {
            return false;
        }
        String[] r = repeat.split("/");
        String[] p = path.split("/");
        if (p.length > r.length || !prefix && p.length != r.length) {
            return false;
        }
        for (int i = 0; i < p.length; i++) {
            if (!r[i].equals("*") && !r[i].equals(p[i])) {
                return false;
            }
        }
        return true;
    }

    private String join(String name, String part) {
        return name.isEmpty() ? part : name + separator + part;
    }

    private void text(String path, String name, String value) {
        currentPath.setLength(0);
        currentPath.append(path);
        currentText.setLength(0);
        currentText.append(value == null ? "" : value);
        currentName = name;
        onText(value);
    }

    @Override
    public void onText(String value) {
        String path = currentPath.toString();
        String name = (String) lookup(names, wildNames, path);
        if (inRepeatElement && (path + "/").startsWith(elementPath + "/")) {
            if (name != null || allTags) {
                addValue(currentRow, name != null ? name : currentName, value);
            }
        } else if (name != null) {
            if (!staticValues.containsKey(name)) {
                staticValues.put(name, new Vector());
            }
            ((Vector) staticValues.get(name)).add(value == null ? "" : value);
        }
    }

    private void addValue(Vector row, String name, String value) {
        Integer index = (Integer) columnIndexes.get(name);
        if (index == null) {
            index = columnIndexes.size();
            columnIndexes.put(name, index);
        }
        if (index >= row.size()) {
            row.setSize(index + 1);
        }
        Object old = row.get(index);
        if (old == null) {
            row.set(index, value);
        } else if (old instanceof Vector) {
            ((Vector) old).add(value);
        } else {
            row.set(index, new Vector(List.of(old, value == null ? "" : value)));
        }
    }

    private static Vector copy(Vector row) {
        Vector copy = new Vector();
        for (Object value : row) {
            copy.add(value instanceof Vector ? new Vector((Vector) value) : value);
        }
        return copy;
    }

    public void finish() throws ActionException {
        String[] columns = new String[columnIndexes.size()];
        for (Object key : columnIndexes.keySet()) {
            columns[(Integer) columnIndexes.get(key)] = (String) key;
        }
        for (Vector row : rows) {
            Map<String, List<String>> values = new LinkedHashMap<>();
            for (int i = 0; i < row.size(); i++) {
                Object value = row.get(i);
                if (value != null) {
                    values.put(columns[i], value instanceof Vector ? new ArrayList<String>((Vector) value) : List.of((String) value));
                }
            }
            for (Object key : staticsInRows ? staticValues.keySet() : List.of()) {
                values.putIfAbsent((String) key, List.of((String) ((Vector) staticValues.get(key)).get(0)));
            }
            pushRow(values);
            rowCount++;
        }
        rows.clear();
    }

    protected void pushRow(Map<String, List<String>> values) throws ActionException {
        for (Map.Entry<String, List<String>> entry : values.entrySet()) {
            for (String value : entry.getValue()) {
                request.addValue(entry.getKey(), value);
            }
        }
        request.endRow();
    }
}
