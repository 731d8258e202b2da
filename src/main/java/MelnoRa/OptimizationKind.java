package MelnoRa;

/** How two filters are merged: ValuePropagation keeps, per column, only the values both allow. */
public enum OptimizationKind {
    ValuePropagation
}
