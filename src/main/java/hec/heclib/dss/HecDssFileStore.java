package hec.heclib.dss;

import hec.io.DssFileContainer;

import java.io.File;
import java.nio.file.Files;
import java.util.HashMap;

/** Stores whole files as records (type 600): their bytes and original name. */
public class HecDssFileStore extends HecDataManager {

    public HecDssFileStore() {
    }

    protected int recordType() {
        return 600;
    }

    /** Fills the container with the stored bytes and original file name. */
    public int read(DssFileContainer container) {
        return readRecord(_fileName, _pathname != null ? _pathname : container.fullName, 600, 610, container);
    }

    /** Stores the bytes of file under pathname. */
    public int write(File file, DSSPathname pathname) throws Exception {
        HashMap<String, Object> fields = new HashMap<>();
        fields.put("contents", Files.readAllBytes(file.toPath()));
        fields.put("originalName", file.getName());
        return writeRecord(_fileName, pathname.pathname(), recordType(), fields);
    }

    /** Writes the stored bytes of this object's pathname to directory/file's name (to file when directory is null). */
    public int export(File file, String directory) throws Exception {
        byte[] bytes = bytes();
        if (bytes == null) {
            return _errorCode;
        }
        File out = directory == null ? file : new File(directory, file.getName());
        Files.write(out.toPath(), bytes);
        return 0;
    }

    /** Stored bytes of this object's pathname, or null with the error set. */
    protected byte[] bytes() {
        HashMap<String, Object> fields = new HashMap<>();
        fields.put("contents", null);
        int status = readRecord(_fileName, _pathname, 600, 610, fields);
        return status == 0 ? (byte[]) fields.get("contents") : null;
    }
}
