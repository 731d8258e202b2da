package MelnoRa;

/**
 * Stream frame carrying a chunk of stream data
 *
 *
 */
class StreamPacket extends Frame
{
	public long streamId;
	public long offset;
	public int length;
	public byte[] data;

	/**
	 * Creates an empty stream frame
	 */
	public StreamPacket()
	{
		flags = 0 | 0x08;
	}

	/**
	 * Creates a stream frame
	 *
	 * @param streamId
	 *            remote stream
	 * @param offset
	 *            write position
	 * @param length
	 *            length of stream to send
	 * @param data
	 *            data
	 * @param isFile
	 *            true if this is the last frame
	 */
	public StreamPacket(long streamId, long offset, int length, byte[] data, boolean isFile)
	{
		this.streamId = streamId;
		flags = 0 | 0x08;
		if (offset >= 0)
		{
			flags |= 0x04;
		}
		if (length >= 0)
		{
			flags |= 0x02;
		}
		if (isFile)
			flags |= 0x01;
		this.offset = offset;
		this.length = length;
		this.data = data;
	}

	/**
	 * is offset defined
	 *
	 * @return true is defined
	 */
	public boolean hasOffset()
	{
		return (flags & 0x04) > 0;
	}

	/**
	 * is length defined
	 *
	 * @return true is defined
	 */
	public boolean hasLength()
	{
		return (flags & 0x02) > 0;
	}

	/**
	 * last packet
	 *
	 * @return true if last
	 */
	public boolean isFinished()
	{
		return (flags & 0x01) > 0;
	}

	/**
	 * Set if this is the last packet in a row
	 *
	 * @param isFile
	 *            true if this is the last frame
	 */
	public void setFinished(boolean isFile)
	{
		if (isFile)
		{
			flags |= 0x01;
		}
		else
		{
			flags &= ~0x01;
		}
	}

	@Override
	public void readFields(VarIntBuffer buffer)
	{
		streamId = buffer.readVarIntValue();
		offset = hasOffset() ? buffer.readVarIntValue() : 0;
		length = hasLength() ? (int) buffer.readVarIntValue() : -1;
		if (length >= 0)
		{
			data = buffer.readBytes(length);
		}
		else
		{
			data = buffer.readRemaining();
		}
	}

	@Override
	public void writeFields(VarIntBuffer buffer)
	{
		buffer.writeByte(flags);
		buffer.writeVarInt(streamId);
		if (offset >= 0)
		{
			buffer.writeVarInt(offset);
		}
		if (length >= 0)
		{
			buffer.writeVarInt((long) length);
		}

		buffer.writeBytes(data);
	}

	@Override
	public String toString()
	{
		return "STREAM: (StreamID: " + streamId + "" + (streamId + offset >= 0 ? ", Offset: " + offset : "") + ", Length: " + data.length
				+ (isFinished() ? ", Finished" : "") + ")";
	}
}
