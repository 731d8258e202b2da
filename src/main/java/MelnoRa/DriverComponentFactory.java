package MelnoRa;

/** Makes a DriverComponent from its class name. */
public class DriverComponentFactory {
    public static DriverComponent create(String className) {
        try {
            return (DriverComponent) Class.forName(className).getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("Cannot create driver " + className, e);
        }
    }
}
