/*
 * Negates the result of one wrapped rule in the filter tree. open keeps the context that resultFor
 * uses for comparing, then fixes this node's value from the operand's result. A null value gives
 * UNKNOWN, a value equal to TRUE gives FALSE, and any other value gives TRUE. The join source
 * decides isClosed and getType.
 */
package MelnoRa;

public class NotCriterion extends BaseFilter implements JoinHolder, SyncNode {
   private boolean negated;
   private Rule rule;
   private JoinSource joinSource;
   private SyncContext context;

   public NotCriterion(Rule rule, SyncNode parent, JoinSource joinSource, boolean negated) {
      super("NOT", parent);
      this.negated = negated;
      this.setOperand(rule);
      this.rule = rule;
      this.joinSource = joinSource;
   }

   @Override
   public JoinSource getJoinSource() {
      return this.joinSource;
   }

   @Override
   public void open(SyncContext context) throws Exception {
      super.open(context);
      this.context = context;
      SyncNode child = this.getOperand();
      if (child != null) {
         this.setFixedValue(child.getResult());
      }

   }

   @Override
   protected CursorBase resultFor(CursorBase value) {
      if (value.isNull()) {
         return Result.UNKNOWN;
      } else {
         // Any non-null value other than TRUE, FALSE included, maps to TRUE.
         return value.compareWith(Result.TRUE, this.context) == 0 ? Result.FALSE : Result.TRUE;
      }
   }

   @Override
   public boolean isReady() {
      return true;
   }

   @Override
   public boolean isActive() {
      // The negated flag keeps the node active even when the base class says otherwise.
      return super.isActive() || this.negated;
   }

   @Override
   public boolean isClosed() {
      return this.joinSource != null || super.isClosed();
   }

   @Override
   public String getType() {
      return this.joinSource == null ? null : (this.joinSource.getRestricted() == null ? null : this.joinSource.getRestricted().getJoinTypeName());
   }

   @Override
   protected CursorBase evaluate(CursorBase value) {
      return this.resultFor(value);
   }
}
