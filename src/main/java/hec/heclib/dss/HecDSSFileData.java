package hec.heclib.dss;

/** One record file currently open in this process. */
public class HecDSSFileData {
    public String fileName;
    public int version;

    @Override
    public String toString() {
        return fileName + " (version " + version + ")";
    }
}
