package MelnoRa;

import java.sql.SQLException;
import java.util.Set;

/** Base of the JDBC driver class: checks supplied connection property names against the known ones. */
public abstract class AbstractDriver {
    protected AbstractDriver() throws SQLException {
    }

    /** Refuses a property name that is not among the driver's key words. */
    protected void registerKey(Set<String> keyWords, String key) throws SQLException {
        if (!keyWords.contains(key)) {
            throw new SQLException("Unknown connection property: " + key);
        }
    }
}
