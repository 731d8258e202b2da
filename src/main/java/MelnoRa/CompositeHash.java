package MelnoRa;

/**
 * Compound hash generator
 *
 *
 */
public class CompositeHash extends Digest
{
	private Digest primary;
	private Digest secondary;

	/**
	 * Constructor
	 *
	 * @throws CryptoException
	 *             on error
	 */
	public CompositeHash() throws CryptoException
	{
		hashSizeBits = 288;
		initEngines();
	}

	/**
	 * transform data
	 *
	 * @param data
	 *            input
	 * @param offset
	 *            start offset
	 * @param count
	 *            number of bytes
	 * @throws CryptoException
	 *             problem
	 */
	@Override
	protected void update(byte[] data, int offset, int count)
			throws CryptoException
	{
		if (data == null)
			throw new NullArgumentException("data");
		primary.transformBlock(data, offset, count, data, offset);
		secondary.transformBlock(data, offset, count, data, offset);
	}

	/**
	 * Finish transformation
	 *
	 * @return hash data
	 * @throws CryptoException
	 *             problem
	 *
	 */
	@Override
	protected byte[] digest() throws CryptoException
	{
		byte[] dt = new byte[0];
		primary.transformFinalBlock(dt, 0, dt.length);
		secondary.transformFinalBlock(dt, 0, dt.length);
		byte[] data1 = HashUtil.getHash(primary);
		byte[] data2 = HashUtil.getHash(secondary);
		// both hashes concatenated
		hashValue = new byte[hashSizeBits / 8];
		System.arraycopy(data1, 0, hashValue, 0, data1.length);
		System.arraycopy(data2, 0, hashValue, data1.length, data2.length);
		return hashValue;
	}

	/**
	 *
	 * Init the two digest engines
	 * @throws CryptoException on error
	 */
	@Override
	public void initEngines() throws CryptoException
	{
		primary = new Md5Digest();
		secondary = new Sha1Digest();
	}
}
