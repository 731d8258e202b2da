package MelnoRa;

public class EntryKey {
   String altName;
   String sourceName;
   String targetKey;
   String targetName;
   String targetSchema;
   String sourceSchema;
   String label;
   String pattern;
   String extra;
   boolean unlabeled;

   public EntryKey(String sourceName, String targetKey, String targetName, String targetSchema, String sourceSchema, String pattern, String label) {
      this.sourceName = sourceName;
      this.targetKey = targetKey;
      this.targetName = targetName;
      this.targetSchema = targetSchema;
      this.sourceSchema = sourceSchema;
      this.label = label;
      this.pattern = StringUtil.h(pattern, "");
      this.unlabeled = this.isUnlabeled();
   }

   public EntryKey(String sourceName, String targetKey, String targetName, String targetSchema, String sourceSchema, String pattern, String altName, String label, String extra) {
      this(sourceName, targetKey, targetName, targetSchema, sourceSchema, pattern, label);
      this.altName = StringUtil.h(altName, "");
      this.extra = extra;
   }

   private boolean isUnlabeled() {
      if (StringUtil.H(this.pattern)) {
         return StringUtil.H(this.label);
      } else {
         return StringUtil.f(this.pattern, "_to_", true) && StringUtil.f(this.pattern, "_unlabeled", true);
      }
   }

   @Override
   public boolean equals(Object other) {
      if (!(other instanceof EntryKey)) {
         return false;
      } else {
         EntryKey key = (EntryKey)other;
         return StringUtil.j(this.targetKey, key.targetKey) && StringUtil.j(this.targetSchema, key.targetSchema);
      }
   }
}
