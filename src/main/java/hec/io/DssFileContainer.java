package hec.io;

/** A file stored in a record: its original name and its bytes. */
public class DssFileContainer extends DataContainer {

  public String originalName;
  public byte[] contents;

  public DssFileContainer() {
  }
}
