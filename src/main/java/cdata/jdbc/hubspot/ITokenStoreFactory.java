/*
 * Returns an ITokenStore selected by a store-type string; lookup may throw.
 */
package cdata.jdbc.hubspot;

public interface ITokenStoreFactory {
	public ITokenStore getStore(String storeType) throws Exception;
}
