package MelnoRa;

/** Process-wide switches. */
final class GlobalSettings {
    static boolean md5Enabled = true;

    private GlobalSettings() {
    }
}
