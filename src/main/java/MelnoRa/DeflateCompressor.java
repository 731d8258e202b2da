package MelnoRa;

class DeflateCompressor extends StreamCompressor {

	private int[] maxChainLengths = new int[6];

	TokenSink tokenSink;

	int maxChain = 80; // max number of hashes to search in a chain
	int maxMatch; // maximum length of matches
	public static int hashSize = 1 << 14;

	// values for hash table
	short[] hashHead;
	short[] hashPrev;

	// matching vars
	int matchLength;
	int matchStart;

	public void setLevel(int value) {
		if (value < 1) value = 1;
		if (value > 6) value = 6;
		maxChain = maxChainLengths[value - 1];
	}
    
	private int hash(int b1, int b2, int b3) {
		return ((b1 << 6) ^ (b2 << 3) ^ (b3)) & 0x3fff;
	}

	private void insertHash(int b1, int b2, int b3, int idx) {
		int hash = ((b1 << 6) ^ (b2 << 3) ^ (b3)) & 0x3fff;
		short hashHeadVal = hashHead[hash];
		hashHead[hash] = (short) idx;
		hashPrev[idx] = hashHeadVal;
	}

	private void slideWindow(int amount) {
		// for hashHead, remove entries less than amount
		for (int i = 0; i < hashSize; i++) {
			int hashVal = hashHead[i] & 0xffff;
			if (hashVal == 0xffff) continue;
			if (hashVal < amount) {
				hashHead[i] = -1;
			} else {
				hashHead[i] -= amount;
			}
		}

		// for hashPrev, delete anything that would have been slid out of the window anyways
		for (int i = amount; i < windowPos; i++) {
			int hashVal = hashPrev[i] & 0xffff;
			if (hashVal == 0xffff || hashVal < amount) {
				hashPrev[i-amount] = -1;
			}
			else {
				hashPrev[i-amount] = (short)(hashVal - amount);
			}
		}
	}

	public DeflateCompressor() {
		maxChainLengths[0] = 6;
		maxChainLengths[1] = 20;
		maxChainLengths[2] = 45;
		maxChainLengths[3] = 80;
		maxChainLengths[4] = 200;
		maxChainLengths[5] = 1000;

		tokenSink = new TokenSink();
		inputBuffer = new InputBuffer();
		state = 0x00;
		totalIn = 0;

		// set up window
		window = new byte[65535];
		windowPos = 0;
		windowEnd = 0; 

		// set up hash values
		hashHead = new short[hashSize];
		for (int i = 0; i < hashSize; i ++) {
			hashHead[i] = -1; // 0xffff will be end of chain
		}
		hashPrev = new short[65535];
		for (int i = 0; i < 65535; i ++) {
			hashPrev[i] = -1;
		}

		reset();
	}

	@Override
	public void reset() {
		super.reset();
		tokenSink.reset();
    
		// reset hash values
		for (int i = 0; i < hashSize; i++) {
			hashHead[i] = -1; // 0xffff will be end of chain
		}
		for (int i = 0; i < 65535; i++) {
			hashPrev[i] = -1;
		}
	}

	/*
	 * Search the hash chain from the given position for the longest match
	 * and save the length and position vars
	 */
	private void findLongestMatch(int hash, int insertIdx) {
		int chainLen = maxChain;
		int chainIdx = hashHead[hash]&0xffff;
		int checkIdx = windowPos + insertIdx;

		// go through the chain
		while (chainIdx != 0xffff && chainIdx >= checkIdx - 32768) {
			if (chainLen-- <= 0) break;

			if(window[chainIdx + matchLength] == window[checkIdx + matchLength]) {
				int matchLen = 0;
				while (matchLen < maxMatch && window[chainIdx + matchLen] == window[checkIdx + matchLen]) {
					matchLen ++;
				}

				if (matchLen > matchLength) {
					matchLength = matchLen;
					matchStart = chainIdx;
					if(matchLen == maxMatch) return;
				}
			}
			if(--chainLen == 0) {
				hashPrev[chainIdx] = -1;
				return;
			}

			chainIdx = hashPrev[chainIdx]&0xffff;
		}
	}

	/*
	 * Lazy matching algorithm
	 */
	private boolean compressLazy(boolean finishing) 
	{
		int start = 0;

		int end = windowEnd - 257 - 2;
		maxMatch = 258;

		while (windowPos < end) {
			boolean ret;
			int hash = hash(window[windowPos], window[windowPos+1], window[windowPos+2]);
			matchLength = start = 0;
			if (hashHead[hash] != -1) {
				findLongestMatch(hash,start);
			}

			/* check for lazy match */
			if (matchLength > 2) {
				int curMatchLength = matchLength;
         
				hash = hash(window[windowPos + 1], window[windowPos + 2], window[windowPos + 3]);
				if (hashHead[hash] != -1) {
					findLongestMatch(hash,1);
     
					// found a lazy match
					if(curMatchLength < matchLength) {
						// output as a literal instead
						insertHash(window[windowPos], window[windowPos+1], window[windowPos+2], windowPos);
						if(tokenSink.addLiteral(window[windowPos++]&0xff)) {
							return true;
						}
					}
				}

				insertHash(window[windowPos], window[windowPos+1], window[windowPos+2], windowPos);

				ret = tokenSink.addMatch(matchLength, windowPos-matchStart);
				int matchEnd = windowPos + matchLength;
				windowPos++;
				if(ret) {
					windowPos = matchEnd;
					return true;
				}

				while(windowPos < matchEnd) {
					int h = ((window[windowPos] << 6) ^ (window[windowPos+1] << 3) ^ window[windowPos+2]) & 0x3fff;
					short hashHeadVal = hashHead[h];
					hashHead[h] = (short) (windowPos);
					hashPrev[windowPos] = (short) hashHeadVal;
					windowPos++;
				}
			} 
			else
			{
				int h = ((window[windowPos] << 6) ^ (window[windowPos+1] << 3) ^ window[windowPos+2]) & 0x3fff;
				short hashHeadVal = hashHead[h];
				hashHead[h] = (short) (windowPos);
				hashPrev[windowPos] = (short) hashHeadVal;
				ret = tokenSink.addLiteral(window[windowPos++]&0xff);
			}

			if (ret) {
				return true;
			}
		}

		if(finishing) {
			return false;
		}

		compressFast();
		return true;
	}

	private void compressFast() {
		int start = 1;

		while(windowPos < windowEnd - 2) {
			int hash = hash(window[windowPos], window[windowPos+1], window[windowPos+2]);
			matchLength = start = 0;
			if (hashHead[hash] != -1) {
				maxMatch = (windowEnd - windowPos < 258) ? (windowEnd - windowPos) :  258;
				findLongestMatch(hash,start);
			}

			insertHash(window[windowPos], window[windowPos+1], window[windowPos+2], windowPos);

			boolean ret;
			if (matchLength >= 3) {
				ret = tokenSink.addMatch(matchLength, windowPos-matchStart);
				int curPos = windowPos + matchLength;
				windowPos++;
				while(windowPos < curPos) {
					if(windowPos < windowEnd-2) {
						insertHash(window[windowPos], window[windowPos+1], window[windowPos+2], windowPos);
					}
					windowPos++;
				}
			} else {
				ret = tokenSink.addLiteral(window[windowPos++]&0xff);
			}

			if(ret) {
				return;
			}
		}

		while (windowPos < windowEnd) {
			if(tokenSink.addLiteral(window[windowPos++]&0xff)) {
				return;
			}
		}
	}

	/*
	 * Slide the window if needed and copy pending input into it
	 */
	private void fillWindow() 
	{
		// slide window when the pending input would overflow it
		if(windowEnd + inputEnd - inputPos >= 65535 && windowPos > 32768) {
			int slideAmount = windowPos - 32768;

			System.arraycopy(window, slideAmount, window, 0, windowEnd - slideAmount);

			slideWindow(slideAmount);

			windowPos -= slideAmount;
			windowEnd -= slideAmount;
		}

		// copy data to window
		int copied = Math.min(65535 - windowEnd, inputEnd - inputPos);
		System.arraycopy(inputBuf, inputPos, window, windowEnd, copied);

		windowEnd += copied;
		inputPos += copied;
	}

	/*
	 * Read the specified amount of data from the compressed stream
	 */
	@Override
	public int read(byte[] outBuff, int offset, int maxCount) throws CodecException {
		if(!inputBuffer.isEmpty()) {
			return copyOutput(outBuff, offset, maxCount);
		}
    
		// if there's still input, try to fill the window
		if(inputPos < inputEnd) {
			fillWindow();
		}
    
		// if the input buffer still has data and we can compress, do
		if(windowPos + 257 <= windowEnd && compressLazy(true)) {
			tokenSink.writeBlock(inputBuffer, false);
			tokenSink.reset();
			return copyOutput(outBuff, offset, maxCount);
		}

		// see if we're starting, or ending
		if (state == 0x01 || state == 0x03) {
			compressLazy(false);

			// if we didn't get through the whole window, not end of stream
			if(windowPos != windowEnd) {
				tokenSink.writeBlock(inputBuffer, false);
				tokenSink.reset();
				return copyOutput(outBuff, offset, maxCount);
			}

			// done compressing, write
			tokenSink.writeBlock(inputBuffer, (state == 0x01));
			tokenSink.reset();
			if (state == 0x01) {
				inputBuffer.clear();
			}
			state = (state == 0x01) ? 0x02 : 0x00;
			return copyOutput(outBuff, offset, maxCount);
		}
		if(state == 0x02) {
			return copyOutput(outBuff, offset, maxCount);
		}
    
		return 0;
	}
}
