package MelnoRa;

public class NotCriterion extends BaseFilter implements JoinHolder, SyncNode {
   private boolean negated;
   private Rule rule;
   private JoinSource filterValue;
   private SyncContext context;

   public NotCriterion(Rule rule, SyncNode parent, JoinSource filterValue, boolean negated) {
      super("NOT", parent);
      this.negated = negated;
      this.b(rule);
      this.rule = rule;
      this.filterValue = filterValue;
   }

   @Override
   public JoinSource getFilterValue() {
      return this.filterValue;
   }

   @Override
   public void open(SyncContext context) throws Exception {
      super.open(context);
      this.context = context;
      SyncNode child = this.a();
      if (child != null) {
         this.a(child.getResult());
      }

   }

   @Override
   protected CursorBase resultFor(CursorBase value) {
      if (value.h()) {
         return Result.c;
      } else {
         return value.a(Result.a, this.context) == 0 ? Result.b : Result.a;
      }
   }

   @Override
   public boolean isReady() {
      return true;
   }

   @Override
   public boolean isActive() {
      return super.isActive() || this.negated;
   }

   @Override
   public boolean isClosed() {
      return this.filterValue != null || super.isClosed();
   }

   @Override
   public String getType() {
      return this.filterValue == null ? null : (this.filterValue.c() == null ? null : this.filterValue.c().d());
   }

   @Override
   protected CursorBase evaluate(CursorBase value) {
      return this.resultFor(value);
   }
}
