/*
 * Holds a STOP_SENDING frame of type 5 carrying a stream id and an application error code, both
 * read and written as variable-length integers in that order.
 */
package MelnoRa;

class StopSendingFrame extends Frame
{
	public long streamId;
	public long appErrorCode;

	public StopSendingFrame()
	{
		frameType = 5;
	}
	
	public StopSendingFrame(long streamId, long appErrorCode)
	{
		frameType = 5;
		this.streamId = streamId;
		this.appErrorCode = appErrorCode;
	}
	
	@Override
	public void readPayload(VarIntBuffer buffer)
	{
		streamId = buffer.readVarIntValue();
		appErrorCode = buffer.readVarIntValue();
	}
	
	@Override
	public void writePayload(VarIntBuffer buffer)
	{
		// Writes the type ahead of the two fields, while readPayload starts directly at the stream
		// id.
		buffer.writeType(5);
		buffer.writeVarInt(streamId);
		buffer.writeVarInt(appErrorCode);
	}

	@Override
	public String toString()
	{
		return "STOP_SENDING: (StreamId: " + streamId + ", AppErrorCode: " + appErrorCode + ")";
	}
}
