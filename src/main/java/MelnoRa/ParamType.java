package MelnoRa;

/** How a value is written at a JSON path: as a value, as raw JSON, as a paging value or as an empty container. */
public interface ParamType {
    int VALUE = 0;
    int AGGREGATE = 1;
    int PAGING = 2;
    int CONTAINER = 3;
}
