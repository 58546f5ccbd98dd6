package hec.heclib.dss;

import hec.lang.DSSPathString;

import java.util.Arrays;
import java.util.Vector;

/**
 * An editable pathname "/A/B/C/D/E/F/": A = group, B = location, C = parameter, D = block start
 * date, E = interval, F = version. Text that is not a pathname leaves every part empty.
 */
public class DSSPathname {

  // Regular-interval seconds with their DSS version 7 and version 6 E-part names.
  private static final Object[][] INTERVALS = {{60, "1Minute", "1MIN"}, {120, "2Minute", "2MIN"},
      {180, "3Minute", "3MIN"}, {240, "4Minute", "4MIN"}, {300, "5Minute", "5MIN"},
      {360, "6Minute", "6MIN"}, {600, "10Minute", "10MIN"}, {720, "12Minute", "12MIN"},
      {900, "15Minute", "15MIN"}, {1200, "20Minute", "20MIN"}, {1800, "30Minute", "30MIN"},
      {3600, "1Hour", "1HOUR"}, {7200, "2Hour", "2HOUR"}, {10800, "3Hour", "3HOUR"},
      {14400, "4Hour", "4HOUR"}, {21600, "6Hour", "6HOUR"}, {28800, "8Hour", "8HOUR"},
      {43200, "12Hour", "12HOUR"}, {86400, "1Day", "1DAY"}, {604800, "1Week", "1WEEK"},
      {864000, "Tri-Month", "TRI-MONTH"}, {1296000, "Semi-Month", "SEMI-MONTH"},
      {2592000, "1Month", "1MON"}, {31536000, "1Year", "1YEAR"}};

  private final String[] _parts = {"", "", "", "", "", ""};

  public DSSPathname() {
  }

  public DSSPathname(String pathname) {
    String[] parts = DSSPathString.parsePathname(pathname);
    if (parts != null) {
      System.arraycopy(parts, 0, _parts, 0, 6);
    }
  }

  /** Always six parts A..F, empty for text that is not a pathname. */
  public static Vector<String> parseDssPath(String pathname) {
    return new Vector<>(Arrays.asList(new DSSPathname(pathname)._parts));
  }

  /**
   * The E part of a regular interval of the given seconds: "1Hour" style for version 7, "1HOUR"
   * style for version 6. status[0] is 0, or -1 (and the result null) when no interval matches.
   */
  public static String getRegularTsEPartFromInterval(int dssVersion, int seconds, int[] status) {
    for (Object[] row : INTERVALS) {
      if ((Integer) row[0] == seconds) {
        status[0] = 0;
        return (String) row[dssVersion == 6 ? 2 : 1];
      }
    }
    status[0] = -1;
    return null;
  }

  /** Sets F to "C:" + seq + "|" + the F part after an existing "|", or else the old F part. */
  public void setCollectionSequence(String sequence) {
    String f = _parts[5];
    int bar = f.indexOf('|');
    _parts[5] = "C:" + sequence + "|" + (bar >= 0 ? f.substring(bar + 1) : f);
  }

  public String pathname() {
    return "/" + String.join("/", _parts) + "/";
  }

  public String getPathname() {
    return pathname();
  }

  public String bPart() { return _parts[1]; }
  public String cPart() { return _parts[2]; }
  public String dPart() { return _parts[3]; }
  public String ePart() { return _parts[4]; }
  public String fPart() { return _parts[5]; }

  public String getCPart() { return _parts[2]; }

  public void setAPart(String part) { _parts[0] = part == null ? "" : part; }
  public void setBPart(String part) { _parts[1] = part == null ? "" : part; }
  public void setCPart(String part) { _parts[2] = part == null ? "" : part; }
  public void setDPart(String part) { _parts[3] = part == null ? "" : part; }
  public void setEPart(String part) { _parts[4] = part == null ? "" : part; }
  public void setFPart(String part) { _parts[5] = part == null ? "" : part; }

  @Override
  public String toString() {
    return pathname();
  }
}
