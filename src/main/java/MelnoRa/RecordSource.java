/*
 * A GenericHandler bound to a connection configuration and usable as a DataProvider.
 */
package MelnoRa;

class RecordSource
    extends GenericHandler<RequestType, FileItem, ErrorType>
    implements DataProvider {

    public RecordSource(ConnectionConfig context) {
        super(context);
    }
}
