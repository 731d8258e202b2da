package MelnoRa;

/**
 * This class represents Initial Token Packet.
 */
class InitialTokenPacket extends RoutedPacket
{
	/** Token */
	private byte[] m_token = BaseComponent.EMPTY_BYTES;
	
	/**
	 * Set token.
	 * @param token token
	 */
	public void setToken(byte[] token)
	{
		m_token = token;
	}
	
	/**
	 * Constructor
	 */
	public InitialTokenPacket()
	{
		this.headerByte = 0xC0;
	}
	
	@Override
	public int getType()
	{
		return 0;
	}

	@Override
	public void encode(VarIntBuffer buf, PacketContext context)
	{
		//buffer beginning position 
		final int pos = buf.getPosition();

		//write header
		this.writeFields(buf);
		
		//write token
		buf.writeByteArray(m_token);
		
		//write payload
		this.writePayload(buf, pos, context.getEncoder());
		
		//packet length
		int length = buf.getPosition() - pos;
		
		this.packetLength = length;
	}

	/**
	 * Decode frames.
	 * 
	 * @param buf buffer
	 * @param context context
	 */
	@Override
	public void decode(VarIntBuffer buf, PacketContext context)
	{
		//buffer beginning position 
		final int pos = buf.getPosition();
		
		//read header
		this.readFields(buf);
		
		//read token
		m_token = buf.readBytes((int) buf.readVarIntValue());
		
		//read payload
		this.readPayload(buf, pos, context.getDecoder());
		
		//packet length
		int length = buf.getPosition() - pos;
		
		this.packetLength = length;
	}

	/**
	 * Returns human-readable string
	 * @return string shown in logs
	 */
	@Override
	public String toString()
	{
		final StringBuilder sb = new StringBuilder();
		
		sb.append("[INITIAL    ] ");
		appendFields(sb);
		
		//token
		sb.append(", Token(" + ByteUtils.toHexString(m_token) + ")");
		
		//packet number
		sb.append(", PkNum(" + packetNumber + ")");
		
		appendFrames(sb);
		
		return sb.toString();
	}
}
