package MelnoRa;

public class RowWriter {
    public static PropertyField[] fetchRows(String sql, ConnectionSettings connection) throws ActionException {
        return connection.getSession().query(sql);
    }
}
