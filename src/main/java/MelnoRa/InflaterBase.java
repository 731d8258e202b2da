package MelnoRa;

/**
 * State of a Deflate-style inflater: the length and distance tables that the subclass fills in initTables, the
 * bit reader, the Huffman tree and the window of recent output. (The decoding loop over this state is not part
 * of the sources.)
 */
abstract class InflaterBase {
    protected final int[] lengthBase = new int[29];
    protected final int[] lengthExtra = new int[29];
    protected final int[] distBase = new int[32];
    protected final int[] distExtra = new int[32];
    protected int bitCount;
    protected long bitBuffer;
    protected HuffmanTree huffmanTree;
    protected SlidingWindow window;
    protected int mode;

    protected abstract void initTables();
}
