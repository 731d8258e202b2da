package MelnoRa;

public class RecordQuery {
    public static PropertyField[] execute(Session session, String table, String where, String orderBy, boolean distinct, boolean allColumns) throws ActionException {
        String sql = "SELECT " + (distinct ? "DISTINCT " : "") + (allColumns ? "*" : "1") + " FROM [" + table.replace("]", "]]") + "]"
            + (StringUtil.isEmpty(where) ? "" : " WHERE " + where) + (StringUtil.isEmpty(orderBy) ? "" : " ORDER BY " + orderBy);
        return session.query(sql);
    }
}
