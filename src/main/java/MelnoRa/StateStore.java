package MelnoRa;

import java.util.Hashtable;

/** Values that the pages of one query share (context key "statestore"), such as the "tokenlist" of further pages. */
public class StateStore extends Hashtable<String, Object> {
}
