package MelnoRa;

/**
 * This is an implementation of the {@link JdbcDriverFactory} for MariaDB.
 */
class MariaDbDriverFactory extends SqlDialect {

    /**
     * Returns the class name for the driver. For MariaDB, this would be "cdata.jdbc.mariadb.MariaDBDriver".
     *
     * @return {@link String}.
     */
    @Override
    public String getIdentifier() {
        return "cdata.jdbc.mariadb.MariaDBDriver";
    }

    /**
     * Creates a new instance of the {@link MariaDbDriverFactory} class.
     */
    @Override
    protected SqlDialect copy() {
        return new MariaDbDriverFactory();
    }

}
