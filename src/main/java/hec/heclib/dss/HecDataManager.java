package hec.heclib.dss;

import hec.heclib.store.RecordStore;
import hec.heclib.store.RecordStore.Record;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * Base of the record-file readers and writers: holds the file and pathname and reaches the
 * records through the record store. Status 0 is success, negative failure.
 */
public class HecDataManager {

    private static int messageLevel = 4;

    protected String _fileName;
    protected String _pathname;
    protected int _errorCode;
    protected boolean _severeError;
    protected DSSErrorMessage _severeMessage;

    public HecDataManager() {
    }

    public static void setMessageLevel(int level) {
        messageLevel = level;
    }

    public static int getMessageLevel() {
        return messageLevel;
    }

    /**
     * Binds the file. A missing file is created on the first write. Nonzero when the file exists
     * but is not a record file.
     */
    public int setDSSFileName(String fileName) {
        if (fileName == null || fileName.isEmpty()) {
            return error(-1, false, "No file name");
        }
        int[] status = new int[1];
        if (RecordStore.open(fileName, status) == null) {
            return error(status[0], true, RecordStore.lastErrorMessage());
        }
        if (_fileName != null && !_fileName.equals(fileName)) {
            RecordStore.closed(_fileName);
        }
        _fileName = fileName;
        RecordStore.opened(fileName);
        return 0;
    }

    public String DSSFileName() {
        return _fileName;
    }

    public void setPathname(String pathname) {
        _pathname = pathname;
    }

    /** 6 or 7 from the file header, or a value of 0 or less when there is no readable file. */
    public int getDssFileVersion() {
        RecordStore store = store();
        return store == null ? -1 : store.version();
    }

    /** Record type code of the path, or 0 when there is no such record. */
    public int recordType(String pathname) {
        RecordStore store = store();
        Record r = store == null ? null : find(store, pathname);
        return r == null ? 0 : r.type;
    }

    /** Catalog pathnames matching the filter ("" for all, "*" within parts); sorted if asked. */
    public String[] getCatalog(boolean sorted, String filter) {
        List<String> paths = new ArrayList<>();
        RecordStore store = store();
        if (store != null) {
            Pattern p = wildcard(filter);
            for (Record r : store.records()) {
                if (p == null || p.matcher(r.path).matches()) {
                    paths.add(r.path);
                }
            }
        }
        if (sorted) {
            paths.sort(String.CASE_INSENSITIVE_ORDER);
        }
        return paths.toArray(new String[0]);
    }

    /** Releases this object; the file stays bound. */
    public void done() {
    }

    /** Releases the file. setDSSFileName binds one again. */
    public void close() {
        if (_fileName != null) {
            RecordStore.closed(_fileName);
        }
        _fileName = null;
    }

    static Pattern wildcard(String filter) {
        if (filter == null || filter.trim().isEmpty()) {
            return null;
        }
        StringBuilder regex = new StringBuilder();
        for (String piece : filter.trim().split("\\*", -1)) {
            if (regex.length() > 0) {
                regex.append(".*");
            }
            regex.append(Pattern.quote(piece));
        }
        return Pattern.compile(regex.toString(), Pattern.CASE_INSENSITIVE);
    }

    /** The store of the bound file, read afresh; null (with the error set) when there is none. */
    protected RecordStore store() {
        return store(_fileName);
    }

    protected RecordStore store(String fileName) {
        if (fileName == null) {
            error(-1, false, "No file is set");
            return null;
        }
        int[] status = new int[1];
        RecordStore store = RecordStore.open(fileName, status);
        if (store == null) {
            error(status[0], true, RecordStore.lastErrorMessage());
        }
        return store;
    }

    /** Store key of a pathname: upper case, and for time series without the D part. */
    static String key(String pathname, boolean timeSeries) {
        String path = pathname.trim().toUpperCase();
        if (timeSeries) {
            String[] parts = path.split("/", -1);
            if (parts.length == 8) {
                parts[4] = "";
                path = String.join("/", parts);
            }
        }
        return path;
    }

    static boolean isTimeSeriesType(int type) {
        return type >= 100 && type < 200;
    }

    /** The record of a pathname: first by the whole path, then as a time series by the path without D. */
    protected static Record find(RecordStore store, String pathname) {
        if (pathname == null) {
            return null;
        }
        Record r = store.get(key(pathname, false));
        if (r == null) {
            r = store.get(key(pathname, true));
            if (r != null && !isTimeSeriesType(r.type)) {
                r = null;
            }
        }
        return r;
    }

    /**
     * Stores the container's fields (or the map given as container) as a record of the given type under path in file. Returns 0 or
     * negative.
     */
    @SuppressWarnings("unchecked")
    protected int writeRecord(String file, String path, int type, Object container) {
        if (path == null || path.split("/", -1).length != 8) {
            return error(-1, false, "Invalid pathname " + path);
        }
        RecordStore store = store(file);
        if (store == null) {
            return _errorCode;
        }
        Record r = new Record(path.trim(), type);
        r.data = container instanceof Map ? new HashMap<>((Map<String, Object>) container) : fieldsOf(container);
        r.data.keySet().removeAll(java.util.Arrays.asList("fileName", "fullName", "modified"));
        store.put(key(path, false), r);
        return store.save();
    }

    /**
     * Fills the container (or the map given as container) from the record at path whose type lies in [lo, hi]. Returns 0, or
     * negative when there is no such record.
     */
    @SuppressWarnings("unchecked")
    protected int readRecord(String file, String path, int lo, int hi, Object container) {
        RecordStore store = store(file);
        if (store == null) {
            return _errorCode;
        }
        Record r = find(store, path);
        if (r == null || r.type < lo || r.type > hi) {
            return error(-1, false, "Record not found: " + path);
        }
        if (container instanceof Map) {
            ((Map<String, Object>) container).putAll(r.data);
        } else {
            setFields(container, r.data);
            setFields(container, Map.of("fullName", r.path, "fileName", file));
        }
        return 0;
    }

    /** Fields of an object as plain values; objects of the project's own types become nested maps. */
    protected static HashMap<String, Object> fieldsOf(Object o) {
        HashMap<String, Object> map = new HashMap<>();
        for (Class<?> c = o.getClass(); c != Object.class; c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                int m = f.getModifiers();
                if (Modifier.isStatic(m) || Modifier.isTransient(m) || map.containsKey(f.getName())) {
                    continue;
                }
                try {
                    f.setAccessible(true);
                    Object v = f.get(o);
                    if (v != null && v.getClass().getName().startsWith("hec.")) {
                        map.put(f.getName(), fieldsOf(v));
                    } else if (v != null && plain(v.getClass())) {
                        map.put(f.getName(), v);
                    }
                } catch (ReflectiveOperationException | RuntimeException e) {
                    // a field that cannot be read is not stored
                }
            }
        }
        return map;
    }

    private static boolean plain(Class<?> c) {
        while (c.isArray()) {
            c = c.getComponentType();
        }
        return c.isPrimitive() || c == String.class || c == Boolean.class || c == Character.class
                || Number.class.isAssignableFrom(c) && c.getName().startsWith("java.lang.")
                || c.getName().startsWith("java.time.");
    }

    /** Sets the object's fields named in the map; nested maps fill the project's own objects. */
    @SuppressWarnings("unchecked")
    protected static void setFields(Object o, Map<String, Object> map) {
        for (Class<?> c = o.getClass(); c != Object.class; c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                int m = f.getModifiers();
                if (Modifier.isStatic(m) || Modifier.isFinal(m) || !map.containsKey(f.getName())) {
                    continue;
                }
                Object v = map.get(f.getName());
                try {
                    f.setAccessible(true);
                    if (v instanceof Map && !Map.class.isAssignableFrom(f.getType())) {
                        Object target = f.get(o);
                        if (target == null) {
                            java.lang.reflect.Constructor<?> k = f.getType().getDeclaredConstructor();
                            k.setAccessible(true);
                            target = k.newInstance();
                        }
                        setFields(target, (Map<String, Object>) v);
                        v = target;
                    }
                    f.set(o, v);
                } catch (ReflectiveOperationException | RuntimeException e) {
                    // a field of another type keeps its value
                }
            }
        }
    }

    /** Records an error on this object and as the library's last error; returns status. */
    protected int error(int status, boolean severe, String message) {
        _errorCode = status;
        RecordStore.setLastError(status, message);
        if (severe) {
            _severeError = true;
            _severeMessage = new DSSErrorMessage();
            _severeMessage.severity = 9;
            _severeMessage.errorCode = status;
            _severeMessage.message = message;
        }
        if (messageLevel > 3 && severe) {
            System.err.println(message);
        }
        return status;
    }
}
