package MelnoRa;

public class ValueRange extends ValueNode {
   public ValueRange() {
      this.g(2);
   }

   @Override
   public String m() {
      if (this.b(0)) {
         return this.d(0).m();
      } else {
         return this.d() > 0 ? this.f(0).m() : "";
      }
   }

   @Override
   public String toString() {
      return "{ " + this.m() + "[" + this.k() + "," + this.j() + "] }";
   }
}
