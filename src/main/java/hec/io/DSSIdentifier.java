/*
 * Holds the file name, pathname, start/end time window and data type that name a record, with
 * equality to tell whether two identifiers name the same data. equals compares the file name
 * exactly, the pathname ignoring case and each window end through sameTime; the type is not
 * compared.
 */
package hec.io;

import hec.heclib.util.HecTime;

import java.util.Objects;

/**
 * Names a record: file, pathname, optional time window and DSS data type.
 */
public class DSSIdentifier {

  private String _fileName;
  private String _dssPath;
  /**
   * Always two slots, start then end; setTimeWindow builds a new two-element array, so it needs at
   * least two elements, ignores any beyond them and keeps no reference to the caller's array.
   */
  private HecTime[] _timeWindow = {null, null};
  private String _type;

  public DSSIdentifier() {
  }

  public String getDSSPath() {
    return _dssPath;
  }

  public void setDSSPath(String path) {
    _dssPath = path;
  }

  public String getFileName() {
    return _fileName;
  }

  public void setFileName(String fileName) {
    _fileName = fileName;
  }

  public HecTime getStartTime() {
    return _timeWindow[0];
  }

  public HecTime getEndTime() {
    return _timeWindow[1];
  }

  public void setStartTime(HecTime time) {
    _timeWindow[0] = time;
  }

  public void setEndTime(HecTime time) {
    _timeWindow[1] = time;
  }

  /** {start, end}; either may be null. */
  public HecTime[] getTimeWindow() {
    // A clone, so writing into the returned array leaves the window unchanged; the HecTime objects
    // themselves are shared.
    return _timeWindow.clone();
  }

  public void setTimeWindow(HecTime[] window) {
    _timeWindow = new HecTime[] {window[0], window[1]};
  }

  /** The DSS data type, e.g. "INST-VAL", or null. */
  public String getType() {
    return _type;
  }

  public void setType(String type) {
    _type = type;
  }

  @Override
  public boolean equals(Object o) {
    if (!(o instanceof DSSIdentifier)) {
      return false;
    }
    DSSIdentifier other = (DSSIdentifier) o;
    return Objects.equals(_fileName, other._fileName)
        && (_dssPath == null ? other._dssPath == null : _dssPath.equalsIgnoreCase(other._dssPath))
        && sameTime(_timeWindow[0], other._timeWindow[0]) && sameTime(_timeWindow[1], other._timeWindow[1]);
  }

  @Override
  public int hashCode() {
    // The pathname is upper-cased to agree with equalsIgnoreCase in equals; leaving the times out
    // still gives equal objects equal hashes.
    return Objects.hash(_fileName, _dssPath == null ? null : _dssPath.toUpperCase());
  }

  private static boolean sameTime(HecTime a, HecTime b) {
    if (a == null || !a.isDefined()) {
      // Null and undefined count as the same, so an end that was never set equals an undefined
      // one.
      return b == null || !b.isDefined();
    }
    // Two defined times match when their value() results are equal.
    return b != null && b.isDefined() && a.value() == b.value();
  }
}
