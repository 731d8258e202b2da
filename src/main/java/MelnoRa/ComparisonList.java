package MelnoRa;

import java.util.ArrayList;

/** Comparisons that a column meets together (AND), each with the column on its left. */
public class ComparisonList extends ArrayList<Comparison> {
}
