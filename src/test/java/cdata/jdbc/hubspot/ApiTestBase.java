package cdata.jdbc.hubspot;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;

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
}
