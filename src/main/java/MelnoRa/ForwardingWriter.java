/*
 * Adapts CodedWriter output so that field, string, number, byte and record calls are passed on to
 * a CodedSink. The sink is taken from the dialect argument when that object is one. Otherwise
 * every overridden method does nothing. The delegate is set only in the constructor, so each
 * instance either always forwards or never does.
 */
package MelnoRa;

/**
* Writer that forwards all calls to a CodedSink, if one was given.
*/
public class ForwardingWriter extends CodedWriter
{
    /**
     * Stays null when no sink was found, which turns every overridden call into a no-op.
     */
    private CodedSink delegate = null;

    public ForwardingWriter(Object dialect, Object detailsSource)
    {
	super(dialect, detailsSource, null);

	// The same dialect object goes to the superclass and serves as the sink. Any dialect that is
	// not a CodedSink leaves delegate null.
	if (dialect instanceof CodedSink)
	    this.delegate = (CodedSink)dialect;
    }

    @Override
    public void openField(int type, String name)
    {
	if (delegate != null)
	    delegate.openField(type, name);
    }

    @Override
    public void closeField(int type, String name)
    {
	if (delegate != null)
	    delegate.closeField(type, name);
    }

    @Override
    public void writeString(int type, String name)
    {
	if (delegate != null)
	    delegate.writeString(type, name);
    }

    @Override
    public void writeNamedString(int type, String name, String value)
    {
	if (delegate != null)
	    delegate.writeNamedString(type, name, value);
    }

    @Override
    public void writeLong(long value)
    {
	if (delegate != null)
	    delegate.writeLong(value);
    }

    @Override
    public void writeTag(long value)
    {
	if (delegate != null)
	    delegate.writeTag(value);
    }

    /**
     * Offset and length are passed through unchanged, so the sink sees the same slice of the
     * array.
     */
    @Override
    public void writeBytes(long tag, byte[] binary, int offset, int length)
    {
	if (delegate != null)
	    delegate.writeBytes(tag, binary, offset, length);
    }

    @Override
    public void writeVarInt(long value)
    {
	if (delegate != null)
	    delegate.writeVarInt(value);
    }

    @Override
    public void writeName(String name)
    {
	if (delegate != null)
	    delegate.writeName(name);
    }

    /**
     * All five record values, including the deleted flag, reach the sink exactly as given.
     */
    @Override
    public void writeRecord(byte[] rid, String version, String tag, String number, boolean deleted)
    {
	if (delegate != null)
	    delegate.writeRecord(rid, version, tag, number, deleted);
    }
}
