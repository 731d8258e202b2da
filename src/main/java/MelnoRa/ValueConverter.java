package MelnoRa;

/** Argument values as the functions want them. */
public class ValueConverter {
    public String getString(Object value, String defaultValue) {
        return value == null ? defaultValue : value.toString();
    }

    public DateTimeUtils getDate(Object value, DateTimeUtils defaultValue) {
        return value == null ? defaultValue : ValueComparator.toDate(value);
    }
}
