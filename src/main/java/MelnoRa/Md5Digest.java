/*
 * Computes an MD5 hash within the Digest framework: bytes are fed through update, and finish pads
 * the message and returns the 128-bit result. update collects bytes in a 64-byte buffer and runs
 * transform on each full block, mixing it into four state words, while count tracks the message
 * length in bits. finish appends padding and the length, which empties the buffer into state, then
 * encodes state as 16 little-endian bytes. Both update and finish throw AlgorithmException when
 * GlobalSettings.md5Enabled is false.
 */
package MelnoRa;

/**
 * Class to generate a MD5 digest.
 */
public class Md5Digest extends Digest
{
	/**
	 * The four 32-bit chaining words; reset loads the MD5 starting values.
	 */
	private int[] state = new int[4];
	/**
	 * Message length in bits: count[0] holds the low 32 bits and count[1] the high 32 bits.
	 */
	private int[] count = new int[2];
	/**
	 * Holds the bytes of the current partial block; count[0] / 8 mod 64 tells how many of them are
	 * valid.
	 */
	private byte[] buffer = new byte[64];

	/**
	 * constructor
	 */
	public Md5Digest()
	{
		bitLength = 128;
		reset();
	}

	@Override
	public Object clone() throws CloneNotSupportedException
	{		
		// The new instance starts reset, then receives element-wise copies of state, count and
		// buffer, so further updates on either object leave the other unchanged.
		Md5Digest digest = new Md5Digest();
		
		for(int i = 0; i < state.length; i++)
		{
			digest.state[i] = state[i];
		}
		
		for(int i = 0; i < count.length; i++)
		{
			digest.count[i] = count[i];
		}
		
		for(int i = 0; i < buffer.length; i++)
		{
			digest.buffer[i] = buffer[i];
		}
		
		return digest;
	}
	
	/**
	 * Reset the state
	 */
	@Override
	public void reset()
	{
		// Restores the empty-message state so the same object can hash a new message.
		this.count[0] = this.count[1] = 0;
        this.state[0] = 0x67452301;
        this.state[1] = 0xefcdab89;
        this.state[2] = 0x98badcfe;
        this.state[3] = 0x10325476;
        for(int i = 0; i < this.buffer.length; i++)
        {
        	this.buffer[i] = 0;
        }
	}

	/**
	 * Update with the input
	 * 
	 * @param input
	 * @param pos
	 * @param len
	 */
	@Override
	protected void update(byte[] input, int pos, int len)
	{
		if(!GlobalSettings.md5Enabled)
		{
			throw new AlgorithmException(702, "MD5 is deprecated.");
		}
		
        // Offset in buffer where new input goes, taken from the bytes already seen mod 64. After
        // 10 bytes, count[0] is 80 and idx is 80 >>> 3 & 0x3f = 10.
        int idx = count[0] >>> 3 & 0x3f;

        // carry into the high word when the low word wraps
        if(((count[0] += len << 3) & 0xffffffffL) < len << 3)
        {
        	count[1]++;
        }

        // len << 3 can need up to 35 bits; the top bits, len >>> 29, go into the high word.
        count[1] += len >>> 29;

        // If the input reaches partLen, the buffer is completed and hashed, whole 64-byte blocks
        // are then hashed straight from input, and the remainder goes to the start of buffer. With
        // idx 10 and len 100, 54 bytes complete the block. The loop then does not run, since 54 +
        // 63 is not below 100, and the last 46 bytes land at buffer[0].
        int partLen = 64 - idx;
        int i = 0;
 
        if(len >= partLen)
        {
            System.arraycopy(input, pos, buffer, idx, partLen);
            transform(buffer);

            byte[] block = new byte[64];
            
            for(i = partLen; i+63 < len; i += 64)
            {
                System.arraycopy(input, i+pos, block, 0, block.length);
                transform(block);
            }

            idx = 0;
        }

        // When the input does not fill the buffer, i stays 0 and all len bytes are appended at
        // idx.
        System.arraycopy(input, i+pos, buffer, idx, len - i);
    }

	/**
	 * Finish the calculation and return the digest
	 */
	@Override
	protected byte[] finish()
	{
		if(!GlobalSettings.md5Enabled)
		{
			throw new AlgorithmException(702, "MD5 is deprecated.");
		}

        // The length bytes are taken before padding, because the update calls below advance count.
        byte[] bits = encodeWords(count);
        
        int index = count[0] >>> 3 & 0x3f;
        // Pads so the buffered bytes end at 56, leaving 8 bytes for the length. Index 10 gives 46
        // pad bytes and one final block; index 60 gives 60 pad bytes, for 120 plus 8, which makes
        // two blocks.
        int padLen = (index < 56) ? (56 - index) : (120 - index);

        byte[] pad = new byte[padLen];
        // The padding is a single 1 bit followed by zero bits.
        pad[0] = (byte) 0x80;
        
        for(int i = 1; i < pad.length; i++)
        {
        	pad[i] = 0;
        }
 
        update(pad, 0, pad.length);
        // The length brings the total to a multiple of 64, so the last block is hashed and buffer
        // holds no pending bytes before state is read.
        update(bits, 0, bits.length);
 
        digestBytes = encodeWords(state);
 
        return digestBytes;
    }

	/**
	 * The main transform function
	 * 
	 * @param block
	 */
	private void transform(byte[] block)
	{
        // Works on copies of the state words and adds them back only at the end.
        int a = state[0];
        int b = state[1];
        int c = state[2];
        int d = state[3];
 
        // The block as sixteen little-endian words; each step adds one of them by index.
        int[] x = decodeWords(block);

        // Four rounds of sixteen steps. Each step adds a round function of the other three words,
        // one message word and a constant (some written as subtractions), rotates left, then adds
        // the next word. The first round takes the words in order 0 to 15.
        a += ((b & c) | (~b & d)) + x[ 0] - 0x28955B88; a = (a << 7) | (a >>> 25); a += b;
        d += ((a & b) | (~a & c)) + x[ 1] - 0x173848AA; d = (d << 12) | (d >>> 20); d += a;
        c += ((d & a) | (~d & b)) + x[ 2] + 0x242070DB; c = (c << 17) | (c >>> 15); c += d;
        b += ((c & d) | (~c & a)) + x[ 3] - 0x3E423112; b = (b << 22) | (b >>> 10); b += c;
        a += ((b & c) | (~b & d)) + x[ 4] - 0xA83F051;  a = (a << 7) | (a >>> 25); a += b;
        d += ((a & b) | (~a & c)) + x[ 5] + 0x4787C62A; d = (d << 12) | (d >>> 20); d += a;
        c += ((d & a) | (~d & b)) + x[ 6] - 0x57CFB9ED; c = (c << 17) | (c >>> 15); c += d;
        b += ((c & d) | (~c & a)) + x[ 7] - 0x2B96AFF;  b = (b << 22) | (b >>> 10); b += c;
        a += ((b & c) | (~b & d)) + x[ 8] + 0x698098D8; a = (a << 7) | (a >>> 25); a += b;
        d += ((a & b) | (~a & c)) + x[ 9] - 0x74BB0851; d = (d << 12) | (d >>> 20); d += a;
        c += ((d & a) | (~d & b)) + x[10] - 0xA44F;     c = (c << 17) | (c >>> 15); c += d;
        b += ((c & d) | (~c & a)) + x[11] - 0x76A32842; b = (b << 22) | (b >>> 10); b += c;
        a += ((b & c) | (~b & d)) + x[12] + 0x6B901122; a = (a << 7) | (a >>> 25); a += b;
        d += ((a & b) | (~a & c)) + x[13] - 0x2678E6D;  d = (d << 12) | (d >>> 20); d += a;
        c += ((d & a) | (~d & b)) + x[14] - 0x5986BC72; c = (c << 17) | (c >>> 15); c += d;
        b += ((c & d) | (~c & a)) + x[15] + 0x49B40821; b = (b << 22) | (b >>> 10); b += c;
 
        // Second round: the selector is d rather than b, and message words are taken with a step
        // of 5, starting at index 1.
        a += ((b & d) | (c & ~d)) + x[ 1] - 0x9E1DA9E;  a = (a << 5) | (a >>> 27); a += b;
        d += ((a & c) | (b & ~c)) + x[ 6] - 0x3FBF4CC0; d = (d << 9) | (d >>> 23); d += a;
        c += ((d & b) | (a & ~b)) + x[11] + 0x265E5A51; c = (c << 14) | (c >>> 18); c += d;
        b += ((c & a) | (d & ~a)) + x[ 0] - 0x16493856; b = (b << 20) | (b >>> 12); b += c;
        a += ((b & d) | (c & ~d)) + x[ 5] - 0x29D0EFA3; a = (a << 5) | (a >>> 27); a += b;
        d += ((a & c) | (b & ~c)) + x[10] + 0x2441453;  d = (d << 9) | (d >>> 23); d += a;
        c += ((d & b) | (a & ~b)) + x[15] - 0x275E197F; c = (c << 14) | (c >>> 18); c += d;
        b += ((c & a) | (d & ~a)) + x[ 4] - 0x182C0438; b = (b << 20) | (b >>> 12); b += c;
        a += ((b & d) | (c & ~d)) + x[ 9] + 0x21E1CDE6; a = (a << 5) | (a >>> 27); a += b;
        d += ((a & c) | (b & ~c)) + x[14] - 0x3CC8F82A; d = (d << 9) | (d >>> 23); d += a;
        c += ((d & b) | (a & ~b)) + x[ 3] - 0xB2AF279;  c = (c << 14) | (c >>> 18); c += d;
        b += ((c & a) | (d & ~a)) + x[ 8] + 0x455A14ED; b = (b << 20) | (b >>> 12); b += c;
        a += ((b & d) | (c & ~d)) + x[13] - 0x561C16FB; a = (a << 5) | (a >>> 27); a += b;
        d += ((a & c) | (b & ~c)) + x[ 2] - 0x3105C08;  d = (d << 9) | (d >>> 23); d += a;
        c += ((d & b) | (a & ~b)) + x[ 7] + 0x676F02D9; c = (c << 14) | (c >>> 18); c += d;
        b += ((c & a) | (d & ~a)) + x[12] - 0x72D5B376; b = (b << 20) | (b >>> 12); b += c;
 
        // Third round: XOR of the three other words, with message words taken with a step of 3
        // from index 5.
        a += ((b ^ c) ^ d) + x[ 5] - 0x5C6BE;    a = (a << 4) | (a >>> 28); a += b;
        d += ((a ^ b) ^ c) + x[ 8] - 0x788E097F; d = (d << 11) | (d >>> 21); d += a;
        c += ((d ^ a) ^ b) + x[11] + 0x6D9D6122; c = (c << 16) | (c >>> 16); c += d;
        b += ((c ^ d) ^ a) + x[14] - 0x21AC7F4;  b = (b << 23) | (b >>> 9); b += c;
        a += ((b ^ c) ^ d) + x[ 1] - 0x5B4115BC; a = (a << 4) | (a >>> 28); a += b;
        d += ((a ^ b) ^ c) + x[ 4] + 0x4BDECFA9; d = (d << 11) | (d >>> 21); d += a;
        c += ((d ^ a) ^ b) + x[ 7] - 0x944B4A0;  c = (c << 16) | (c >>> 16); c += d;
        b += ((c ^ d) ^ a) + x[10] - 0x41404390; b = (b << 23) | (b >>> 9); b += c;
        a += ((b ^ c) ^ d) + x[13] + 0x289B7EC6; a = (a << 4) | (a >>> 28); a += b;
        d += ((a ^ b) ^ c) + x[ 0] - 0x155ED806; d = (d << 11) | (d >>> 21); d += a;
        c += ((d ^ a) ^ b) + x[ 3] - 0x2B10CF7B; c = (c << 16) | (c >>> 16); c += d;
        b += ((c ^ d) ^ a) + x[ 6] + 0x4881D05;  b = (b << 23) | (b >>> 9); b += c;
        a += ((b ^ c) ^ d) + x[ 9] - 0x262B2FC7; a = (a << 4) | (a >>> 28); a += b;
        d += ((a ^ b) ^ c) + x[12] - 0x1924661B; d = (d << 11) | (d >>> 21); d += a;
        c += ((d ^ a) ^ b) + x[15] + 0x1FA27CF8; c = (c << 16) | (c >>> 16); c += d;
        b += ((c ^ d) ^ a) + x[ 2] - 0x3B53A99B; b = (b << 23) | (b >>> 9); b += c;
 
        // Fourth round: c XOR (b OR NOT d), with message words taken with a step of 7 from index
        // 0.
        a += (c ^ (b | ~d)) + x[ 0] - 0xBD6DDBC;  a = (a << 6) | (a >>> 26); a += b;
        d += (b ^ (a | ~c)) + x[ 7] + 0x432AFF97; d = (d << 10) | (d >>> 22); d += a;
        c += (a ^ (d | ~b)) + x[14] - 0x546BDC59; c = (c << 15) | (c >>> 17); c += d;
        b += (d ^ (c | ~a)) + x[ 5] - 0x36C5FC7;  b = (b << 21) | (b >>> 11); b += c;
        a += (c ^ (b | ~d)) + x[12] + 0x655B59C3; a = (a << 6) | (a >>> 26); a += b;
        d += (b ^ (a | ~c)) + x[ 3] - 0x70F3336E; d = (d << 10) | (d >>> 22); d += a;
        c += (a ^ (d | ~b)) + x[10] - 0x100B83;   c = (c << 15) | (c >>> 17); c += d;
        b += (d ^ (c | ~a)) + x[ 1] - 0x7A7BA22F; b = (b << 21) | (b >>> 11); b += c;
        a += (c ^ (b | ~d)) + x[ 8] + 0x6FA87E4F; a = (a << 6) | (a >>> 26); a += b;
        d += (b ^ (a | ~c)) + x[15] - 0x1D31920;  d = (d << 10) | (d >>> 22); d += a;
        c += (a ^ (d | ~b)) + x[ 6] - 0x5CFEBCEC; c = (c << 15) | (c >>> 17); c += d;
        b += (d ^ (c | ~a)) + x[13] + 0x4E0811A1; b = (b << 21) | (b >>> 11); b += c;
        a += (c ^ (b | ~d)) + x[ 4] - 0x8AC817E;  a = (a << 6) | (a >>> 26); a += b;
        d += (b ^ (a | ~c)) + x[11] - 0x42C50DCB; d = (d << 10) | (d >>> 22); d += a;
        c += (a ^ (d | ~b)) + x[ 2] + 0x2AD7D2BB; c = (c << 15) | (c >>> 17); c += d;
        b += (d ^ (c | ~a)) + x[ 9] - 0x14792C6F; b = (b << 21) | (b >>> 11); b += c;
 
        // Adding into state chains this block's result into the next block.
        state[0] += a;
        state[1] += b;
        state[2] += c;
        state[3] += d;
    }

	/**
	 * Encodes the words as little-endian bytes
	 * 
	 * @param words
	 * @return
	 */
	private byte[] encodeWords(int[] words)
	{
        // Each word becomes four bytes, lowest first, and each byte cast keeps only the low eight
        // bits. Four state words give the 16-byte digest; two count words give the 8-byte length.
        byte[] bytes = new byte[words.length * 4];
        for(int j = 0, i = 0; i < bytes.length; j++)
        {
            bytes[i++] = (byte) words[j];
            bytes[i++] = (byte) (words[j] >>> 8);
            bytes[i++] = (byte) (words[j] >>> 16);
            bytes[i++] = (byte) (words[j] >>> 24);
        }
        
        return bytes;
    }

	/**
	 * Decodes little-endian bytes into words
	 * 
	 * @param bytes
	 * @return
	 */
	private int[] decodeWords(byte[] bytes)
	{
        int[] words = new int[bytes.length / 4];
        
        for(int j = 0, i = 0; j < words.length; j++)
        {
            // The masks undo Java's sign extension of bytes: 0x80 is read as -128, shifted by 8 it
            // becomes 0xFFFF8000, and & 0xff00 cuts it to 0x8000.
            words[j] = (bytes[i++] & 0xff) | ((bytes[i++] << 8) & 0xff00) |
                ((bytes[i++] << 16) & 0xff0000) |
                ((bytes[i++] << 24) & 0xff000000);
        }
        
        return words;
    }
}
