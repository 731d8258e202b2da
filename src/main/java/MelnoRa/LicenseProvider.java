package MelnoRa;

/** Stand-in: the licence provider of a licence server that cannot be had here. */
public interface LicenseProvider {
}
