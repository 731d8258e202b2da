package MelnoRa;

/** Reads the JVM's environment. */
public class EnvironmentUtil {
    public static String getSystemProperty(String name, String defaultValue) {
        return System.getProperty(name, defaultValue);
    }
}
