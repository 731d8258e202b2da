package MelnoRa;

/** How a value is written into JSON: AGGREGATE is raw JSON text, CONTAINER an empty object or array, PAGING a paging number. */
public enum JsonValueType {
    DEFAULT, STRING, NUMBER, BOOLEAN, TIMESTAMP, AGGREGATE, CONTAINER, PAGING
}
