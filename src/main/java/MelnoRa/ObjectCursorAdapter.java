/*
 * Cursor handler built on the generic handler, using connection properties.
 */
package MelnoRa;

class ObjectCursorAdapter extends GenericHandler<RequestType, FileItem, ErrorType> implements CursorHandler {
    public ObjectCursorAdapter(ConnectionConfig properties) {
        super(properties);
    }
}
