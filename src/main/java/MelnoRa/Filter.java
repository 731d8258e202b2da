package MelnoRa;

/** A column that the PseudoColumns setting names for a table; "*" stands for every column. */
class Filter {
    final String column;

    Filter(String column) {
        this.column = column;
    }
}
