/*
 * Reads and writes token properties by name, and acquires and releases locks identified by an id
 * string.
 */
package cdata.jdbc.hubspot;

public interface ITokenStore {
	
	public String readToken(String propertyName) throws Exception; 
	
	public void writeToken(String propertyName, String propertyValue) throws Exception; 
	
	public void acquireLock(String id, int counter) throws Exception;
	
	public void releaseLock(String id) throws Exception;
	
}
