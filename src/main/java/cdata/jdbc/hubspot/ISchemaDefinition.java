/*
 * Lists available schema names and returns one table's schema as a string.
 */
package cdata.jdbc.hubspot;

import java.util.List;

public interface ISchemaDefinition {
	List<String> listSchemas();

	String getSchema(String tableName) throws Exception;
}
