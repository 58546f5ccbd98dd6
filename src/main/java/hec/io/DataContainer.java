package hec.io;

import hec.lang.DSSPathString;

/**
 * The data of one record: its pathname ("/A/B/C/D/E/F/"), file and the parts callers read.
 * Subclasses hold the values.
 */
public class DataContainer {

  public String fullName;
  public String fileName;
  public String location;
  public String version;
  /** Set by editors, cleared after a successful write. */
  public boolean modified;

  public DataContainer() {
  }

  /** Sets the pathname and, when it parses, the location (B part) and version (F part). */
  public void setFullName(String name) {
    fullName = name;
    String[] parts = DSSPathString.parsePathname(name);
    if (parts != null) {
      location = parts[1];
      version = parts[5];
    }
  }
}
