package cdata.jdbc.hubspot;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.StringJoiner;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;

import hubspot.stub.ApiStandIn;

/** Starts the API stand-in for a test class; connections reach it through the driver's proxy settings. */
abstract class ApiTestBase {
    static ApiStandIn api;

    @BeforeAll
    static void startApi() throws Exception {
        api = ApiStandIn.start(0, "test-token", "test-refresh");
    }

    @AfterAll
    static void stopApi() {
        api.stop();
    }

    static String url(String settings) {
        return "jdbc:hubspot:ProxyServer=127.0.0.1;ProxyPort=" + api.port() + ";SSLServerCert=*;" + settings;
    }

    static Connection connect(String settings) throws SQLException {
        return DriverManager.getConnection(url(settings));
    }

    /** The rows of a query, each as its columns' text joined by "|" (NULL as "null"). */
    static List<String> rows(Connection conn, String sql) throws SQLException {
        try (ResultSet rs = conn.createStatement().executeQuery(sql)) {
            List<String> rows = new ArrayList<>();
            while (rs.next()) {
                StringJoiner row = new StringJoiner("|");
                for (int i = 1; i <= rs.getMetaData().getColumnCount(); i++) {
                    row.add(rs.getString(i));
                }
                rows.add(row.toString());
            }
            return rows;
        }
    }

    /** The text of one column in each row; the result set is closed. */
    static List<String> column(ResultSet rs, String name) throws SQLException {
        try (rs) {
            List<String> values = new ArrayList<>();
            while (rs.next()) {
                values.add(rs.getString(name));
            }
            return values;
        }
    }

    static int update(Connection conn, String sql) throws SQLException {
        return conn.createStatement().executeUpdate(sql);
    }
}
