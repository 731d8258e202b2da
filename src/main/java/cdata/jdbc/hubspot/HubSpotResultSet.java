package cdata.jdbc.hubspot;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Proxy;
import java.math.BigDecimal;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Types;
import java.util.List;
import java.util.Map;

import javax.sql.rowset.CachedRowSet;
import javax.sql.rowset.RowSetMetaDataImpl;
import javax.sql.rowset.RowSetProvider;

import MelnoRa.ColumnDefinition2;
import MelnoRa.ColumnValue;
import MelnoRa.DateTimeUtils;
import MelnoRa.FilterUtils;

/**
 * Result sets of the driver: rows held in memory by the JDK's CachedRowSet, behind a proxy that answers what
 * CachedRowSet leaves unsupported (isClosed, getHoldability, next after the last row).
 */
public class HubSpotResultSet {
	/** Columns typed from their first non-null value. */
	public static ResultSet of(String[] columns, List<? extends Map<String, ?>> rows) throws SQLException {
		return of(columns, new String[columns.length], rows);
	}

	/**
	 * Columns of the schema's type names (ColumnDefinition2.sqlType), a column without one typed from its first non-null
	 * value; text values are converted to their column's type (ColumnValue).
	 */
	public static ResultSet of(String[] columns, String[] typeNames, List<? extends Map<String, ?>> rows) throws SQLException {
		int[] types = new int[columns.length];
		for (int i = 0; i < columns.length; i++) {
			types[i] = Types.VARCHAR;
			for (Map<String, ?> row : rows) {
				Object value = row.get(columns[i]);
				if (value != null) {
					types[i] = typeOf(value);
					break;
				}
			}
			types[i] = typeNames[i] == null ? types[i] : ColumnDefinition2.sqlType(typeNames[i]);
		}
		CachedRowSet set = RowSetProvider.newFactory().createCachedRowSet();
		if (columns.length == 0) {
			return wrap(set);
		}
		RowSetMetaDataImpl meta = new RowSetMetaDataImpl();
		meta.setColumnCount(columns.length);
		for (int i = 0; i < columns.length; i++) {
			meta.setColumnName(i + 1, columns[i]);
			meta.setColumnLabel(i + 1, columns[i]);
			meta.setColumnType(i + 1, types[i]);
			meta.setColumnTypeName(i + 1, typeNames[i] == null ? FilterUtils.typeName(types[i]) : typeNames[i]);
			meta.setNullable(i + 1, ResultSetMetaData.columnNullable);
			int width = columns[i].length();
			for (Map<String, ?> row : rows) {
				width = Math.max(width, String.valueOf(row.get(columns[i])).length());
			}
			meta.setColumnDisplaySize(i + 1, width);
		}
		set.setMetaData(meta);
		for (Map<String, ?> row : rows) {
			set.moveToInsertRow();
			for (int i = 0; i < columns.length; i++) {
				set.updateObject(i + 1, new ColumnValue(row.get(columns[i]), types[i], false).getTypedOutput());
			}
			set.insertRow();
		}
		set.moveToCurrentRow();
		set.beforeFirst();
		return wrap(set);
	}

	private static ResultSet wrap(CachedRowSet set) {
		boolean[] closed = new boolean[1];
		return (ResultSet) Proxy.newProxyInstance(HubSpotResultSet.class.getClassLoader(), new Class<?>[] {ResultSet.class},
				(proxy, method, args) -> {
					switch (method.getName()) {
					case "isClosed":
						return closed[0];
					case "getHoldability":
						return ResultSet.CLOSE_CURSORS_AT_COMMIT;
					case "getString":
						// A date-time reads as the ISO text the API writes.
						Object value = args[0] instanceof Integer ? set.getObject((Integer) args[0]) : set.getObject((String) args[0]);
						if (value instanceof java.sql.Timestamp) {
							return new DateTimeUtils((java.sql.Timestamp) value).format(DateTimeUtils.ISO);
						}
						break;
					case "close":
						closed[0] = true;
						break;
					case "next":
						if (set.isAfterLast() || set.size() == 0) {
							return false;
						}
						break;
					default:
						break;
					}
					try {
						return method.invoke(set, args);
					} catch (InvocationTargetException e) {
						throw e.getCause();
					}
				});
	}

	private static int typeOf(Object value) {
		if (value instanceof Integer || value instanceof Short) {
			return Types.INTEGER;
		} else if (value instanceof Long) {
			return Types.BIGINT;
		} else if (value instanceof Boolean) {
			return Types.BOOLEAN;
		} else if (value instanceof BigDecimal) {
			return Types.DECIMAL;
		} else if (value instanceof Double || value instanceof Float) {
			return Types.DOUBLE;
		} else if (value instanceof java.sql.Timestamp) {
			return Types.TIMESTAMP;
		}
		return Types.VARCHAR;
	}
}
