/*
 * A SQL dialect built on the SQLite dialect that reports one fixed driver class name and quotes
 * identifiers with backticks, so orders becomes `orders`.
 */
package MelnoRa;

class DatabricksDriver extends SqliteDialect {

	public DatabricksDriver() {
		super("cdata.jdbc.databricks.DatabricksDriver");
	}

	public DatabricksDriver(String protocol) {
		super("cdata.jdbc.databricks.DatabricksDriver");
	}

	@Override
	public String getIdentifier() {
		return "cdata.jdbc.databricks.DatabricksDriver";
	}

	@Override
	protected SqlDialect copy() {
		return new DatabricksDriver("cdata.jdbc.databricks.DatabricksDriver");
	}

	@Override
	public String getQuotePattern() {
		return "`%s`";
	}

}
