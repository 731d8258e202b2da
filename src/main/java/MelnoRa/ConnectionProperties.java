package MelnoRa;

import java.util.Properties;

/** The settings of a connection, over optional defaults. */
class ConnectionProperties extends Properties {
    ConnectionProperties(Properties defaults) {
        super(defaults);
    }
}
