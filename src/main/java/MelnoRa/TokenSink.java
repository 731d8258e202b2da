package MelnoRa;

/**
 * Deflate literals and matches, written as blocks with the fixed Huffman codes (RFC 1951, 3.2.6). After the last
 * block the output's bit buffer is cleared to a whole byte (InputBuffer.clear).
 */
class TokenSink {
    private static final int[] LENGTH_BASE = {3, 4, 5, 6, 7, 8, 9, 10, 11, 13, 15, 17, 19, 23, 27, 31, 35, 43, 51, 59,
        67, 83, 99, 115, 131, 163, 195, 227, 258};
    private static final int[] DISTANCE_BASE = {1, 2, 3, 4, 5, 7, 9, 13, 17, 25, 33, 49, 65, 97, 129, 193, 257, 385,
        513, 769, 1025, 1537, 2049, 3073, 4097, 6145, 8193, 12289, 16385, 24577};
    private static final int CAPACITY = 16384;

    /** A literal is its byte value; a match is length << 16 | distance. */
    private final int[] tokens = new int[CAPACITY];
    private int count;

    public void reset() {
        count = 0;
    }

    /** Returns true when the block is full. */
    public boolean addLiteral(int value) {
        tokens[count++] = value;
        return count == CAPACITY;
    }

    public boolean addMatch(int length, int distance) {
        tokens[count++] = length << 16 | distance;
        return count == CAPACITY;
    }

    public void writeBlock(InputBuffer out, boolean last) {
        out.writeBits(last ? 1 : 0, 1);
        out.writeBits(1, 2);
        for (int i = 0; i < count; i++) {
            int token = tokens[i];
            if (token < 0x10000) {
                symbol(out, token);
                continue;
            }
            int length = token >>> 16;
            int distance = token & 0xffff;
            int c = code(LENGTH_BASE, length);
            symbol(out, 257 + c);
            out.writeBits(length - LENGTH_BASE[c], c < 8 || c == 28 ? 0 : (c - 4) / 4);
            c = code(DISTANCE_BASE, distance);
            huffman(out, c, 5);
            out.writeBits(distance - DISTANCE_BASE[c], c < 4 ? 0 : (c - 2) / 2);
        }
        symbol(out, 256);
    }

    private static int code(int[] base, int value) {
        int i = base.length - 1;
        while (base[i] > value) {
            i--;
        }
        return i;
    }

    private void symbol(InputBuffer out, int value) {
        if (value < 144) {
            huffman(out, 0x30 + value, 8);
        } else if (value < 256) {
            huffman(out, 0x190 + value - 144, 9);
        } else if (value < 280) {
            huffman(out, value - 256, 7);
        } else {
            huffman(out, 0xc0 + value - 280, 8);
        }
    }

    /** Huffman codes go most significant bit first. */
    private void huffman(InputBuffer out, int code, int length) {
        out.writeBits(Integer.reverse(code) >>> (32 - length), length);
    }
}
