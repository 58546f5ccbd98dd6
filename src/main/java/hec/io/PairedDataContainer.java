package hec.io;

/**
 * Paired data: one set of x ordinates and one or more curves of y ordinates
 * (yOrdinates[curve][ordinate]). A dataType of 90 to 92 marks an array record.
 */
public class PairedDataContainer extends DataContainer {

  public double[] xOrdinates;
  public double[][] yOrdinates;
  public int numberOrdinates;
  public int numberCurves;
  /** Axis types, e.g. "LOG", "PROB" or "FREQ". */
  public String xtype;
  public String ytype;
  public String xunits;
  public String yunits;
  public String xparameter;
  public String yparameter;
  /** Extra name parts shown with the location and version. */
  public String other;
  public String date;
  public boolean switchXyAxis;
  public int dataType;

  public PairedDataContainer() {
  }
}
