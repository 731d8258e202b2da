package MelnoRa;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

/**
 * Reads the rows of a REST response as the request item describes them: repeat element paths
 * (repeatelement), named paths (elementname/elementpath); columns below the element are named a.b.0.c.
 */
public class QueryBuilder extends PagingHandler {
    public final QueryBuilder options = this;
    private ExtensionBase handler;

    public QueryBuilder(ConfigContext request, boolean underscoreNames) throws ActionException {
        super(request);
        separator = underscoreNames ? "_" : ".";
        indexArrays = !underscoreNames;
    }

    public void setRepeatElements(boolean all) {
        allTags = all;
    }

    public void setQualifyColumns(String mode) {
        qualifyParent = StringUtil.equalsIgnoreCase(mode, "Parent");
    }

    public void setHandler(ExtensionBase handler) {
        this.handler = handler;
    }

    public void initialize() throws ActionException {
        Hashtable<String, String> paths = new Hashtable<>();
        for (int i = 0; i < request.getCount("elementpath"); i++) {
            paths.put(request.getValue("elementpath", i), request.getValue("elementname", i));
        }
        ArrayList<String> repeats = new ArrayList<>();
        for (int i = 0; i < request.getCount("repeatelement"); i++) {
            repeats.add(request.getValue("repeatelement", i));
        }
        initialize(paths, repeats, true);
    }

    @Override
    protected void pushRow(Map<String, List<String>> values) throws ActionException {
        if (handler == null) {
            super.pushRow(values);
            return;
        }
        PropertyField record = request.newRecord();
        for (Map.Entry<String, List<String>> entry : values.entrySet()) {
            for (String value : entry.getValue()) {
                record.add(entry.getKey(), value);
            }
        }
        // the page token that the request was made for, which tells the handler how to read the page
        if (!StringUtil.isEmpty(request.getValue("rows@next"))) {
            record.set("rows@next", request.getValue("rows@next"));
        }
        handler.fetchRows(record);
    }
}
