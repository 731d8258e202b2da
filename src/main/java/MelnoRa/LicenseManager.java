package MelnoRa;

/** Stand-in for a licence server that cannot be had here: no licence is installed. */
public class LicenseManager {
    public static String getLicenseText() {
        return "No licence is installed.";
    }

    public static String getSerialNumber(boolean[] trial, boolean[] expired, int[] days) throws Exception {
        throw new Exception("No licence is installed.");
    }

    public static LicenseProvider getProvider() {
        return null;
    }
}
