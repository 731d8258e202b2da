package cdata.jdbc.hubspot;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.sql.SQLWarning;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

/** A statement: the session parses and runs its SQL. */
public class HubSpotStatement implements Statement {
	protected final HubSpotConnection connection;
	protected final List<Object> parameters = new ArrayList<Object>();
	protected final List<String> batch = new ArrayList<String>();
	protected ResultSet results;
	protected int updateCount = -1;
	protected int maxRows;
	private boolean closed;

	public HubSpotStatement(HubSpotConnection connection) {
		this.connection = connection;
	}

	protected void checkOpen() throws SQLException {
		if (closed || connection.isClosed()) {
			throw new SQLException("The statement is closed.");
		}
	}

@Override
	public void addBatch(String arg0) throws SQLException {
		batch.add(arg0);
	}

	@Override
	public void cancel() throws SQLException {
		throw new SQLFeatureNotSupportedException();
	}

	@Override
	public void clearBatch() throws SQLException {
		batch.clear();
	}

	@Override
	public void clearWarnings() throws SQLException {
	}

	@Override
	public void close() throws SQLException {
		closed = true;
	}

	@Override
	public void closeOnCompletion() throws SQLException {
	}

	@Override
	public boolean execute(String arg0) throws SQLException {
		checkOpen();
		results = connection.getSession().execute(arg0, parameters, maxRows);
		updateCount = connection.getSession().getUpdateCount();
		return updateCount < 0;
	}

	@Override
	public boolean execute(String arg0, String[] arg1) throws SQLException {
		return execute(arg0);
	}

	@Override
	public boolean execute(String arg0, int[] arg1) throws SQLException {
		return execute(arg0);
	}

	@Override
	public boolean execute(String arg0, int arg1) throws SQLException {
		return execute(arg0);
	}

	@Override
	public int[] executeBatch() throws SQLException {
		int[] counts = new int[batch.size()];
		for (int i = 0; i < counts.length; i++) {
			counts[i] = executeUpdate(batch.get(i));
		}
		batch.clear();
		return counts;
	}

	@Override
	public ResultSet executeQuery(String arg0) throws SQLException {
		execute(arg0);
		return results;
	}

	@Override
	public int executeUpdate(String arg0) throws SQLException {
		execute(arg0);
		return updateCount;
	}

	@Override
	public int executeUpdate(String arg0, String[] arg1) throws SQLException {
		return executeUpdate(arg0);
	}

	@Override
	public int executeUpdate(String arg0, int arg1) throws SQLException {
		return executeUpdate(arg0);
	}

	@Override
	public int executeUpdate(String arg0, int[] arg1) throws SQLException {
		return executeUpdate(arg0);
	}

	@Override
	public Connection getConnection() throws SQLException {
		return connection;
	}

	@Override
	public int getFetchDirection() throws SQLException {
		return ResultSet.FETCH_FORWARD;
	}

	@Override
	public int getFetchSize() throws SQLException {
		return 0;
	}

	@Override
	public ResultSet getGeneratedKeys() throws SQLException {
		return HubSpotResultSet.of(new String[0], java.util.List.of());
	}

	@Override
	public int getMaxFieldSize() throws SQLException {
		return 0;
	}

	@Override
	public int getMaxRows() throws SQLException {
		return maxRows;
	}

	@Override
	public boolean getMoreResults() throws SQLException {
		results = null;
		updateCount = -1;
		return false;
	}

	@Override
	public boolean getMoreResults(int arg0) throws SQLException {
		return getMoreResults();
	}

	@Override
	public int getQueryTimeout() throws SQLException {
		return 0;
	}

	@Override
	public ResultSet getResultSet() throws SQLException {
		return updateCount < 0 ? results : null;
	}

	@Override
	public int getResultSetConcurrency() throws SQLException {
		return ResultSet.CONCUR_READ_ONLY;
	}

	@Override
	public int getResultSetHoldability() throws SQLException {
		return ResultSet.CLOSE_CURSORS_AT_COMMIT;
	}

	@Override
	public int getResultSetType() throws SQLException {
		return ResultSet.TYPE_FORWARD_ONLY;
	}

	@Override
	public int getUpdateCount() throws SQLException {
		return updateCount;
	}

	@Override
	public SQLWarning getWarnings() throws SQLException {
		return null;
	}

	@Override
	public boolean isCloseOnCompletion() throws SQLException {
		return false;
	}

	@Override
	public boolean isClosed() throws SQLException {
		return closed;
	}

	@Override
	public boolean isPoolable() throws SQLException {
		return false;
	}

	@Override
	public boolean isWrapperFor(Class<?> arg0) throws SQLException {
		return arg0.isInstance(this);
	}

	@Override
	public void setCursorName(String arg0) throws SQLException {
	}

	@Override
	public void setEscapeProcessing(boolean arg0) throws SQLException {
	}

	@Override
	public void setFetchDirection(int arg0) throws SQLException {
	}

	@Override
	public void setFetchSize(int arg0) throws SQLException {
	}

	@Override
	public void setMaxFieldSize(int arg0) throws SQLException {
	}

	@Override
	public void setMaxRows(int arg0) throws SQLException {
		maxRows = arg0;
	}

	@Override
	public void setPoolable(boolean arg0) throws SQLException {
	}

	@Override
	public void setQueryTimeout(int arg0) throws SQLException {
	}

	@Override
	public <T> T unwrap(Class<T> arg0) throws SQLException {
		return arg0.cast(this);
	}
}
