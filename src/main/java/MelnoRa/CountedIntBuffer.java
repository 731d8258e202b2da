/*
 * Accumulates int values while tracking count (values held) and skipped (reserved positions).
 * append concatenates another buffer's values and counters after this one's. It grows the backing
 * array by doubling from 1024 slots and carries over the other buffer's error when that buffer has
 * one.
 */
package MelnoRa;

public class CountedIntBuffer
{
  public CountedIntBuffer()
  {
    count = 0;
    skipped = 0;
  }

  public void append(CountedIntBuffer countedintbuffer)
  {
    // The requested extra length is added to the current filled length, count + skipped, inside
    // ensureCapacity.
    ensureCapacity(countedintbuffer.count + countedintbuffer.skipped);
    // When the source has no array, its count slots are filled with 1 and its skipped slots are
    // left as they are.
    if (countedintbuffer.values != null)
      System.arraycopy(countedintbuffer.values, 0, values, count + skipped, countedintbuffer.count + countedintbuffer.skipped);
    else
      for (int i = 0; i < countedintbuffer.count; i++)
        values[(count + skipped + i)] = 1;
    count += countedintbuffer.count;
    skipped += countedintbuffer.skipped;
    if (countedintbuffer.error != null)
      error = countedintbuffer.error;
  }

  private void ensureCapacity(int i)
  {
    if (values == null)
      values = new int[1024];
    // The array doubles, for example from 1024 to 2048, until it fits; an overflowing doubling is
    // capped at Integer.MAX_VALUE, and at that size growth stops.
    while (values.length < i + count + skipped)
    {
      if (values.length == 2147483647)
        return;
      int j = values.length << 1;
      if (j < 0)
        j = 2147483647;
      int[] inttable = new int[j];
      System.arraycopy(values, 0, inttable, 0, count + skipped);
      values = inttable;
    }
  }

  public int count;
  public int skipped;
  public int[] values;
  public Exception error;
}
