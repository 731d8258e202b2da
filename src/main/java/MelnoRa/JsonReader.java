package MelnoRa;

import com.fasterxml.jackson.databind.JsonNode;

/** Reads a value from a JSON text by a /json/a/[1]/b path (array positions count from 1). */
public class JsonReader {
    private String input;
    private JsonNode root;
    private JsonNode selected;

    public void setInput(String input) {
        this.input = input;
    }

    public void parse() throws ActionException {
        try {
            root = JsonBuilder.MAPPER.readTree(input);
        } catch (Exception e) {
            throw new ActionException("500", "The response is not valid JSON: " + StringUtil.errorMessage(e));
        }
    }

    public void select(String path) {
        selected = root;
        for (String part : path.replaceFirst("^/?json/?", "").split("/")) {
            if (!part.isEmpty() && selected != null) {
                selected = part.startsWith("[") ? selected.get(Integer.parseInt(part.substring(1, part.length() - 1)) - 1) : selected.get(part);
            }
        }
    }

    /** The selected value's text (a container as JSON), or null when the path is absent. */
    public String getText() {
        return selected == null || selected.isNull() ? null : selected.isValueNode() ? selected.asText() : selected.toString();
    }
}
