package hec.io;

/** A triangulated irregular network record, held as the bytes it is stored in. */
public class TinContainer extends DataContainer {

  public byte[] data;

  public TinContainer() {
  }
}
