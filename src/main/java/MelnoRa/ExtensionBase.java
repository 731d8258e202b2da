package MelnoRa;

public abstract class ExtensionBase {
    protected ConfigContext output;

    public void configure(ConfigContext config) throws ActionException {
        output = config;
    }

    public boolean isAssociationsTable() {
        return false;
    }

    public void fetchRows(PropertyField record) throws ActionException {
        for (String name : record.getFieldNames()) {
            output.addValue(name, record.getField(name));
        }
        output.endRow();
    }

    public boolean supportsPaging() {
        return false;
    }
}
