/*
 * Holds the names that tie a source entry to a target, with equality and hashing on targetKey and
 * targetSchema only, ignoring case, so keys that differ in any other field still match in hash
 * maps and sets.
 */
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
      // The pattern gets its default before isUnlabeled runs, because isUnlabeled reads it.
      this.pattern = StringUtil.defaultIfNull(pattern, "");
      this.unlabeled = this.isUnlabeled();
   }

   public EntryKey(String sourceName, String targetKey, String targetName, String targetSchema, String sourceSchema, String pattern, String altName, String label, String extra) {
      this(sourceName, targetKey, targetName, targetSchema, sourceSchema, pattern, label);
      this.altName = StringUtil.defaultIfNull(altName, "");
      this.extra = extra;
   }

   /**
    * Without a pattern, the entry is unlabeled when it has no label; with a pattern, when the
    * pattern contains both _to_ and _unlabeled.
    */
   private boolean isUnlabeled() {
      if (StringUtil.isNullOrEmpty(this.pattern)) {
         return StringUtil.isNullOrEmpty(this.label);
      } else {
         return StringUtil.contains(this.pattern, "_to_", true) && StringUtil.contains(this.pattern, "_unlabeled", true);
      }
   }

   @Override
   public boolean equals(Object other) {
      if (!(other instanceof EntryKey)) {
         return false;
      } else {
         EntryKey key = (EntryKey)other;
         return StringUtil.equalsIgnoreCase(this.targetKey, key.targetKey) && StringUtil.equalsIgnoreCase(this.targetSchema, key.targetSchema);
      }
   }

   @Override
   public int hashCode() {
      // Lower-casing both parts keeps the hash consistent with the case-insensitive equals, e.g.
      // Orders and orders hash alike.
      return java.util.Objects.hash(StringUtil.toLowerCase(this.targetKey), StringUtil.toLowerCase(this.targetSchema));
   }
}
