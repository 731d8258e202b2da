package MelnoRa;

public class SettingsLoader {
    private static final String[] KEYS = { "UseDropdownLabels", "RetryStatusCodes" };

    public static void apply(ConnectionSettings connection, PropertyField row) {
        for (String key : KEYS) {
            String value = connection.getProperty(key);
            if (StringUtil.isEmpty(row.get(key)) && !StringUtil.isEmpty(value)) {
                row.set(key, value);
            }
        }
    }
}
