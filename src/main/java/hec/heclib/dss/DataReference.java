package hec.heclib.dss;

import hec.heclib.util.HecTime;

/** Names data in a record file: the file ("" for the manager's own), pathnames and an optional time window. */
public class DataReference {

    protected String _filename = "";
    protected String[] _pathnames;
    protected HecTime _start;
    protected HecTime _end;

    public DataReference(String filename, String pathname) {
        this(filename, pathname, null, null);
    }

    /** start and end may be null for a full read. */
    public DataReference(String filename, String pathname, HecTime start, HecTime end) {
        _filename = filename == null ? "" : filename;
        _pathnames = new String[] {pathname};
        _start = start;
        _end = end;
    }

    /** The pathname by which the data are looked up. */
    public String getPath() {
        return _pathnames[0];
    }

    public String getPathname() {
        return pathname(0);
    }

    /** The i-th concrete pathname. */
    public String pathname(int i) {
        return _pathnames[i];
    }

    public String getFilename() {
        return _filename;
    }

    /** Sets start and end to this reference's window; without one they stay undefined (a full read). */
    public void getTimeWindow(HecTimeSeries timeSeries, HecTime start, HecTime end) {
        if (_start != null) {
            start.set(_start);
        }
        if (_end != null) {
            end.set(_end);
        }
    }

    @Override
    public String toString() {
        return _filename + " " + getPath();
    }
}
