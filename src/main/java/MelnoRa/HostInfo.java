package MelnoRa;

/** Facts about the machine the driver runs on, found once. */
final class HostInfo {
    /** The EC2 instance id; empty when not on EC2, null until looked up. */
    static String ec2InstanceId;

    private HostInfo() {
    }
}
