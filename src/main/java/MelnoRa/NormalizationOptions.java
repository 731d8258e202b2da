package MelnoRa;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/** Names of the query rewrites the Normalizer applies. */
public class NormalizationOptions {
    public static final NormalizationOptions DEFAULT = new NormalizationOptions(new String[0]);
    final Set<String> names;

    private NormalizationOptions(String[] names) {
        this.names = new HashSet<>(Arrays.asList(names));
    }

    public static NormalizationOptions of(String[] names) {
        return new NormalizationOptions(names);
    }
}
