/*
 * Query handler that only passes its connection configuration to GenericHandler.
 */
package MelnoRa;

class BaseQueryHandler
  extends GenericHandler<RequestType, FileItem, ErrorType>
  implements QueryHandler
{
  public BaseQueryHandler(ConnectionConfig connectionConfig)
  {
    super(connectionConfig);
  }
}
