package MelnoRa;

/** A database driver adapter that ProductInfo.createDriver makes by class name. */
public interface DriverComponent {
}
