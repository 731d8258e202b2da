package MelnoRa;

public enum SortDirection {
    Asc, Desc
}
