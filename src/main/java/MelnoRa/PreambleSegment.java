/*
 * XML segment named Preamble that carries an authority code, a standard version, a usage mode and
 * a timestamp. The constructor resets all four through their setters and then clears the modified
 * state. parseFields reads them from the element paths that match the segment's version.
 */
package MelnoRa;

public class PreambleSegment extends XmlSegment {
    private PathList globalAuthorityCode = new PathList();
    private PathList standardVersion = new PathList();
    private int usageMode = 0;
    private PathList dateTimeStamp = new PathList();
    private boolean enabled = true;

    public PreambleSegment(Object owner) {
        super(owner, "Preamble");
        resetFields();
    }

    protected void resetFields() {
        try {
            setGlobalAuthorityCode("");
            setStandardVersion("");
            setUsageMode(0);
            setDateTimeStamp("");
        } catch (DataFormatException ex) {
        } finally {
            // In finally so that a reset never leaves the segment marked modified, even though
            // each setter marks it.
            super.clearModified();
        }
    }

    @Override
    protected void parseFields() throws DataFormatException {
        // Version 1 reads only the code and version, from nested paths; version 0 reads flat paths
        // and the usage code; other versions read nothing.
        if (getVersion() == 1) {
            readValue(globalAuthorityCode, "/Preamble/standardName/GlobalAdministeringAuthorityCode", true);
            readValue(standardVersion, "/Preamble/standardVersion/VersionIdentifier", true);
        } else if (getVersion() == 0) {
            readValue(standardVersion, "/Preamble/VersionIdentifier", true);
            readValue(dateTimeStamp, "/Preamble/DateTimeStamp", true);
            readValue(globalAuthorityCode, "/Preamble/GlobalAdministeringAuthorityCode", true);
            PathList usageCode = new PathList();
            readValue(usageCode, "/Preamble/GlobalUsageCode", true);
            // test maps to 0 and production to 1; any other value raises error 3008.
            if (usageCode.valueEquals("test")) {
                usageMode = 0;
            } else if (usageCode.valueEquals("production")) {
                usageMode = 1;
            } else {
                throw new DataFormatException(3008, "Unknown value for GlobalUsageCode.");
            }
        }
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean flag) {
        enabled = flag;
    }

    public void setGlobalAuthorityCode(String s) throws DataFormatException {
        setValue(globalAuthorityCode, s);
    }

    public void setStandardVersion(String s) throws DataFormatException {
        setValue(standardVersion, s);
    }

    public void setUsageMode(int i) throws DataFormatException {
        // An int is set directly here rather than through setValue, so modified is raised by hand.
        usageMode = i;
        modified = true;
    }

    public void setDateTimeStamp(String s) throws DataFormatException {
        setValue(dateTimeStamp, s);
    }
}
