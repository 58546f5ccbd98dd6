/*
 * Stand-in for the native record-file library behind hec.heclib.util.Heclib and the
 * hec.heclib.dss readers and writers. It is a pure-Java record store in a file format of its own:
 * the magic bytes "HECJREC1", an int file version (6 or 7), then the records keyed by their
 * upper-cased pathname, a deleted-records table and the keys of the last delete (Java
 * serialization of plain maps, strings and arrays). It cannot read real binary record files: any
 * other file is refused with a negative status and the last error is set.
 * Every call reads the file afresh and every change rewrites it through a temporary file, so two
 * managers on one file see the same data.
 */
package hec.heclib.store;

import java.io.*;
import java.nio.file.*;
import java.util.*;

public final class RecordStore {

    private static final byte[] MAGIC = "HECJREC1".getBytes(java.nio.charset.StandardCharsets.US_ASCII);
    /** Status when the file exists but is not a record file of this format. */
    public static final int NOT_A_RECORD_FILE = -3;
    /** Status when the file cannot be read or written. */
    public static final int IO_ERROR = -4;

    private static final int defaultVersion = 7;
    private static int lastSeverity;
    private static int lastCode;
    private static String lastMessage = "";
    private static final Set<String> OPEN_FILES = new TreeSet<>();

    /** One record: its pathname as listed in the catalog, type code, last write and payload. */
    public static final class Record implements Serializable {
        private static final long serialVersionUID = 1L;
        public String path;
        public int type;
        public long lastWrite;
        public HashMap<String, Object> data = new HashMap<>();

        public Record(String path, int type) {
            this.path = path;
            this.type = type;
        }

        public Record copy() {
            Record r = new Record(path, type);
            r.lastWrite = lastWrite;
            r.data = new HashMap<>(data);
            return r;
        }
    }

    private final File _file;
    private int _version;
    private LinkedHashMap<String, Record> _records = new LinkedHashMap<>();
    private LinkedHashMap<String, Record> _deleted = new LinkedHashMap<>();
    private ArrayList<String> _lastDeleted = new ArrayList<>();

    private RecordStore(File file) {
        _file = file;
        _version = defaultVersion;
    }

    /**
     * Opens the store of the file. A missing or empty file gives an empty store that is written on
     * its first change. status[0] is 0, or negative when the file is not a record file.
     */
    @SuppressWarnings("unchecked")
    public static RecordStore open(String fileName, int[] status) {
        status[0] = 0;
        RecordStore store = new RecordStore(new File(fileName));
        if (!store._file.isFile() || store._file.length() == 0) {
            return store;
        }
        try (DataInputStream in = new DataInputStream(new BufferedInputStream(new FileInputStream(store._file)))) {
            byte[] magic = new byte[MAGIC.length];
            if (store._file.length() < MAGIC.length + 4 || in.read(magic) != MAGIC.length || !Arrays.equals(magic, MAGIC)) {
                status[0] = setLastError(NOT_A_RECORD_FILE, fileName + " is not a record file this library can read");
                return null;
            }
            store._version = in.readInt();
            ObjectInputStream objects = new ObjectInputStream(in);
            store._records = (LinkedHashMap<String, Record>) objects.readObject();
            store._deleted = (LinkedHashMap<String, Record>) objects.readObject();
            store._lastDeleted = (ArrayList<String>) objects.readObject();
        } catch (IOException | ClassNotFoundException | ClassCastException e) {
            status[0] = setLastError(IO_ERROR, "Cannot read " + fileName + ": " + e);
            return null;
        }
        return store;
    }

    /** Writes the store to its file, or to another file with another version. 0 or negative. */
    public int save(File to, int version) {
        File parent = to.getAbsoluteFile().getParentFile();
        try {
            if (parent != null) {
                Files.createDirectories(parent.toPath());
            }
            File tmp = File.createTempFile(to.getName(), ".tmp", parent);
            try (DataOutputStream out = new DataOutputStream(new BufferedOutputStream(new FileOutputStream(tmp)))) {
                out.write(MAGIC);
                out.writeInt(version);
                ObjectOutputStream objects = new ObjectOutputStream(out);
                objects.writeObject(_records);
                objects.writeObject(_deleted);
                objects.writeObject(_lastDeleted);
                objects.flush();
            }
            Files.move(tmp.toPath(), to.toPath(), StandardCopyOption.REPLACE_EXISTING);
            return 0;
        } catch (IOException e) {
            return setLastError(IO_ERROR, "Cannot write " + to + ": " + e);
        }
    }

    public int save() {
        return save(_file, _version);
    }

    public int version() {
        return _version;
    }

    public Record get(String key) {
        return _records.get(key.toUpperCase());
    }

    /** The live records, in no particular order. */
    public Collection<Record> records() {
        return _records.values();
    }

    /** Stores a record under the upper-cased key, stamping its write time. Does not save. */
    public void put(String key, Record record) {
        record.lastWrite = System.currentTimeMillis();
        _records.put(key.toUpperCase(), record);
    }

    /** Moves the records to the deleted table; they become the last delete. Does not save. */
    public int delete(Collection<String> keys) {
        ArrayList<String> done = new ArrayList<>();
        for (String key : keys) {
            Record r = _records.remove(key.toUpperCase());
            if (r != null) {
                _deleted.put(key.toUpperCase(), r);
                done.add(r.path);
            }
        }
        if (!done.isEmpty()) {
            _lastDeleted = done;
        }
        return done.size();
    }

    /** Moves deleted records back. Does not save. */
    public int undelete(Collection<String> keys) {
        int n = 0;
        for (String key : keys) {
            Record r = _deleted.remove(key.toUpperCase());
            if (r != null && !_records.containsKey(key.toUpperCase())) {
                _records.put(key.toUpperCase(), r);
                n++;
            }
        }
        return n;
    }

    /** Catalog pathnames of the records removed by the last delete. */
    public List<String> lastDeleted() {
        return new ArrayList<>(_lastDeleted);
    }

    public static synchronized int setLastError(int code, String message) {
        lastSeverity = code == 0 ? 0 : 9;
        lastCode = code;
        lastMessage = message;
        return code;
    }

    /** {severity, code} of the process-wide last error; the message through lastErrorMessage. */
    public static synchronized int[] lastError() {
        return new int[] {lastSeverity, lastCode};
    }

    public static synchronized String lastErrorMessage() {
        return lastMessage;
    }

    public static synchronized void opened(String fileName) {
        OPEN_FILES.add(new File(fileName).getAbsolutePath());
    }

    public static synchronized void closed(String fileName) {
        OPEN_FILES.remove(new File(fileName).getAbsolutePath());
    }

    public static synchronized List<String> openFiles() {
        return new ArrayList<>(OPEN_FILES);
    }
}
