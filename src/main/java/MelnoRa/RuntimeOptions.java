package MelnoRa;

import java.util.Hashtable;

/** Process-wide options, set from a "name=value;..." string. */
public class RuntimeOptions {
    static final Hashtable<String, String> options = new Hashtable<>();

    public void apply(String settings) {
        options.putAll(QueryLogger.parse(settings));
    }
}
