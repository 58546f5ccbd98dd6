package hec.heclib.dss;

/** An error reported by the record-file library: severity (0 = none), code and text. */
public class DSSErrorMessage {
    public int severity;
    public int errorCode;
    public String message = "";

    @Override
    public String toString() {
        return "severity " + severity + ", code " + errorCode + ": " + message;
    }
}
