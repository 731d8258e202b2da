/*
 * Parses and prints relationship descriptors shaped like [*][@]name(table.column), with several
 * descriptors joined by "|". parse turns each well-formed item into a Relationship, and toString
 * writes the markers, name and table.column back in the same layout.
 */
package MelnoRa;

import java.util.Vector;

public class Relationship {
    public String name = "";

    /**
     * {@code 0} when the item is prefixed with {@code *}, otherwise {@code 1}.
     */
    public int kind;

    /**
     * Set when the name is prefixed with {@code @}. The default is {@code false}.
     */
    public boolean lookup;

    public String label = "";
    public String table = "";
    public String column = "";

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        // The markers are printed in the order parse accepts them, with "*" before "@", as in
        // "*@n(t.c)".
        if (kind == 0) {
            sb.append("*");
        }
        if (lookup) {
            sb.append("@");
        }

        sb.append(name).append("(");
        sb.append(table).append(".").append(column);
        sb.append(")");

        return sb.toString();
    }

    public static Vector<Relationship> parse(String value) throws ActionException {
        // Null or empty input throws, while a split that yields nothing returns null rather than
        // an empty vector.
        if (StringUtil.isNullOrEmpty(value)) {
            throw new ActionException("Parse", "The relationship can not be empty");
        }

        String[] relations = StringUtil.split(value, true, "|");
        if (relations == null || relations.length <= 0) {
            return null;
        }

        Vector relationVec = new Vector();

        for (String item : relations) {
            int lp = item.indexOf("(");
            int rp = item.indexOf(")");
            // Items are skipped silently when "(" is missing or comes first, or when ")" does not
            // follow it, so "(t.c)" and "n)x(" are both dropped.
            if (lp <= 0 || rp <= lp) {
                continue;
            }

            Relationship relationship = new Relationship();

            int kind = 1;

            String name = "";
            // "*" is stripped before the "@" check, so "*@n(t.c)" gives kind 0, lookup true and
            // name "n", while "@*n(t.c)" gives kind 1 and name "*n".
            if (item.startsWith("*")) { // Prefixed with *
                kind = 0;
                name = item.substring(1, lp);
            } else {
                name = item.substring(0, lp);
            }

            if (name.startsWith("@")) {
                relationship.lookup = true;
                name = name.substring(1); // Remove @
            }

            relationship.name = name;
            relationship.kind = kind;

            String refItem = item.substring(lp + 1, rp);
            if (!StringUtil.isNullOrEmpty(refItem)) {
                String[] tllItems = StringUtil.split(refItem, true, ".");
                // table and column are filled only when the reference splits into exactly two
                // parts, so "n(a.b.c)" keeps both as "".
                if (tllItems.length == 2) {
                    relationship.table = tllItems[0];
                    relationship.column = tllItems[1];
                }
            }

            relationVec.add(relationship);
        }

        return relationVec;
    }
}
