/*
 * Transfer task that stays active while its monitor is set and unfinished. It forwards each
 * transfer event to the task's report, with status 1 treated as success, together with the length
 * and message.
 */
package MelnoRa;

class ProgressListener extends TransferTask implements TransferCallback
{
	private TransferMonitor monitor;
	
	public ProgressListener(ConnectionConfig connection)
	{
		super(connection);
	}
	
	public void setMonitor(TransferMonitor monitor)
	{
	  this.monitor=monitor;
	  
	}
	
	@Override
	protected boolean isActive()
	{
		return monitor!=null && !monitor.isFinished();
	}
	
	
	/**
	 * Reports the event to the task unless the monitor is silent.
	 */
	@Override
	public void onEvent(String eventType, String backupName, String userName, int status, String tableName,String message,
			long length,String fromUrl,String toUrl,String origin,boolean deleted,String statusMessage)
			
	{
		// The monitor is read whenever a task exists, so setMonitor must be called before events
		// arrive.
		if (task!=null && !monitor.silent)					  	
		  	task.report(backupName,status==1,length,message,"");					  	  
	}
}
