/*
 * Request that sets up query building from connection options and turns failed responses into
 * specific exceptions. The constructor reads the auth scheme from the connection settings.
 * setRequestMethod records the method so that handleError can treat a 204 answer to POST or DELETE
 * as success. setProperties supplies the table and context property used to explain failures with
 * other status codes.
 */
package MelnoRa;

public class RestApiRequest extends BaseRequest {

  private String requestMethod;
  private String authScheme;

  private PropertyField properties;
  private boolean contextSet = false;

  public RestApiRequest(ConfigContext context) throws ActionException {
    super(context);
    this.readAuthScheme(context);
  }

  @Override
  public QueryBuilder buildQuery() throws ActionException {
    QueryBuilder ibuilder = new QueryBuilder(this.config, false);
    // The default is applied first, and a GetAllRepeatElementTags value, when present, overrides
    // it, with true used when that value cannot be read.
    ibuilder.options.setRepeatElements(ParserDefaults.REPEAT_ELEMENTS);
    if (this.config.sizeOf("qualifyColumns") > 0) {
      ibuilder.options.setQualifyColumns(this.config.getValue("qualifyColumns"));
    }
    if (this.config.sizeOf("GetAllRepeatElementTags") > 0) {
      ibuilder.options.setRepeatElements(StringUtil.toBoolean(this.config
          .getValue("GetAllRepeatElementTags"), true));
    }
    ibuilder.initialize();
    return ibuilder;
  }

  @Override
  public void setRequestMethod(String method) throws ActionException {
    this.requestMethod = method;
    super.setRequestMethod(method);
  }

  @Override
  public void handleError(Exception cause) throws ActionException {
    String msg = "";
    if (cause != null) {
      msg = StringUtil.errorMessage(cause);
    }

    // A DELETE answered with 204 counts as success, but a GET answered with 204 does not; the
    // method name is compared without case.
    boolean onSuccess =
        (this.response.getStatusCode() == 204 && (StringUtil.equalsIgnoreCase(this.requestMethod,
            "post") || StringUtil.equalsIgnoreCase(this.requestMethod,
            "delete")));

    // A 404 is checked before anything else and throws whatever the method was.
    if (this.response.getStatusCode() == 404) {
      throw new NotFoundException(msg);
    }

    if (onSuccess) {
      // Success marks the current row and reports one affected row instead of raising an error.
      this.config.currentRow().put("Success", "true");
      AffectedRowsResponse.writeAffectedRows(this.config, 1);
    } else if (this.response.getStatusCode() == 401) {
      String errMsg = "";
      if (!StringUtil.isNullOrEmpty(msg)) {
        errMsg += " " + msg;
      }
      // Under the PrivateAppToken scheme a 401 becomes a plain ActionException, and under any
      // other scheme an AuthenticationException; both append the cause's message when there is
      // one.
      if (StringUtil.equalsIgnoreCase("PrivateAppToken", this.authScheme)) {
        throw new ActionException(StringUtil.valueOf(401),
            "Invalid credentials." + errMsg);
      }
      throw new AuthenticationException(StringUtil.valueOf(401),
          "Invalid credentials." + errMsg);
    } else if (this.contextSet) {
      ConnectionSettings settings =
          (ConnectionSettings) this.config.getObject("connection");
      // The column scan looks for a column whose internal name matches the context.properties
      // value and throws a 500 naming it; if no column matches, the base handler runs.
      String tableName = this.properties.get("table");
      for (ColumnDefinition2 column : QueryLogger.getTable(settings, tableName).getColumns()) {
        if (StringUtil.equalsIgnoreCase(
            column.getAttribute("other:internalName"), this.properties.get("context.properties"))) {
          throw new ActionException(
              "500",
              StringUtil
                  .format(
                      "The following columns are required when inserting into {0} table, but were not found: {1}.",
                      new String[] {tableName, column.getName()}));
        }
      }
      super.handleError(cause);
    } else {
      super.handleError(cause);
    }
  }

  public void setProperties(PropertyField properties) {
    this.properties = properties;
    this.contextSet = true;
  }

  /** A VALIDATION_ERROR row of the response fails the statement with the API's message. */
  public void reportValidationError(PropertyField row) throws ActionException {
    throw new ActionException("400", StringUtil.defaultIfEmpty(row.get("message"), "Validation error."));
  }

  private void readAuthScheme(ConfigContext context) throws ActionException {
    // The scheme is read once at construction and later compared without case.
    this.authScheme =
        ((ConnectionSettings) context
            .getObject("connection")).getProperty("authscheme");
  }
}
