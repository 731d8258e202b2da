package MelnoRa;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

public class CreateSchemaCommand implements ActionRequest {
    private static final String[] OTHER = { "selectname", "relativexpath", "alternativerelativexpath", "isaggregate",
        "iscsv", "mirror", "filterable", "filtername", "supportedoperators", "optionvalues" };

    @Override
    public void execute(ConfigContext ctx) throws ActionException {
        ConnectionSettings connection = (ConnectionSettings) ctx.get("connection");
        String table = ctx.getValue("TableName");
        if (StringUtil.isEmpty(table)) {
            throw HubSpotMessages.newError("CreateSchema", "A table name was not specified for the stored procedure {0}.", "CreateSchema");
        }
        StringBuilder xml = new StringBuilder("<api:script xmlns:api=\"http://apiscript.com/ns?v1\" xmlns:xs=\"http://www.w3.org/2001/XMLSchema\" xmlns:other=\"http://apiscript.com/ns?v1\">\n");
        xml.append("  <api:info title=\"").append(escape(table)).append("\">\n");
        for (ColumnDefinition2 column : QueryLogger.getColumns(ctx, table)) {
            xml.append("    <attr name=\"").append(escape(column.getName())).append("\" xs:type=\"").append(FilterUtils.typeName(column.getType()))
                .append("\" key=\"").append(column.isIdColumn()).append("\" readonly=\"").append(column.isReadOnly()).append('"');
            for (String name : OTHER) {
                String value = column.getAttribute("other:" + name);
                if (!StringUtil.isEmpty(value)) {
                    xml.append(" other:").append(name).append("=\"").append(escape(value)).append('"');
                }
            }
            xml.append(" />\n");
        }
        xml.append("  </api:info>\n</api:script>\n");
        File file = new File(StringUtil.defaultIfEmpty(ctx.getValue("FileLocation"), connection.getProperty("Location")),
            StringUtil.defaultIfEmpty(ctx.getValue("FileName"), table + ".rsd"));
        try {
            Files.createDirectories(file.getAbsoluteFile().getParentFile().toPath());
            Files.writeString(file.toPath(), xml);
        } catch (IOException e) {
            throw new ActionException("CreateSchema", e.getMessage());
        }
        ctx.addValue("Result", "Success");
        ctx.addValue("FileName", file.getPath());
        ctx.endRow();
    }

    private static String escape(String value) {
        return value.replace("&", "&amp;").replace("<", "&lt;").replace("\"", "&quot;");
    }

    @Override
    public String getName() {
        return "";
    }
}
