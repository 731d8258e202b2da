/*
 * Forwards timed and plain events from this logger to the inherited recorder. The events are only
 * recorded while a recorder exists and the attached connection has not suppressed metrics.
 * setConnection supplies the connection that both logging methods and isReady read.
 */
package MelnoRa;

/**
 * Delegates metric logging to the underlying connection image
 */
class DelegatingEventLogger extends TransferTask implements EventLogger
{
	/*************************************************
	 * Instance Fields
	 ************************************************/
	private ConnectionImage connection;

	/*************************************************
	 * Constructors
	 ************************************************/
	/**
	 * Create new instance for DelegatingEventLogger
	 */
	public DelegatingEventLogger(ConnectionConfig connectionConfig)
	{
		super(connectionConfig);
	}

	/*************************************************
	 * Methods
	 ************************************************/
	/**
	 * Set connection instance.
	 * 
	 * @param connection
	 */
	public void setConnection(ConnectionImage connection)
	{
		this.connection = connection;
	}

	@Override
	protected boolean isReady()
	{
		// Ready only after setConnection has supplied a connection and while that connection is
		// not disposed.
		return (connection != null && !connection.isDisposed());
	}
	
	@Override
	public void logTimedEvent(String category, String action, String name, int eventCount, String value,
			long timeMilliseconds, String label)
	{

		if ((this.recorder != null) && !connection.metricsSuppressed)
		{
			// The boolean passed to record is true only when eventCount is exactly 1, and the
			// elapsed time is passed through unchanged.
			this.recorder.record(category, (eventCount == 1), timeMilliseconds, "", "");
		}
	}

	@Override
	public void logEvent(String category, String action, String name, int value)
	{
		if ((this.recorder != null) && !connection.metricsSuppressed)
		{
			// A plain event is recorded as true with zero elapsed time, and its value argument is
			// not used.
			this.recorder.record(category, true, 0, "", "");
		}
	}
}
