package hec.heclib.dss;

import hec.heclib.store.RecordStore;
import hec.heclib.store.RecordStore.Record;
import hec.heclib.util.stringContainer;
import hec.io.DataContainer;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/** File-level work on a record file: catalogs, copies, deletes, record objects, version conversion. */
public class HecDSSUtilities extends HecDataManager {

    public HecDSSUtilities() {
    }

    /** Unit number for the library's messages; unused, since messages go to standard error. */
    public static void setUnit(int unit) {
    }

    /** Trims the name and adds ".dss" when it has no extension; false when there is no name. */
    public static boolean cleanDSSFileName(String inName, stringContainer outName) {
        if (inName == null || inName.trim().isEmpty()) {
            return false;
        }
        String name = inName.trim();
        if (!new File(name).getName().contains(".")) {
            name += ".dss";
        }
        outName.string = name;
        return true;
    }

    public static boolean doesDSSFileExist(String fileName) {
        stringContainer clean = new stringContainer();
        return cleanDSSFileName(fileName, clean) && new File(clean.string).isFile();
    }

    /** Multi-user access is not tracked: the first slot of each array is set to 0. */
    public int fileAccessInfo(int[] accessMode, int[] numberAccesses, int[] numberWrites, int[] pids, int[] modes,
            int[] numberPids) {
        for (int[] a : new int[][] {accessMode, numberAccesses, numberWrites, pids, modes, numberPids}) {
            if (a != null && a.length > 0) {
                a[0] = 0;
            }
        }
        return 0;
    }

    public List<String> getLastDeletePathnames() {
        RecordStore store = store();
        return store == null ? new ArrayList<>() : store.lastDeleted();
    }

    /** Appends every record written at or after sinceMillis; returns how many. */
    public int recordsUpdated(long sinceMillis, List<String> pathnames, List<Long> times, List<Integer> types) {
        RecordStore store = store();
        int n = 0;
        for (Record r : store == null ? new ArrayList<Record>() : store.records()) {
            if (r.lastWrite >= sinceMillis) {
                pathnames.add(r.path);
                times.add(r.lastWrite);
                types.add(r.type);
                n++;
            }
        }
        return n;
    }

    /** Code of the last error on this object, 0 when none. */
    public int checkForError() {
        return _errorCode;
    }

    public boolean checkForSevereDssError() {
        return _severeError;
    }

    public void clearError() {
        _errorCode = 0;
    }

    public void clearSevereError() {
        _severeError = false;
        _severeMessage = null;
    }

    public DSSErrorMessage lastSevereErrorMessage() {
        return _severeMessage != null ? _severeMessage : new DSSErrorMessage();
    }

    /** No long operation runs in the background: both counts are 0. */
    public void getProcessStatus(int[] numberRecords, int[] currentRecord) {
        numberRecords[0] = 0;
        currentRecord[0] = 0;
    }

    private static String keyOf(Record r) {
        return key(r.path, isTimeSeriesType(r.type));
    }

    /** Copies the named records (all when names is null) from one file into another; the count or negative. */
    private int copy(String fromFile, String toFile, List<String> names) {
        RecordStore from = store(fromFile);
        RecordStore to = from == null ? null : store(toFile);
        if (to == null) {
            return _errorCode;
        }
        List<Record> records = new ArrayList<>();
        if (names == null) {
            records.addAll(from.records());
        } else {
            for (String name : names) {
                Record r = find(from, name);
                if (r == null) {
                    return error(-1, false, "Record not found: " + name);
                }
                records.add(r);
            }
        }
        for (Record r : records) {
            to.put(keyOf(r), r.copy());
        }
        int status = to.save();
        return status < 0 ? status : records.size();
    }

    /** Copies every record of this file into the other manager's file. */
    public int copyFile(HecDSSUtilities to) {
        int n = copy(_fileName, to.DSSFileName(), null);
        return n < 0 ? n : 0;
    }

    /** Copies the named records of this file into the other manager's file. */
    public int copyRecordsFrom(HecDSSUtilities to, List<String> pathnames) {
        int n = copy(_fileName, to.DSSFileName(), pathnames);
        return n < 0 ? n : 0;
    }

    /** Copies the named records of the other manager's file into this file. */
    public int copyRecordsInto(HecDSSUtilities from, List<String> pathnames) {
        int n = copy(from.DSSFileName(), _fileName, pathnames);
        return n < 0 ? n : 0;
    }

    /** Deletes the records; they can be brought back with undelete or undoLastDelete. */
    public int delete(List<String> pathnames) {
        RecordStore store = store();
        if (store == null) {
            return _errorCode;
        }
        List<String> keys = new ArrayList<>();
        for (String name : pathnames) {
            Record r = find(store, name);
            if (r == null) {
                return error(-1, false, "Record not found: " + name);
            }
            keys.add(keyOf(r));
        }
        store.delete(keys);
        return store.save();
    }

    public int undelete(List<String> pathnames) {
        RecordStore store = store();
        if (store == null) {
            return _errorCode;
        }
        List<String> keys = new ArrayList<>();
        for (String name : pathnames) {
            keys.add(key(name, false));
            keys.add(key(name, true));
        }
        int n = store.undelete(keys);
        int status = store.save();
        return status < 0 ? status : n == 0 ? error(-1, false, "No deleted record to restore") : 0;
    }

    public int undoLastDelete() {
        List<String> last = getLastDeletePathnames();
        return last.isEmpty() ? error(-1, false, "Nothing was deleted") : undelete(last);
    }

    private Record record(String pathname) {
        RecordStore store = store();
        return store == null ? null : find(store, pathname);
    }

    private <T extends HecDataManager> T bind(T object, String pathname) {
        object._fileName = _fileName;
        object._pathname = pathname;
        return object;
    }

    /** A reader of the time series at pathname in this file, or null when there is none. */
    public HecTimeSeries createTimeSeriesObject(String pathname) {
        Record r = record(pathname);
        return r != null && isTimeSeriesType(r.type) ? bind(new HecTimeSeries(), pathname) : null;
    }

    public HecPairedData createPairedDataObject(String pathname) {
        Record r = record(pathname);
        return r != null && r.type == 200 ? bind(new HecPairedData(), pathname) : null;
    }

    /** A text reader or writer for pathname; null only when another kind of record is stored there. */
    public HecDssText createTextObject(String pathname) {
        Record r = record(pathname);
        return _fileName != null && pathname != null && (r == null || r.type == 300)
                ? bind(new HecDssText(), pathname) : null;
    }

    public HecDssArray createArrayObject(String pathname) {
        Record r = record(pathname);
        return r != null && r.type >= 90 && r.type <= 92 ? bind(new HecDssArray(), pathname) : null;
    }

    /** Describes the record of this object's file and pathname; false when there is none. */
    public boolean getRecordInfo(HecDSSRecordInfo info) {
        RecordStore store = store();
        Record r = store == null ? null : find(store, _pathname);
        if (r == null) {
            return false;
        }
        info.pathname = r.path;
        info.recordType = r.type;
        info.lastWriteTimeMillis = r.lastWrite;
        info.fileVersion = store.version();
        Object points = r.data.get("points");
        info.numberValues = points instanceof java.util.Map ? ((java.util.Map<?, ?>) points).size() : 0;
        info.dataType = (String) (isTimeSeriesType(r.type) ? r.data.get("type") : null);
        return true;
    }

    /** One entry per record; a time series shows the dates of its first and last values as D part. */
    public CondensedReference[] getCondensedCatalog(String filter) {
        RecordStore store = store();
        List<CondensedReference> list = new ArrayList<>();
        for (String path : getCatalog(true, filter)) {
            Record r = find(store, path);
            String condensed = path;
            if (isTimeSeriesType(r.type)) {
                condensed = HecTimeSeries.withPart(path, 4, HecTimeSeries.date((Integer) r.data.get("first")) + " - "
                        + HecTimeSeries.date((Integer) r.data.get("last")));
            }
            list.add(new CondensedReference(_fileName, condensed, path));
        }
        return list.toArray(new CondensedReference[0]);
    }

    /** Writes every record of this file into newFileName as a version 7 file. */
    public int convertVersion(String newFileName) {
        RecordStore store = store();
        return store == null ? _errorCode : store.save(new File(newFileName), 7);
    }

    /** Location records are not kept by this library. */
    public int zlocationStore(DataContainer container) {
        return error(-1, false, "Location records are not supported");
    }

    public int zlocationRetrieve(DataContainer container) {
        return error(-1, false, "Location records are not supported");
    }
}
