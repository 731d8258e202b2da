/*
 * Sends Kerberos errors and messages to a connection logger, tagged Kerberos and prefixed
 * "[Kerberos] ". Errors keep the level they arrive with, while messages log at level 3 with their
 * direction. After clearLogger neither callback logs anything.
 */
package MelnoRa;

class KerberosLogListener extends KerberosListenerBase {
    private ConnectionLogger logger = null;

    public KerberosLogListener(Object connection, Object krbManager, ConnectionLogger logger) {
        super(connection, krbManager);
        this.logger = logger;
    }

    @Override
    public void onError(int level, String message, String source) {
        if (logger != null) {
            logger.log(level, "[Kerberos] " + message, "Kerberos");
        }
    }

    @Override
    public void onMessage(int direction, String description) {
        if (logger != null) {
            logger.log(3, "[Kerberos] Direction: " + direction + ", Description: " + description, "Kerberos");
        }
    }

    public void clearLogger() {
        this.logger = null;
    }
}
