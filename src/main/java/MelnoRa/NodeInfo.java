package MelnoRa;

import java.net.InetAddress;
import java.util.UUID;

/** Identifies the machine the driver runs on. */
public class NodeInfo {
    public static String getNodeId() {
        String host;
        try {
            host = InetAddress.getLocalHost().getHostName();
        } catch (Exception e) {
            host = "localhost";
        }
        return UUID.nameUUIDFromBytes(host.getBytes()).toString().toUpperCase();
    }
}
