/*
 * Wraps an input stream with a 4096-byte read buffer that can take bytes pushed back and can
 * rewrite each bare LF as CRLF. All read methods take bytes from the window between readPos and
 * bufferCount and call fillBuffer when that window is empty. A fill that leaves bufferCount at 0
 * means the end of the stream.
 */
package MelnoRa;

import java.io.IOException;
import java.io.InputStream;

class LineEndingInputStream extends InputStream {
   /**
    * May be replaced by a larger array when unread or line-ending conversion needs more than 4096
    * bytes.
    */
   private byte[] buffer = new byte[4096];
   private int readPos = 0;
   private int bufferCount = 0;
   private InputStream source = null;
   private boolean normalizeEol = false;

   public LineEndingInputStream(InputStream is) {
      this.source = is;
   }

   public LineEndingInputStream(InputStream is, boolean normalizeEol) {
      this(is);
      this.normalizeEol = normalizeEol;
   }

   @Override
   public int available() throws IOException {
      int count = this.bufferCount - this.readPos + this.source.available();
      return count > 0 ? count : 0;
   }

   /**
    * Keeps filling until length bytes are copied or the source ends, so one call can span several
    * source reads; it returns -1 only when no byte was read.
    */
   @Override
   public int read(byte[] buf, int offset, int length) throws IOException {
      int readTotal;
      int bytesToRead;
      for(readTotal = 0; readTotal < length; readTotal += bytesToRead) {
         if (this.readPos >= this.bufferCount) {
            this.fillBuffer();
            if (this.bufferCount == 0) {
               return readTotal == 0 ? -1 : readTotal;
            }
         }

         bytesToRead = length - readTotal;
         if (this.bufferCount - this.readPos < bytesToRead) {
            bytesToRead = this.bufferCount - this.readPos;
         }

         System.arraycopy(this.buffer, this.readPos, buf, offset, bytesToRead);
         this.readPos += bytesToRead;
         offset += bytesToRead;
      }

      return readTotal;
   }

   @Override
   public int read(byte[] buf) throws IOException {
      return this.read(buf, 0, buf.length);
   }

   @Override
   public int read() throws IOException {
      if (this.readPos >= this.bufferCount) {
         this.fillBuffer();
         if (this.bufferCount == 0) {
            return -1;
         }
      }

      // Masking to 0–255 keeps the byte 0xFF from being read as the end marker -1.
      return this.buffer[this.readPos++] & 255;
   }

   @Override
   public void close() throws IOException {
      this.source.close();
   }

   /**
    * Puts the pushed bytes before the bytes not yet read. Pushing 3 bytes with 10 unread gives 13
    * buffered bytes in a 4096-byte array.
    */
   public void unread(byte[] pushBack) {
      int newLength = pushBack.length + this.bufferCount - this.readPos;
      byte[] newBuffer = new byte[newLength > 4096 ? newLength : 4096];
      System.arraycopy(pushBack, 0, newBuffer, 0, pushBack.length);
      System.arraycopy(this.buffer, this.readPos, newBuffer, pushBack.length, this.bufferCount - this.readPos);
      this.buffer = newBuffer;
      this.readPos = 0;
      this.bufferCount = newLength;
   }

   private void fillBuffer() throws IOException {
      if (this.normalizeEol) {
         this.bufferCount = 0;
         this.readPos = 0;
         // One slot of the 4096-byte buffer stays free for the extra byte read after a trailing
         // CR.
         this.bufferCount = this.source.read(this.buffer, this.readPos, 4095);
         if (this.bufferCount < 0) {
            this.bufferCount = 0;
         }

         if (this.bufferCount > 0) {
            // Keep a trailing CR together with the byte after it.
            if (this.buffer[this.bufferCount - 1] == 13 && this.source.read(this.buffer, this.bufferCount, 1) == 1) {
               // Without this, a CRLF split across two fills would start the next fill with an LF
               // that looks bare.
               ++this.bufferCount;
            }

            // Turn every bare LF into CRLF.
            EolBuffer eolBuffer = new EolBuffer(this.bufferCount);
            int startIndex = 0;

            for(int i = 0; i < this.bufferCount; ++i) {
               // An LF at index 0 counts as bare; this holds because a CR that ended the previous
               // fill was kept together with its LF. For a\nb the 3 bytes become a\r\nb, 4 bytes.
               if (this.buffer[i] == 10 && (i == 0 || i > 0 && this.buffer[i - 1] != 13)) {
                  eolBuffer.appendRange(this.buffer, startIndex, i);
                  eolBuffer.append("\r\n");
                  startIndex = i + 1;
               }
            }

            if (startIndex < this.bufferCount) {
               eolBuffer.appendRange(this.buffer, startIndex, this.bufferCount);
            }

            // Each bare LF adds one byte, so a fill can grow to nearly twice its size; a result
            // over 4096 bytes replaces the buffer.
            if (eolBuffer.size() <= 4096) {
               System.arraycopy(eolBuffer.toByteArray(), 0, this.buffer, 0, eolBuffer.size());
            } else {
               this.buffer = eolBuffer.toByteArray();
            }

            this.bufferCount = eolBuffer.size();
         }
      } else {
         this.bufferCount = 0;
         this.readPos = 0;
         this.bufferCount = this.source.read(this.buffer, this.readPos, 4096);
         if (this.bufferCount < 0) {
            this.bufferCount = 0;
         }
      }

   }
}
