/*
 * Encodes a wrapped stream's bytes into quoted-printable style text as they are read. fillBuffer
 * passes printable bytes through, turns the rest into the marker 61 plus two hex digits, and ends
 * lines at source 13-10 pairs. Lines longer than 76 are split with a soft break by flushLine.
 * Finished output goes into buffer, which the read methods drain and refill only once it is empty.
 */
package MelnoRa;

import java.io.IOException;
import java.io.InputStream;

public class QuotedPrintableInputStream extends InputStream {
   /**
    * bufferPos is the next unread index and bufferLength the count of unread bytes, not an end
    * index.
    */
   private byte[] buffer = new byte[16384];
   private int bufferPos = 0;
   private int bufferLength = 0;
   /**
    * A source byte read but not yet encoded when the buffer filled up; -1 when there is none.
    */
   private int pushedBack = -1;
   /**
    * The line being built; a line is flushed as soon as it passes 76 bytes, so it never needs more
    * than 79.
    */
   private byte[] lineBuffer = new byte[128];
   private int lineLength = 0;
   private InputStream source = null;
   private static final byte[] HEX_DIGITS = new byte[]{48, 49, 50, 51, 52, 53, 54, 55, 56, 57, 65, 66, 67, 68, 69, 70};

   public QuotedPrintableInputStream(InputStream source) {
      this.source = source;
   }

   @Override
   public int read(byte[] dest, int offset, int length) throws IOException {
      if (this.bufferLength == 0) {
         // fillBuffer appends at index bufferLength, which is correct only because the buffer is
         // empty and the position is reset to 0 first.
         this.bufferPos = 0;
         this.fillBuffer();
         if (this.bufferLength == 0) {
            return -1;
         }
      }

      // May return fewer bytes than asked, e.g. 40 when 100 are asked and 40 are buffered.
      int count = this.bufferLength > length ? length : this.bufferLength;
      System.arraycopy(this.buffer, this.bufferPos, dest, offset, count);
      this.bufferPos += count;
      this.bufferLength -= count;
      return count;
   }

   @Override
   public int read(byte[] dest) throws IOException {
      return this.read(dest, 0, dest.length);
   }

   @Override
   public int read() throws IOException {
      if (this.bufferLength == 0) {
         this.bufferPos = 0;
         this.fillBuffer();
         if (this.bufferLength == 0) {
            return -1;
         }
      }

      --this.bufferLength;
      // Masking keeps byte values in 0..255, so none can look like the -1 end marker.
      return this.buffer[this.bufferPos++] & 255;
   }

   @Override
   public void close() throws IOException {
      this.source.close();
   }

   private void flushLine() throws IOException {
      // A line over 76 bytes emits its first 75, or fewer when the marker 61 sits at index 73 to
      // 75, then 61 as a soft break, and keeps the rest. A 77-byte line with the marker at 74
      // emits 74 bytes plus 61 and keeps 3.
      int splitAt = 75;
      if (this.lineLength > 76) {
         // avoid splitting an escape sequence across a soft line break
         for(int index = 73; index < this.lineLength - 2 && index < 76; ++index) {
            if (this.lineBuffer[index] == 61) {
               splitAt = index;
               break;
            }
         }

         System.arraycopy(this.lineBuffer, 0, this.buffer, this.bufferLength, splitAt);
         this.bufferLength += splitAt;
         this.lineLength -= splitAt;
         this.buffer[this.bufferLength++] = 61;
         System.arraycopy(this.lineBuffer, splitAt, this.lineBuffer, 0, this.lineLength);
      } else if (this.lineLength > 0) {
         System.arraycopy(this.lineBuffer, 0, this.buffer, this.bufferLength, this.lineLength);
         this.bufferLength += this.lineLength;
         this.lineLength = 0;
         // A trailing 32 or 9 is escaped; byte 32 becomes 61, HEX_DIGITS[2], HEX_DIGITS[0].
         byte last = this.buffer[this.bufferLength - 1];
         if (last == 32 || last == 9) {
            this.buffer[this.bufferLength - 1] = 61;
            this.buffer[this.bufferLength++] = HEX_DIGITS[last >> 4 & 15];
            this.buffer[this.bufferLength++] = HEX_DIGITS[last & 15];
         }
      }

      // Every flush, the soft-break case included, ends with 13 then 10.
      this.buffer[this.bufferLength++] = 13;
      this.buffer[this.bufferLength++] = 10;
   }

   private void fillBuffer() throws IOException {
      int next = -1;
      int current;
      if (this.pushedBack == -1) {
         current = this.source.read();
      } else {
         current = this.pushedBack;
         this.pushedBack = -1;
      }

      while(current != -1) {
         // Only 13 directly followed by 10 ends a line. Otherwise the byte read ahead is kept in
         // next and becomes the following current, so a lone 13 is escaped and nothing is lost.
         if (current != 13 || (next = this.source.read()) != 10) {
            // 61 lies outside the passed ranges, so the marker itself is always escaped.
            if (current >= 32 && current <= 60
               || current >= 62 && current <= 126
               || current == 9) {
               this.lineBuffer[this.lineLength++] = (byte)current;
            } else {
               this.lineBuffer[this.lineLength++] = 61;
               this.lineBuffer[this.lineLength++] = HEX_DIGITS[current >> 4 & 15];
               this.lineBuffer[this.lineLength++] = HEX_DIGITS[current & 15];
            }

            if (this.lineLength > 76) {
               this.flushLine();
            }

            if (next == -1) {
               current = this.source.read();
            } else {
               current = next;
               next = -1;
            }

            // Stopping past 16284 leaves 100 bytes of the 16384 free for what one more flush or
            // the final copy can append.
            if (this.bufferLength > 16284) {
               this.pushedBack = current;
               break;
            }
         } else {
            this.flushLine();
            next = -1;
            current = this.source.read();
            if (this.bufferLength > 16284) {
               this.pushedBack = current;
               break;
            }
         }
      }

      // At the end of the source, a partial last line is copied without a line end.
      if (this.pushedBack == -1 && this.lineLength > 0) {
         System.arraycopy(this.lineBuffer, 0, this.buffer, this.bufferLength, this.lineLength);
         this.bufferLength += this.lineLength;
         this.lineLength = 0;
      }
   }
}
