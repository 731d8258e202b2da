/*
 * Receives len characters of buffer, beginning at index start.
 */
package MelnoRa;

public interface CharSink
{
    public void write(char[] buffer, int start, int len) throws Exception;
}
