package MelnoRa;

/** Reads bytes and numbers from memory. */
abstract class MemoryAccessor {
    public abstract void copyBytes(long pos, byte[] dst, int offset, int len);

    public abstract long getLong(byte[] src, int offset, int len);
}
