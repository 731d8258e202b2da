package MelnoRa;

/** Settings read by name with a default (ConnectionSettings). */
public interface SettingsProvider {
    int getInt(String name, int def);
}
