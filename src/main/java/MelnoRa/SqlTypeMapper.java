package MelnoRa;

import java.sql.Types;

/** MySQL type names of java.sql.Types values, as the catalog tables give them. */
final class SqlTypeMapper {
    private SqlTypeMapper() {
    }

    /** The MySQL data type; size gets its numeric precision and scale (-1 where the type has none). */
    static String getTypeName(int type, int[] size) {
        size[0] = -1;
        size[1] = -1;
        switch (type) {
            case Types.BIT:
            case Types.BOOLEAN:
            case Types.TINYINT:
                size[0] = 3;
                size[1] = 0;
                return "tinyint";
            case Types.SMALLINT:
                size[0] = 5;
                size[1] = 0;
                return "smallint";
            case Types.INTEGER:
                size[0] = 10;
                size[1] = 0;
                return "int";
            case Types.BIGINT:
                size[0] = 19;
                size[1] = 0;
                return "bigint";
            case Types.DECIMAL:
            case Types.NUMERIC:
                size[0] = 10;
                size[1] = 0;
                return "decimal";
            case Types.REAL:
            case Types.FLOAT:
                size[0] = 12;
                return "float";
            case Types.DOUBLE:
                size[0] = 22;
                return "double";
            case Types.DATE:
                return "date";
            case Types.TIME:
                return "time";
            case Types.TIMESTAMP:
                return "datetime";
            default:
                return "varchar";
        }
    }

    /** The MySQL column type: the data type with its display length, "unsigned" for an unsigned number. */
    static String getColumnType(int type, int length, Boolean unsigned) {
        int[] size = new int[2];
        String name = getTypeName(type, size);
        switch (name) {
            case "tinyint":
                if (type == Types.BIT || type == Types.BOOLEAN) {
                    return "tinyint(1)" + (unsigned ? " unsigned" : "");
                }
            case "smallint":
            case "int":
            case "bigint":
                return name + "(" + (size[0] + (unsigned ? 0 : 1)) + ")" + (unsigned ? " unsigned" : "");
            case "decimal":
                return "decimal(" + size[0] + "," + size[1] + ")" + (unsigned ? " unsigned" : "");
            case "varchar":
                return "varchar(" + length + ")";
            default:
                return name;
        }
    }
}
