/*
 * A value node with two slots whose text comes from slot 0, else from its first item, else is
 * empty; toString adds the first and last positions.
 */
package MelnoRa;

public class ValueRange extends ValueNode {
   public ValueRange() {
      this.setSlotCount(2);
   }

   @Override
   public String getText() {
      if (this.hasSlot(0)) {
         return this.getSlot(0).getText();
      } else {
         return this.getItemCount() > 0 ? this.getItem(0).getText() : "";
      }
   }

   @Override
   public String toString() {
      return "{ " + this.getText() + "[" + this.getFirstPosition() + "," + this.getLastPosition() + "] }";
   }
}
