/*
 * Wraps a char array as a read-only JDBC Clob. Length, substrings and character readers all read
 * the same array, using the 1-based positions that Clob requires, and checkRange validates
 * position and length before any slice is taken. Every writing method and both position searches
 * throw an SQLException built by SqlErrors, and free does nothing.
 */
package MelnoRa;

import java.io.ByteArrayInputStream;
import java.io.CharArrayReader;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.io.Writer;
import java.sql.Clob;
import java.sql.SQLException;

/**
 * Represents SQL CLOB from a {@code char[]} data.
 */
class CharArrayClob implements Clob {

  /**
   * Only the reference is stored, and every accessor reads this array; nothing in the class writes
   * to it.
   */
  private char[] chars;

  /**
   * Creates a new {@link CharArrayClob} instance.
   * 
   * @param chars The input character array.
   */
  public CharArrayClob(char[] chars) {
    this.chars = chars;
  }

  /*
   * (non-Javadoc)
   * @see java.sql.Clob#length()
   */
  public long length() throws SQLException {
    return chars.length;
  }

  /*
   * (non-Javadoc)
   * @see java.sql.Clob#getSubString(long, int)
   */
  public String getSubString(long pos, int length) throws SQLException {
    checkRange(pos, length);
    // Clob positions start at 1, so pos 1 maps to index 0; for "abcdef", pos 3 with length 2
    // yields "cd".
    return new String(chars, (int) pos - 1, length);
  }

  /*
   * (non-Javadoc)
   * @see java.sql.Clob#getCharacterStream()
   */
  public Reader getCharacterStream() throws SQLException {
    return new CharArrayReader(chars);
  }

  /*
   * (non-Javadoc)
   * @see java.sql.Clob#getAsciiStream()
   */
  public InputStream getAsciiStream() throws SQLException {
    String s = new String(chars);

    try {
      // The whole text is encoded by StringUtil.toBytes, and any failure there makes this method
      // return null instead of throwing.
      return new ByteArrayInputStream(StringUtil.toBytes(s));
    } catch (Exception e) {
      return null;
    }
  }

  /*
   * (non-Javadoc)
   * @see java.sql.Clob#position(java.lang.String, long)
   */
  public long position(String searchstr, long start) throws SQLException {
    throw SqlErrors.create("position() is not supported.");
  }

  /*
   * (non-Javadoc)
   * @see java.sql.Clob#position(java.sql.Clob, long)
   */
  public long position(Clob searchstr, long start) throws SQLException {
    throw SqlErrors.create("position() is not supported.");
  }

  /*
   * (non-Javadoc)
   * @see java.sql.Clob#setString(long, java.lang.String)
   */
  public int setString(long pos, String str) throws SQLException {
    throw SqlErrors.create("setString() is not supported.");
  }

  /*
   * (non-Javadoc)
   * @see java.sql.Clob#setString(long, java.lang.String, int, int)
   */
  public int setString(long pos, String str, int offset, int len) throws SQLException {
    throw SqlErrors.create("setString() is not supported.");
  }

  /*
   * (non-Javadoc)
   * @see java.sql.Clob#setAsciiStream(long)
   */
  public OutputStream setAsciiStream(long pos) throws SQLException {
    throw SqlErrors.create("setAsciiStream() is not supported.");
  }

  /*
   * (non-Javadoc)
   * @see java.sql.Clob#setCharacterStream(long)
   */
  public Writer setCharacterStream(long pos) throws SQLException {
    throw SqlErrors.create("setCharacterStream() is not supported.");
  }

  /*
   * (non-Javadoc)
   * @see java.sql.Clob#truncate(long)
   */
  public void truncate(long len) throws SQLException {
    throw SqlErrors.create("truncate() is not supported.");
  }

  /*
   * (non-Javadoc)
   * @see java.sql.Clob#free()
   */
  public void free() throws SQLException {}

  public Reader getCharacterStream(long pos, long length) throws SQLException {
    checkRange(pos, length);

    // Uses the same 1-based shift as getSubString, after checkRange has rejected ranges that run
    // past the end of the array.
    return new CharArrayReader(chars, (int) pos - 1, (int) length);
  }

  private void checkRange(long pos, long length) throws SQLException {

    // start may equal chars.length, which still passes this check, so an empty range right after
    // the last char is allowed (pos = length + 1 with length 0).
    int start = (int) pos - 1;
    if (start < 0 || start > chars.length) {
      throw SqlErrors.create(ErrorFactory2.format(
          "{0} out of range: The '{1}' must be between {2} and {3}.",
          new Object[] {"Index", "pos", Integer.valueOf(1), Long.valueOf(length())}));
    }

    // With 5 chars, pos 4 and length 3 give 3 + 3 = 6 > 5 and are rejected, while pos 4 and length
    // 2 end exactly at 5 and pass.
    if (start + length > chars.length) {
      throw SqlErrors.create(ErrorFactory2.format("{0} out of range: The '{1}' must be less than {2}.",
          new Object[] {"Length", "length", Integer.valueOf(chars.length)}));
    }
  }

}
