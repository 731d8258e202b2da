/*
 * Request handler that installs a SearchConfig at initialization and, when that config uses
 * associations, rejects any input row lacking either a typeid or a category column before passing
 * it on to the base validation.
 */
package MelnoRa;

/**
 * @extends RequestHandlerBase
 */
public class AssociationRequestHandler extends RequestHandlerBase {
  /**
   * Associations request handler
   */
  @Override
  public void initialize() throws ActionException {
    super.initialize();
    this.searchQuery = new SearchConfig();
  }

  @Override
  public void validateRequest(RowReader rowReader) throws ActionException {
    if (((SearchConfig) searchQuery).usesAssociations()) {
      if (!StringUtil.contains(rowReader.getColumns(), "typeid", true) || !StringUtil.contains(rowReader.getColumns(), "category", true))
        throw new ActionException("500", "TypeId or Category for the association is missing.");
    }
    super.validateRequest(rowReader);
  }
}
