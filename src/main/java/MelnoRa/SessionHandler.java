/*
 * Fixes GenericHandler's type arguments to RequestType, FileItem and ErrorType, adding only a
 * constructor.
 */
package MelnoRa;

class SessionHandler extends GenericHandler<RequestType, FileItem, ErrorType>
implements Handler
{

public SessionHandler(ConnectionConfig connectionconfig)
{
  super(connectionconfig);
}
}
