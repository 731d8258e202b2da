package MelnoRa;

/** A rewrite of a statement before it runs: apply() gives the rewritten query, or null when the rule changes nothing. */
abstract class RewriteRule {
    private static int names;
    protected final QueryVisitor visitor;

    protected RewriteRule(QueryVisitor visitor) {
        this.visitor = visitor;
    }

    public abstract boolean isApplicable();

    protected abstract QueryNode apply(QueryVisitor visitor, ExecutionContext context) throws Exception;

    /** The template's letters with a number of this run ("mj1234567890" gives mj1, mj2 ...). */
    protected static synchronized String uniqueName(String template) {
        return template.replaceAll("\\d+$", "") + (++names);
    }
}
