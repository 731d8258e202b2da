/*
 * Holds one Connection3 through a plain setter and getter, and drops non-blank keys from the cache
 * when one exists.
 */
package MelnoRa;

import java.util.Hashtable;

class ConnectionHolder
{
	private Connection3 connection;
	private Hashtable cache;

	public void setConnection(Connection3 connection)
	{
		this.connection = connection;
	}
	
	public Connection3 getConnection()
	{
		return connection;
	}
	
	public void evict(String key)
	{
		if(!StringUtil.isBlank(key) && cache != null)
			cache.remove(key);
	}
}
