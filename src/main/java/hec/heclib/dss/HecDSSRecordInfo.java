package hec.heclib.dss;

/** What getRecordInfo tells of one record. */
public class HecDSSRecordInfo {
    public String pathname;
    public int recordType;
    public long lastWriteTimeMillis;
    public int numberValues;
    public String dataType;
    public int fileVersion;
}
