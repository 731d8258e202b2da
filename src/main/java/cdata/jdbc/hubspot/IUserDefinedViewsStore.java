/*
 * Lists view names and returns the string held for a named view.
 */
package cdata.jdbc.hubspot;

import java.util.List;

public interface IUserDefinedViewsStore {
	List<String> listViews();
	String getView(String name);
}
