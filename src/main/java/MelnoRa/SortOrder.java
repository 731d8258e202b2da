package MelnoRa;

import java.util.ArrayList;

/** The ORDER BY of a query. */
public class SortOrder extends ArrayList<SortSpec> {
}
