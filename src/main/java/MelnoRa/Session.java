package MelnoRa;

import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

/** A connection's session as the operations see it: it runs statements (ProviderSession is the one). */
public abstract class Session {
    private final AckTracker tracker = new AckTracker();

    public abstract ResultSet execute(String sql, List<Object> parameters, int maxRows) throws SQLException;

    /** Writes a line when the level is within Verbosity; {n} in the text takes the n-th argument. */
    public abstract void log(int level, LogCategory category, String format, Object... args);

    public void log(String message) {
        log(4, LogCategory.request, "{0}", message);
    }

    /** Starts a run of the operation (source) for a page of the statement; the parameters add to the request's item. */
    public abstract QueryHandle startQuery(ConfigContext request, Object source, Cache statement, Hashtable parameters, RowListener listener);

    /** Runs operations by script name for this session. */
    public abstract OperationEngine getEngine();

    /** Received packets waiting for acknowledgement (ReceiveBuffers). */
    public AckTracker getTracker() {
        return tracker;
    }

    /** Runs a query; a row per result row, its values by column label. */
    public PropertyField[] query(String sql) throws ActionException {
        List<PropertyField> rows = new ArrayList<>();
        try (ResultSet result = execute(sql, new ArrayList<>(), 0)) {
            ResultSetMetaData meta = result.getMetaData();
            while (result.next()) {
                PropertyField row = new PropertyField();
                for (int i = 1; i <= meta.getColumnCount(); i++) {
                    row.set(meta.getColumnLabel(i), result.getString(i));
                }
                rows.add(row);
            }
        } catch (SQLException e) {
            throw new ActionException(String.valueOf(e.getErrorCode()), e.getMessage(), e);
        }
        return rows.toArray(new PropertyField[0]);
    }
}
