/*
 * Returns one shared String for each distinct character run taken from a StringBuilder region.
 * intern hashes the region and scans one chain of a power-of-two bucket array for an entry with
 * equal hash and characters. If none matches, addEntry stores a new substring and doubles the
 * table through resize as it fills.
 */
package MelnoRa;

class StringInterner
{
  private StringInterner.Entry[] buckets = null;
  private int size;
  /**
   * Always of the form 2^n - 1, so hash & bucketMask picks a bucket; 0x1F gives 32 buckets at the
   * start.
   */
  private int bucketMask = 0x1F;
  private int hashSeed;

  public StringInterner()
  {
    this.buckets = (new StringInterner.Entry[this.bucketMask + 1]);
    this.hashSeed = ((int)SystemUtils.currentTimeMillis());
  }

  public String intern(StringBuilder sb, int start, int end)
  {
    int counter = end - start;
    // Empty or reversed ranges return "" and are never stored.
    if (counter <= 0) {
      return "";
    }
    // per-instance seeded hash over the characters of the region
    int hash = this.hashSeed + counter;
    hash += (sb.charAt(start) ^ hash << 7);

    for (int ii = start + 1; ii < end; ii++) {
      hash += (sb.charAt(ii) ^ hash << 7);
    }

    hash -= (hash >> 17);
    hash -= (hash >> 11);
    hash -= (hash >> 5);

    for (StringInterner.Entry stringInternerEntry = this.buckets[(hash & this.bucketMask)] ; 
      stringInternerEntry != null; 
      stringInternerEntry = stringInternerEntry.next)
    {
      if ((stringInternerEntry.hash == hash) && 
        (regionMatches(stringInternerEntry.value, sb, start, end))) {
        return stringInternerEntry.value;
      }
    }
    return addEntry(sb.substring(start, end), hash);
  }

  private String addEntry(String value, int hash)
  {
    int tableIndex = hash & this.bucketMask;

    StringInterner.Entry entry = new StringInterner.Entry(value, hash, this.buckets[tableIndex]);
    this.buckets[tableIndex] = entry;

    // size is compared before it increments, so the table grows when the 32nd entry goes into 32
    // buckets, and next at the 64th.
    if (this.size++ == this.bucketMask) {
      resize();
    }
    return value;
  }

  private void resize()
  {
    int newMask = (this.bucketMask << 1) + 1;
    StringInterner.Entry[] newBuckets = new StringInterner.Entry[newMask + 1];
    StringInterner.Entry[] oldBuckets = this.buckets;

    for (int zz = 0; zz < oldBuckets.length; zz++)
    {
      StringInterner.Entry oldEntry = oldBuckets[zz];

      while (oldEntry != null) {
        int targetBucket = oldEntry.hash & newMask;
        StringInterner.Entry nextEntry = oldEntry.next;
        // Entries are pushed onto the front of their new chains, reversing their order, which
        // lookup tolerates because it scans whole chains.
        oldEntry.next = newBuckets[targetBucket];
        newBuckets[targetBucket] = oldEntry;

        oldEntry = nextEntry;
      }
    }
    this.buckets = newBuckets;
    this.bucketMask = newMask;
  }

  public static boolean regionMatches(String s, StringBuilder sb, int offset1, int offset2)
  {
    int j = offset2 - offset1;
    if (j != s.length())
    {
      return false;
    }

    for (int k = 0; k < j; k++) {
      if (s.charAt(k) != sb.charAt(offset1 + k))
      {
        return false;
      }

    }

    return true;
  }

  class Entry
  {
    public String value;
    public int hash;
    /**
     * Each node keeps its full hash, so resize can rehome entries and intern can skip mismatches
     * without rehashing strings.
     */
    public StringInterner.Entry next;

    public Entry(String value, int hash, StringInterner.Entry next)
    {
      this.value = value;
      this.hash = hash;
      this.next = next;
    }
  }
}
