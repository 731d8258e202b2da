/*
 * Lists the distinct table references in a query's text, using each reference's alias when it has
 * one and its table name otherwise, and works the list out once per instance.
 * FunctionNames.collect walks the text with NameFilter, which accepts only simple-table nodes that
 * carry a table name or an alias.
 */
package MelnoRa;

import java.util.ArrayList;

final class NameCollector {

    private QueryConfig source;
    private String[] cachedNames;

    public NameCollector(QueryConfig param) {
        source = param;
    }

    public String[] getNames() {
        // An empty result is cached as well, since only a null field starts a new collect.
        if (cachedNames != null) {
            return cachedNames;
        }

        cachedNames = collectNames(source);
        return cachedNames;
    }

    private static String[] collectNames(QueryConfig qc) {
        if (qc.getText() == null) {
            return (new String[0]);
        }

        NodeList<TableRef2> nodes = new NodeList<>();
        try {
            nodes = FunctionNames.collect(qc.getText(), new NameFilter());
        } catch (Exception ex) {
            // Any failure during collection becomes an IllegalStateException that keeps the cause.
            throw new IllegalStateException("Unable to collect names from query text", ex);
        }

        if (nodes.size() == 0) {
            return (new String[0]);
        }

        ArrayList<String> list = new ArrayList<>();
        for (TableRef2 node : nodes) {
            String table = (node.getAlias() != null) ? node.getAlias() : node.getTableName();

            // Duplicates are dropped using StringUtil.textEquals and first-seen order is kept:
            // nodes (alias x, table a), (table b) and (alias x, table c) give [x, b].
            boolean found = false;
            for (String name : list) {
                if (StringUtil.textEquals(name, table)) {
                    found = true;
                    break;
                }
            }

            if (!found) {
                list.add(table);
            }
        }

        return ((String[]) list.toArray(new String[0]));
    }

    static class NameFilter implements NodeFilter {
        @Override
        public TableRef2 transform(TableRef2 node, NodeType type) {
            // Returns a new TableRef2 with the same alias, table, schema and catalog.
            return new TableRef2(node.getAlias(), node.getTableName(), node.getSchema(), node.getCatalog());
        }

        @Override
        public boolean accept(TableRef2 node, NodeType type) {
            if (NodeType.SimpleTable == type && (node.getTableName() != null || node.getAlias() != null)) {
                return true;
            } else {
                return false;
            }
        }

        @Override
        public boolean include(TableRef2 node, NodeType type) {
            return true;
        }
    }
}
