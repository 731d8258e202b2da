package MelnoRa;

import java.util.ArrayList;

/** The parameters bound to a statement. */
public class ParameterList extends ArrayList<Parameter> {
}
