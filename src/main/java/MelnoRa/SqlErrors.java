package MelnoRa;

import java.sql.SQLException;

/** The SQLExceptions that the JDBC objects throw. */
final class SqlErrors {
    private SqlErrors() {
    }

    static SQLException create(String message) {
        return new SQLException(message);
    }
}
