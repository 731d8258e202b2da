/*
 * Static helpers that turn slash or backslash paths into dotted names, with dots, colons and
 * hyphens replaced by underscores; subclasses fill buffer, and toString returns it.
 */
package MelnoRa;

import java.util.Vector;

public abstract class PathUtils {
    protected StringBuffer buffer;

    @Override
    public String toString() {
        return buffer.toString();
    }

    protected static String sanitizeSegment(String path) {
        // Replaces each of . : - with _, so my-page.rsb becomes my_page_rsb.
        return StringUtil.replace(StringUtil.replace(StringUtil.replace(path, ".", "_"), ":", "_"), "-", "_");
    }

    public static String toSafePath(String path) {
        return buildPath(path, false);
    }

    public static String buildPath(String path, boolean toUpperCase) {
        String[] parsedPaths = StringUtil.split(StringUtil.replace(path, "/", "\\"), true, "\\");
        Vector segments = new Vector();
        if (toUpperCase) {
            segments.add("rssbus");
        } else {
            segments.add("rssbus");
        }
        // Leaves out the last element, the file name; .. removes the previous segment and ~ is
        // skipped, so app/../web/my-site/page.rsb gives rssbus.web.my_site.
        for (int idx = 0; idx < parsedPaths.length - 1; idx++) {
            if (parsedPaths[idx].equals("..")) {
                // A .. with only rssbus left removes rssbus itself.
                if (segments.size() > 0) {
                    segments.setSize(segments.size() - 1);
                }
            } else if (!parsedPaths[idx].equals("~")) {
                segments.add(sanitizeSegment(parsedPaths[idx]));
            }
        }
        return StringUtil.join(".", (String[]) segments.toArray(new String[segments.size()]));
    }

    public static String getClassName(String path) throws ActionException {
        path = StringUtil.replace(path, "/", "\\");
        String[] components = StringUtil.split(path, true, "\\");
        // Only the last path component is used.
        if (components.length > 0) {
            return sanitizeSegment(components[components.length - 1]);
        }
        throw new ActionException("", "Cannot get class name from filename: " + path);
    }
}
