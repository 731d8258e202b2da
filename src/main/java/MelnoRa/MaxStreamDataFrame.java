/*
 * Frame of type 17 that carries a stream ID and a maximum stream data value, written as
 * variable-length integers after the type byte.
 */
package MelnoRa;

class MaxStreamDataFrame
  extends Frame
{
  public long streamId;
  public long maxStreamData;
  
  public MaxStreamDataFrame()
  {
    this.type = 17;
  }
  
  public MaxStreamDataFrame(long streamId, long maxStreamData)
  {
    this.type = 17;
    this.streamId = streamId;
    this.maxStreamData = maxStreamData;
  }
  
  @Override
  public void read(VarIntBuffer buffer)
  {
    // Only the two values are read, so the type byte that write emits must already have been
    // consumed.
    this.streamId = buffer.readVarIntValue();
    this.maxStreamData = buffer.readVarIntValue();
  }
  
  @Override
  public void write(VarIntBuffer buffer)
  {
    buffer.writeByte(17);
    buffer.writeVarInt(this.streamId);
    buffer.writeVarInt(this.maxStreamData);
  }
  
  @Override
  public String toString()
  {
    return "MAX_STREAM_DATA: (StreamID: " + this.streamId + ", MaxStreamData: " + this.maxStreamData + ")";
  }
}
