package MelnoRa;

import java.sql.SQLException;

/** Turns the settings part of a URL into a connection string, and errors into SQLExceptions. */
public class SettingsCodec {
    public static String decode(String settings) {
        return settings == null ? "" : settings.trim();
    }

    public static SQLException wrap(String message) {
        return new SQLException(message);
    }
}
