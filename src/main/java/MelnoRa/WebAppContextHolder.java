package MelnoRa;

final class WebAppContextHolder {
    private WebAppContextHolder() {
    }

    /** The current web application; a JDBC driver runs in none. */
    static WebAppContext getCurrent() {
        return null;
    }
}
