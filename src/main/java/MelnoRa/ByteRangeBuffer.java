package MelnoRa;

/**
 * Represents a byte array buffer for a range of its data.
 */
class ByteRangeBuffer {
  class Segment {
    public long offset = 0;
    public byte[] bytes = null;

    public Segment(long offset, byte[] bytes) {
      this.offset = offset;
      this.bytes = bytes;
    }

    /**
     * The ending offset of the range not inclusive.
     */
    public long end() {
      return offset + (bytes == null ? 0 : bytes.length);
    }
  }

  /**
   * The offset right after the contiguous data received so far.
   */
  private long start = 0;

  private SegmentList segments = new SegmentList();

  /**
   * The accumulated data.
   */
  private byte[] data = null;

  public long getStart() {
    return start;
  }

  /**
   * The data range buffered.
   */
  public byte[] getData() {
    return data;
  }

  /**
   * Append {@code data} at {@code offset}.
   * 
   * @param offset
   * @param data
   * @return -1 if the data lies before the current offset, 0 if it was taken in,
   *         1 if it was kept for later
   */
  public int write(long offset, byte[] data) {
    this.data = null;

    long position = offset;
    long len = data.length;
    if (position + len <= start) {
      return -1;
    }

    if (position < start) {
      int tail = (int) (start - position);
      len -= tail;
      data = UnsafeMemory.copyRange(data, tail, (int) len);
      position = start;
    }

    // The chunk continues the contiguous range.
    if (position == start) {
      /*
       * Checks the head of the segment to see if we can combine the current chunk into
       * the existing contiguous range.
       */
      if (segments.isEmpty() || ((Segment) segments.getHead().value).offset > position + len) {
        // The head of the segment is not contiguous with the current range.
        start += len;
        this.data = data;
        return 0;
      }

      // Merge the pending segments that follow the chunk.
      Segment segment = null;
      ByteArrayBuilder out = new ByteArrayBuilder();
      out.append(data);

      long end = position + len;
      OffsetList.Node iter = segments.getHead();
      while (iter != null) {
        segment = (Segment) iter.value;
        if (end < segment.offset) {
          break;
        } else if (end >= segment.offset && end < segment.end()) {
          int skip = (int) (end - segment.offset);
          out.append(segment.bytes, skip, segment.bytes.length);
          end = segment.end();
        }

        iter = iter.next;
      }

      if (iter != null) {
        segments.removeBefore(iter);
      } else {
        // All the segments are consumed.
        segments.clear();
      }

      start = end;
      this.data = out.toByteArray();

      return 0;
    } else {
      // Puts into the linked list.
      Segment segment = new Segment(position, data);
      segments.insert(position, segment);
      return 1;
    }
  }

  public void clear() {
    start = 0;
    segments.clear();
    data = null;
  }
}
