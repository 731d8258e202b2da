package MelnoRa;

/** The settings a query runs by: MaxRows (at most that many rows when above 0) and whether a limit is required. */
public class ConfigLoader {
    public final int maxRows;
    public final boolean limitRequired;

    public ConfigLoader(ConnectionSettings settings) {
        maxRows = settings.getInt("MaxRows", -1);
        limitRequired = false;
    }
}
