package MelnoRa;

import java.util.HashMap;

/** A row whose values are laid out by a shared map of field names to positions. */
public interface FieldOptions {
    boolean hasFieldMap();

    HashMap<String, Integer> getFieldMap();
}
