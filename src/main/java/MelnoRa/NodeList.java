package MelnoRa;

import java.util.ArrayList;

public class NodeList<T> extends ArrayList<T> {
}
