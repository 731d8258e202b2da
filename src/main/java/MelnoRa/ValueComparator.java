package MelnoRa;

import java.math.BigDecimal;
import java.util.regex.Pattern;

/**
 * Compares two values, the text side converted to the type of the other (number, date, boolean); NULL sorts
 * first and matches nothing.
 */
public class ValueComparator {
    public static int compare(Object a, Object b) {
        if (a == null || b == null) {
            return a == null ? (b == null ? 0 : -1) : 1;
        }
        if (a instanceof Number || b instanceof Number) {
            BigDecimal x = toNumber(a);
            BigDecimal y = toNumber(b);
            if (x != null && y != null) {
                return x.compareTo(y);
            }
        } else if (a instanceof DateTimeUtils || b instanceof DateTimeUtils) {
            return Long.compare(toDate(a).toMillis(), toDate(b).toMillis());
        } else if (a instanceof Boolean || b instanceof Boolean) {
            return Boolean.compare(toBoolean(a), toBoolean(b));
        }
        return a.toString().compareTo(b.toString());
    }

    static BigDecimal toNumber(Object value) {
        if (value instanceof BigDecimal) {
            return (BigDecimal) value;
        }
        if (value instanceof Number) {
            return new BigDecimal(value.toString());
        }
        try {
            return new BigDecimal(value.toString().trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }

    static DateTimeUtils toDate(Object value) {
        return value instanceof DateTimeUtils ? (DateTimeUtils) value : DateTimeUtils.parse(value.toString());
    }

    static boolean toBoolean(Object value) {
        return value instanceof Boolean ? (Boolean) value : StringUtil.toBoolean(value.toString(), false);
    }

    /** Whether a OP b holds; false when either side is NULL. */
    public boolean matches(Object a, Object b, CompareOp op) {
        if (a == null || b == null) {
            return false;
        }
        switch (op) {
            case EQUAL: return compare(a, b) == 0;
            case NOT_EQUAL: return compare(a, b) != 0;
            case BIGGER: return compare(a, b) > 0;
            case BIGGER_EQUAL: return compare(a, b) >= 0;
            case SMALLER: return compare(a, b) < 0;
            case SMALLER_EQUAL: return compare(a, b) <= 0;
            case LIKE: return like(a.toString(), b.toString());
            default: return false;
        }
    }

    /** SQL LIKE: % any text, _ one character, case ignored. */
    private static boolean like(String value, String pattern) {
        StringBuilder regex = new StringBuilder();
        for (char c : pattern.toCharArray()) {
            regex.append(c == '%' ? ".*" : c == '_' ? "." : Pattern.quote(String.valueOf(c)));
        }
        return Pattern.compile(regex.toString(), Pattern.CASE_INSENSITIVE | Pattern.DOTALL).matcher(value).matches();
    }
}
