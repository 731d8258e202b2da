package MelnoRa;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.BooleanNode;
import com.fasterxml.jackson.databind.node.NullNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.fasterxml.jackson.databind.node.TextNode;

/** Builds a JSON document from /json/a[0]/b paths. */
public class JsonBuilder {
    static final ObjectMapper MAPPER = new ObjectMapper();
    private ObjectNode root;

    public void put(String path, String value, JsonValueType kind) throws ActionException {
        if (root == null) {
            root = MAPPER.createObjectNode();
        }
        String[] parts = path.replaceFirst("^/?json/?", "").split("/");
        JsonNode node = root;
        for (int i = 0; i < parts.length; i++) {
            if (parts[i].isEmpty()) {
                continue;
            }
            boolean last = i == parts.length - 1 || (i == parts.length - 2 && parts[i + 1].isEmpty());
            int bracket = parts[i].indexOf('[');
            String name = bracket < 0 ? parts[i] : parts[i].substring(0, bracket);
            JsonNode child = last && kind != JsonValueType.CONTAINER ? valueNode(value, kind) : MAPPER.createObjectNode();
            if (bracket < 0) {
                JsonNode old = node.get(name);
                if (last && kind != JsonValueType.CONTAINER || old == null || !old.isContainerNode()) {
                    ((ObjectNode) node).set(name, child);
                    old = child;
                }
                node = old;
            } else {
                int index = Integer.parseInt(parts[i].substring(bracket + 1, parts[i].indexOf(']')));
                JsonNode old = node.get(name);
                ArrayNode array = old != null && old.isArray() ? (ArrayNode) old : ((ObjectNode) node).putArray(name);
                while (array.size() <= index) {
                    array.add(NullNode.getInstance());
                }
                if (last && kind != JsonValueType.CONTAINER || !array.get(index).isContainerNode()) {
                    array.set(index, child);
                }
                node = array.get(index);
            }
        }
    }

    private static JsonNode valueNode(String value, JsonValueType kind) {
        if (value == null) {
            return NullNode.getInstance();
        }
        if (kind == JsonValueType.BOOLEAN) {
            return BooleanNode.valueOf(Boolean.parseBoolean(value));
        }
        boolean numeric = value.matches("-?\\d+(\\.\\d+)?");
        if (kind == JsonValueType.AGGREGATE || numeric && (kind == JsonValueType.NUMBER
                || kind == JsonValueType.TIMESTAMP || kind == JsonValueType.PAGING)) {
            try {
                JsonNode parsed = MAPPER.readTree(value);
                return parsed == null || parsed.isMissingNode() ? TextNode.valueOf(value) : parsed;
            } catch (Exception e) {
                return TextNode.valueOf(value);
            }
        }
        return TextNode.valueOf(value);
    }

    public void clear() {
        root = null;
    }

    @Override
    public String toString() {
        return root == null ? "" : root.toString();
    }

    private boolean typedValues;

    /** With true, put(path, value) writes true/false and numbers as JSON booleans and numbers. */
    public void setTypedValues(boolean typedValues) {
        this.typedValues = typedValues;
    }

    public void put(String path, String value) throws ActionException {
        put(path, value, !typedValues ? JsonValueType.DEFAULT
            : "true".equals(value) || "false".equals(value) ? JsonValueType.BOOLEAN : JsonValueType.NUMBER);
    }
}
