package MelnoRa;

import java.util.ArrayList;

/** A list of strings. */
class StringList extends ArrayList<String> {
    public void removeAt(int index) {
        remove(index);
    }
}
