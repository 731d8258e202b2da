/*
 * Callback interface for writing typed values: boolean arrays with an int, a single int, a named
 * entry, string arrays with flags, indexed strings, and bytes with a name, long and int;
 * implementers define each effect.
 */
package MelnoRa;

public abstract interface ValueSink
{
  public abstract void writeBooleans(int paramInt, boolean[] paramArrayOfBoolean);

  public abstract void writeInt(int paramInt);

  public abstract void writeEntry(String paramString, int paramInt1, int paramInt2, String paramString1, boolean[] paramArrayOfBoolean);

  public abstract void writeStrings(String[] paramArrayOfString, boolean[] paramArrayOfBoolean);

  public abstract void writeIndexedStrings(int paramInt, String[] paramArrayOfString);

  public abstract void writeBytes(byte[] paramArrayOfByte, String paramString, long paramLong, int paramInt);
}
