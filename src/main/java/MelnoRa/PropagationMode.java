package MelnoRa;

/**
 * What conditions carry from table to table of a join, or from filter to filter: ValuePropagation keeps, per column,
 * only the values every condition allows (= and IN); Optimized keeps every comparison.
 */
public enum PropagationMode {
    ValuePropagation, Optimized
}
