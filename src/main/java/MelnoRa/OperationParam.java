package MelnoRa;

/** A filter value pushed to the API: the filter name, its value, the operator and the filtered column. */
public class OperationParam {
    private final String name;
    private String value;
    private final CompareOp operator;
    private final ColumnDefinition2 property;

    public OperationParam(String name, String value, CompareOp operator, ColumnDefinition2 property) {
        this.name = name;
        this.value = value;
        this.operator = operator;
        this.property = property;
    }

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public CompareOp getOperator() {
        return operator;
    }

    public ColumnDefinition2 getProperty() {
        return property;
    }
}
