/*
 * A fixed frame that serializes as the single int 1 and prints as PING:.
 */
package MelnoRa;

class PingMessage extends Frame {
   public PingMessage() {
      this.e = 1;
   }

   @Override
   public void writeTo(VarIntBuffer buffer) {
      buffer.writeInt(1);
   }

   @Override
   public String toString() {
      return "PING:";
   }
}
