package MelnoRa;

public class Pbkdf2 
{	
	byte[] password = null; 
	byte[] salt = null;
	int iterations = 0;
						
	public Pbkdf2()
	{		
	}
	
	/**
	* @param password The passphrase password.
	* @param salt The passphrase salt.
	* @param iterations The number of iterations.
	*/
	public Pbkdf2(byte[] password, byte[] salt, int iterations)
	{
		this.password = password;
		this.salt = salt;
		this.iterations = iterations;
	}
	
	private byte[] hmacSha1(byte[] key, byte[] data) throws CryptoException
	{
		return Crypto.hmac("hmacsha1", key, data);
	}

	
	private byte[] computeBlock(byte[] password, byte[] salt, int i) throws CryptoException
	{ 
		
		byte[] dst = new byte[salt.length + 4];

		System.arraycopy(salt, 0, dst, 0, salt.length);
		// block index goes into the last of the four trailing bytes
		dst[dst.length - 1] = (byte) i;

		byte[] block = dst;

		int len = 20;
		byte[] destination = new byte[len];
		/**
		 *   Run the hmac operation on the previous block once for each iteration
		 *   and XOR every result into "destination".
		 */
		for (int n = 1; n <= iterations; n++)
		{
			block = hmacSha1(password, block);
			for (int b = 0; b < block.length; b++)
			{
				destination[b] = (byte) (destination[b] ^ block[b]);
			}
		}
		return destination;
	} 

	
	/**
	* Derive a key from the password and salt.
	* @param size The size of the resulting key.
	*/
	public byte[] deriveKey(int size) throws CryptoException
	{
		/**
		 * Calculate the number of blocks to get the desired length.
		 * Integer rounding is used to make sure partial blocks will be rounded up.
		 */
		int intLen = 20;
		int blocks = 1 + ((size - 1) / intLen);

		/**
		 * Calculate how many bytes must be trimmed from the last block to get the desired key size.
		 */
		int trim = (intLen * blocks) - size;
		trim = intLen - trim;

		byte[] dst = new byte[size];
		byte[] b = new byte[intLen];
		for (int i = 0; i < blocks; i++)
		{
			b = computeBlock(password, salt, i + 1);
			int l = intLen;
			/**
			 * If this is the final trim block (when i+1=blocks), trim it.
			 */
			if ((i + 1) == blocks)
			{
				l = trim;
			}
			System.arraycopy(b, 0, dst, i * 20, l);
		}

		return dst;
	}
}
