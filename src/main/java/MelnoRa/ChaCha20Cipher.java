/*
 * Encrypts or decrypts byte buffers in place by XORing them with a ChaCha20 key stream. init fills
 * a 16-word state from constants, a 32-byte key, a starting counter and an 8- or 12-byte nonce.
 * update or process then walks the buffer, and each time the position reaches a 64-byte boundary,
 * rounds turns the state into a fresh key-stream block and the block counter in word 12 is
 * incremented. The key-stream block and the offset into it persist between calls, so a message may
 * be split across several calls. reset clears all of this, and init must follow before the cipher
 * is used again.
 */
package MelnoRa;

import java.util.Arrays;

/**
 * Implementation of the ChaCha20 stream cipher.
 *
 * <p>
 * This class is NOT thread-safe.
 */
public class ChaCha20Cipher
{	
	/**
	 * Input words for each block: constants in 0 to 3, key in 4 to 11, counter in 12, and in 13 to
	 * 15 either the 12-byte nonce or the counter's high half followed by the 8-byte nonce.
	 */
	private int[] state;
	/**
	 * Scratch copy that rounds mixes, so the state itself stays intact for the next block.
	 */
	private int[] workingState;
	/**
	 * The current 64 bytes of key stream; it holds real key stream only after a block boundary has
	 * been crossed.
	 */
	private byte[] keyStreamBlock;
	/**
	 * Position within keyStreamBlock, from 0 to 63, where the next call resumes; 0 means the next
	 * byte starts a new block.
	 */
	private int blockOffset;
	private long byteCount;

	public ChaCha20Cipher()
	{
		state = new int[16];
		workingState = new int[16];
		keyStreamBlock = new byte[64];
		blockOffset = 0;
		byteCount = 0L;
		
		reset();
	}

	public void reset()
	{
		Arrays.fill(state, 0);
		Arrays.fill(workingState, 0);
		Arrays.fill(keyStreamBlock, (byte) 0);
		blockOffset = 0;
		byteCount = 0;
	}

	/**
	 * immutable is the starting block counter: its low 32 bits go to word 12, and for an 8-byte
	 * nonce its high 32 bits go to word 13. blockOffset is not touched here, so call reset first
	 * when re-keying a cipher that has already been used.
	 */
	public void init(byte[] key, byte[] nonce, long immutable)
	{
		setupState(state, key, nonce, immutable);
	}

	/**
	 * XORs the bytes of the input buffer in place with the key stream.
	 *
	 * @param input The input buffer.
	 */
	public void update(byte[] input) throws CryptoException
	{
		cryptBytes(input, state, workingState, keyStreamBlock, blockOffset);
		// Advancing by the buffer length modulo 64 matches where cryptBytes stopped: offset 60
		// with 10 bytes uses bytes 60 to 63 of the old block and 0 to 5 of a new one, leaving 6.
		blockOffset += input.length;
		blockOffset %= 64;
	}

	/**
	 * XORs the bytes of the input buffer in place with the key stream.
	 *
	 * @param input The input buffer.
	 */
	public void process(byte[] input) throws CryptoException
	{
		cryptBytes(input, state, workingState, keyStreamBlock, blockOffset);
		blockOffset += input.length;
		blockOffset %= 64;
	}

	/**
	 * Runs the ChaCha block function: each loop pass applies four quarter-rounds down the columns
	 * and four along the diagonals, so 20 rounds take 10 passes. Adding the input state back to
	 * the mixed words before the little-endian write to out yields 64 key-stream bytes.
	 */
	private static void rounds(int rounds, int[] state, int[] workingState, byte[] out)
	{
		// Copy state into working state
		System.arraycopy(state, 0, workingState, 0, 16);

		// Apply the given number of rounds, two per iteration
		for (int i = rounds; i > 0; i -= 2)
		{
			workingState[0] += workingState[4];
			workingState[12] = rotateLeft(workingState[12] ^ workingState[0], 16);
			workingState[8] += workingState[12];
			workingState[4] = rotateLeft(workingState[4] ^ workingState[8], 12);
			workingState[0] += workingState[4];
			workingState[12] = rotateLeft(workingState[12] ^ workingState[0], 8);
			workingState[8] += workingState[12];
			workingState[4] = rotateLeft(workingState[4] ^ workingState[8], 7);
			workingState[1] += workingState[5];
			workingState[13] = rotateLeft(workingState[13] ^ workingState[1], 16);
			workingState[9] += workingState[13];
			workingState[5] = rotateLeft(workingState[5] ^ workingState[9], 12);
			workingState[1] += workingState[5];
			workingState[13] = rotateLeft(workingState[13] ^ workingState[1], 8);
			workingState[9] += workingState[13];
			workingState[5] = rotateLeft(workingState[5] ^ workingState[9], 7);
			workingState[2] += workingState[6];
			workingState[14] = rotateLeft(workingState[14] ^ workingState[2], 16);
			workingState[10] += workingState[14];
			workingState[6] = rotateLeft(workingState[6] ^ workingState[10], 12);
			workingState[2] += workingState[6];
			workingState[14] = rotateLeft(workingState[14] ^ workingState[2], 8);
			workingState[10] += workingState[14];
			workingState[6] = rotateLeft(workingState[6] ^ workingState[10], 7);
			workingState[3] += workingState[7];
			workingState[15] = rotateLeft(workingState[15] ^ workingState[3], 16);
			workingState[11] += workingState[15];
			workingState[7] = rotateLeft(workingState[7] ^ workingState[11], 12);
			workingState[3] += workingState[7];
			workingState[15] = rotateLeft(workingState[15] ^ workingState[3], 8);
			workingState[11] += workingState[15];
			workingState[7] = rotateLeft(workingState[7] ^ workingState[11], 7);
			workingState[0] += workingState[5];
			workingState[15] = rotateLeft(workingState[15] ^ workingState[0], 16);
			workingState[10] += workingState[15];
			workingState[5] = rotateLeft(workingState[5] ^ workingState[10], 12);
			workingState[0] += workingState[5];
			workingState[15] = rotateLeft(workingState[15] ^ workingState[0], 8);
			workingState[10] += workingState[15];
			workingState[5] = rotateLeft(workingState[5] ^ workingState[10], 7);
			workingState[1] += workingState[6];
			workingState[12] = rotateLeft(workingState[12] ^ workingState[1], 16);
			workingState[11] += workingState[12];
			workingState[6] = rotateLeft(workingState[6] ^ workingState[11], 12);
			workingState[1] += workingState[6];
			workingState[12] = rotateLeft(workingState[12] ^ workingState[1], 8);
			workingState[11] += workingState[12];
			workingState[6] = rotateLeft(workingState[6] ^ workingState[11], 7);
			workingState[2] += workingState[7];
			workingState[13] = rotateLeft(workingState[13] ^ workingState[2], 16);
			workingState[8] += workingState[13];
			workingState[7] = rotateLeft(workingState[7] ^ workingState[8], 12);
			workingState[2] += workingState[7];
			workingState[13] = rotateLeft(workingState[13] ^ workingState[2], 8);
			workingState[8] += workingState[13];
			workingState[7] = rotateLeft(workingState[7] ^ workingState[8], 7);
			workingState[3] += workingState[4];
			workingState[14] = rotateLeft(workingState[14] ^ workingState[3], 16);
			workingState[9] += workingState[14];
			workingState[4] = rotateLeft(workingState[4] ^ workingState[9], 12);
			workingState[3] += workingState[4];
			workingState[14] = rotateLeft(workingState[14] ^ workingState[3], 8);
			workingState[9] += workingState[14];
			workingState[4] = rotateLeft(workingState[4] ^ workingState[9], 7);
		}

		for (int z = 0; z < 16; z++)
			writeLittleEndianInt(workingState[z] + state[z], out, z * 4);
	}

	/**
	 * Assembles four bytes, least significant first; the masks remove the sign bits that Java's
	 * byte-to-int promotion spreads into the higher bits.
	 */
	private static int readLittleEndianInt(byte[] in, int inOff)
	{
		return (in[inOff] & 0xff) | ((in[inOff + 1] << 8) & 0xff00) |
			((in[inOff + 2] << 16) & 0xff0000) | ((in[inOff + 3] << 24) & 0xffffff00);
	}

	public static void writeLittleEndianInt(int intVal, byte[] out, int outOff)
	{
		out[outOff++] = (byte) intVal;
		out[outOff++] = (byte) (intVal >>> 8);
		out[outOff++] = (byte) (intVal >>> 16);
		out[outOff++] = (byte) (intVal >>> 24);
	}

	/**
	 * Relies on Java shifts using only the low five bits of the count, so -n acts as 32 - n.
	 */
	private static int rotateLeft(int intVal, int n)
	{
		return (intVal << n) | (intVal >>> -n);
	}

	public static void setupState(int[] state, byte[] key, byte[] nonce, long immutable)
	{
		System.arraycopy(SIGMA, 0, state, 0, 4);

		state[4] = readLittleEndianInt(key, 0);
		state[5] = readLittleEndianInt(key, 4);
		state[6] = readLittleEndianInt(key, 8);
		state[7] = readLittleEndianInt(key, 12);
		state[8] = readLittleEndianInt(key, 16);
		state[9] = readLittleEndianInt(key, 20);
		state[10] = readLittleEndianInt(key, 24);
		state[11] = readLittleEndianInt(key, 28);

		// A 12-byte nonce leaves a 32-bit counter in word 12; an 8-byte nonce leaves a 64-bit
		// counter spread across words 12 and 13.
		if (nonce.length == 12)
		{
			state[12] = (int) immutable;
			state[13] = readLittleEndianInt(nonce, 0);
			state[14] = readLittleEndianInt(nonce, 4);
			state[15] = readLittleEndianInt(nonce, 8);
		}
		else if (nonce.length == 8)
		{
			state[12] = (int) (immutable);
			state[13] = (int) (immutable >>> 32);
			state[14] = readLittleEndianInt(nonce, 0);
			state[15] = readLittleEndianInt(nonce, 4);
		}
	}

	/**
	 * A new block is generated only when the absolute position hits a multiple of 64, so a call
	 * starting at offset 0 produces a block before its first byte. An empty buffer changes
	 * nothing.
	 */
	static void cryptBytes(byte[] buf, int[] state, int[] workingState, byte[] keyStreamBlock, int blockOffset) throws CryptoException
	{
		for (int z = 0; z < buf.length; z++)
		{
			int b = (z + blockOffset) % 64;
			if (b == 0)
			{
				rounds(20, state, workingState, keyStreamBlock);

				// Word 12 is treated as unsigned: incrementing 0xFFFFFFFF wraps to 0, and the
				// exception is thrown before any byte of the block just generated is used.
				if (++state[12] == 0) // Unsigned 32-bit integer overflow
					throw new CryptoException("The ChaCha counter overflow.");
			}

			buf[z] = (byte) (keyStreamBlock[b] ^ buf[z]);
		}
	}
	
	/**
	 * Constant words copied into state words 0 to 3, ahead of the key.
	 */
	private static final int[] SIGMA = {0x61707865, 0x3320646e, 0x79622d32, 0x6b206574};
}
