package MelnoRa;

class ResetStreamFrame extends Frame {
  /**
   * @represents the stream ID of the stream being terminated.
   */
  public long streamId;
  /**
   * @represents a application protocol error code
   */
  public long appErrorCode;
  /**
   * @represents the size of the stream, in bytes, as indicated by the sender
   */
  public long finalSize;

  public ResetStreamFrame() {
    super();
    this.type = 4;
  }

  public ResetStreamFrame(long streamId, long appErrorCode, long finalSize) {
    super();
    this.type = 4;
    this.streamId = streamId;
    this.appErrorCode = appErrorCode;
    this.finalSize = finalSize;
  }

  @Override
  public void read(VarIntBuffer buffer) {
    this.streamId = buffer.readVarIntValue();
    this.appErrorCode = buffer.readVarIntValue();
    this.finalSize = buffer.readVarIntValue();
  }

  @Override
  public void write(VarIntBuffer buffer) {
    buffer.writeInt(4);
    buffer.writeVarInt(this.streamId);
    buffer.writeVarInt(this.appErrorCode);
    buffer.writeVarInt(this.finalSize);
  }

  @Override
  public String toString() {
    return "RESET_STREAM: (" 
         + "StreamId: " + this.streamId + ", " 
         + "AppErrorCode: " + this.appErrorCode + ", " 
         + "FinalSize: " + this.finalSize + ")";
  }
}
