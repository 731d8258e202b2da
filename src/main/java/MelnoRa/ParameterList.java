package MelnoRa;

import java.util.ArrayList;

/** The parameters bound to a statement. */
public class ParameterList extends ArrayList<Parameter> {
    /** The values by name as SQL text (a date as ISO 8601 UTC with milliseconds); a null value is left out. */
    public java.util.Map<String, String> toValues() {
        java.util.Map<String, String> values = new java.util.HashMap<>();
        for (Parameter parameter : this) {
            Object value = parameter.getValue();
            if (value instanceof java.util.Date) {
                value = new DateTimeUtils(((java.util.Date) value).getTime());
            }
            if (value != null) {
                values.put(parameter.getName(), value instanceof DateTimeUtils ? ((DateTimeUtils) value).format(DateTimeUtils.ISO) : value.toString());
            }
        }
        return values;
    }
}
