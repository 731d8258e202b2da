/*
 * A MemoryAccessor whose two operations call UnsafeMemory directly: copying bytes from a position
 * into an array, and reading a long from an array.
 */
package MelnoRa;

class UnsafeMemoryAccessor extends MemoryAccessor {

    @Override
    public void copyBytes(long pos, byte[] dst, int offset, int len) {
        UnsafeMemory.copyToArray(pos, dst, offset, len);
    }

    @Override
    public long getLong(byte[] src, int offset, int len) {
        return UnsafeMemory.readLong(src, offset, len);
    }
}
